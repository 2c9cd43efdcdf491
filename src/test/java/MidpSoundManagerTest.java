/*
 * Starts the MIDlet once for the class with the midp20 back end. Before each test, sound is
 * switched on and every sound is stopped, so each test begins silent. The tests drive the static
 * SoundManager calls. They cover a full play, volume, vibrate, reset, close and reload cycle. They
 * also check that sound switched off and id 0 both play nothing. Last, they play after
 * MidpSoundManager's players table is cleared by reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MidpSoundManagerTest {

    private static final int MUSIC = GameMIDlet.MUSIC;

    @BeforeClass
    public static void start() throws Exception {
        TestHost.start("Glu-Sound-Manager: midp20");
    }

    @Before
    public void silence() {
        // soundOffAndIdZeroPlayNothing turns sound off partway through, and a failure there would
        // leave it off for the next test.
        SoundManager.soundEnabled = true;
        SoundManager.stopAllSounds();
    }

    @Test
    public void playsStopsAndClosesASound() {
        assertFalse(SoundManager.isSoundPlaying(MUSIC));
        SoundManager.playOnceSound(MUSIC);
        assertTrue(SoundManager.isSoundPlaying(MUSIC));
        SoundManager.setMasterVolumeSound(50);
        SoundManager.setSoundVolume(MUSIC, 30);
        // Only a non-negative position is checked, since play has only just started.
        assertTrue(SoundManager.getSoundPosition(MUSIC) >= 0);
        SoundManager.vibrateSound();
        SoundManager.resetSound(MUSIC);
        assertFalse(SoundManager.isSoundPlaying(MUSIC));

        SoundManager.closeSound(MUSIC);
        // A closed sound reports position 0.
        assertEquals(0L, SoundManager.getSoundPosition(MUSIC));
        // A closed sound is prepared anew and plays again.
        SoundManager.reloadSound(MUSIC);
        SoundManager.playSound(MUSIC, true);
        assertTrue(SoundManager.isSoundPlaying(MUSIC));
    }

    @Test
    public void soundOffAndIdZeroPlayNothing() {
        SoundManager.soundEnabled = false;
        SoundManager.playSound(MUSIC, true);
        SoundManager.playOnceSound(MUSIC);
        assertFalse(SoundManager.isSoundPlaying(MUSIC));

        SoundManager.soundEnabled = true;
        // Id 0 stands for no sound, so prepare, play and close on it leave nothing playing.
        SoundManager.prepareSound(0);
        SoundManager.playSound(0, true);
        SoundManager.closeSound(0);
        assertFalse(SoundManager.isSoundPlaying(0));
    }

    @Test
    public void playsASoundThatWasNeverPrepared() throws Exception {
        // No sound is prepared yet, as at class load.
        Field players = MidpSoundManager.class.getDeclaredField("players");
        players.setAccessible(true);
        // players is static, so set takes null in place of an instance.
        players.set(null, null);
        assertFalse(SoundManager.isSoundPlaying(MUSIC));
        assertEquals(0L, SoundManager.getSoundPosition(MUSIC));
        SoundManager.playOnceSound(MUSIC);
        assertTrue(SoundManager.isSoundPlaying(MUSIC));

        // Played again after a close, with no prepare between, the sound is still kept and stops.
        SoundManager.closeSound(MUSIC);
        SoundManager.playOnceSound(MUSIC);
        assertTrue(SoundManager.isSoundPlaying(MUSIC));
        SoundManager.stopAllSounds();
        assertFalse(SoundManager.isSoundPlaying(MUSIC));
    }
}
