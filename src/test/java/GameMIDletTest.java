import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameMIDletTest {

    @Test
    public void startShowsTheLevelAndLoopsTheMusic() throws Exception {
        // The assertions after this expect startApp to have run once start returns.
        TestHost.start("Glu-Sound-Manager: midp20");
        assertTrue(SoundManager.isSoundPlaying(GameMIDlet.MUSIC));
        // The tune lasts two seconds; looping, it still plays after that.
        Thread.sleep(3000);
        assertTrue(GameUtil.display.getCurrent() instanceof LevelCanvas);
        assertTrue(SoundManager.isSoundPlaying(GameMIDlet.MUSIC));
    }
}
