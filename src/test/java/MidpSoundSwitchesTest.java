import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MidpSoundSwitchesTest {

    @Test
    public void noLoopingPlaysOnceAndCloseOnStopRebuildsThePlayer() throws Exception {
        // One replacement sets three properties on separate lines. TRUE in capitals checks that
        // the switch ignores case.
        TestHost.start("Glu-Sound-Manager: midp20_setexituri\nGlu-Sound-CPET: true\nGlu-Sound-No-Looping: TRUE");
        // CPET true turns on the MIDI close-on-stop switch.
        assertTrue(GameUtil.midiCloseOnStop);
        SoundManager.playSound(GameMIDlet.MUSIC, true);
        assertTrue(SoundManager.isSoundPlaying(GameMIDlet.MUSIC));
        // The two-second tune ends instead of looping, and the host closes its player.
        Thread.sleep(3000);
        assertFalse(SoundManager.isSoundPlaying(GameMIDlet.MUSIC));
        // Closing on stop, the next play builds a new player, so the sound plays again.
        SoundManager.playSound(GameMIDlet.MUSIC, true);
        assertTrue(SoundManager.isSoundPlaying(GameMIDlet.MUSIC));
    }
}
