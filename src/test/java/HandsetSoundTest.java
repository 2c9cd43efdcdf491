/*
 * Subclasses name a back end. The one test starts the MIDlet with it and checks the looping music
 * it starts. It then stops the music, plays it once at half volume, sees its position move, and
 * resets it. Finally it plays it looping and closes it, after which it reports not playing and
 * position 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The same sound job on each handset back end, chosen through the property as at start-up.
 */
public abstract class HandsetSoundTest {

    private static final int MUSIC = GameMIDlet.MUSIC;

    abstract String backEnd();

    @Test
    public void preparesPlaysStopsAndClosesASound() throws Exception {
        TestHost.start("Glu-Sound-Manager: " + backEnd());
        // The start plays the music looping.
        assertTrue(SoundManager.isSoundPlaying(MUSIC));
        SoundManager.stopAllSounds();
        assertFalse(SoundManager.isSoundPlaying(MUSIC));

        SoundManager.prepareSound(MUSIC);
        SoundManager.setMasterVolumeSound(50);
        SoundManager.playOnceSound(MUSIC);
        assertTrue(SoundManager.isSoundPlaying(MUSIC));
        Thread.sleep(20);
        // Twenty milliseconds after a single play, the position must have moved past zero.
        assertTrue(SoundManager.getSoundPosition(MUSIC) > 0);
        SoundManager.resetSound(MUSIC);
        assertFalse(SoundManager.isSoundPlaying(MUSIC));

        SoundManager.playSound(MUSIC, true);
        SoundManager.closeSound(MUSIC);
        assertFalse(SoundManager.isSoundPlaying(MUSIC));
        assertEquals(0L, SoundManager.getSoundPosition(MUSIC));
    }
}
