import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Starts the game: shows the level with the cursor and plays the music.
 */
public final class GameMIDlet extends MIDlet {

    /**
     * Resource ids. GameUtil.loadResource reads each one from the file whose name is the id in
     * decimal.
     */
    static final int LEVEL = 100;

    static final int CURSOR_SPRITE = 2;

    /**
     * The type bits (0x0b000000) mark a MIDI sound.
     */
    static final int MUSIC = 184549377;

    private LevelCanvas canvas;

    protected void startApp() throws MIDletStateChangeException {
        // Only the first start builds the level and starts the thread. A resume after pauseApp
        // shows the same canvas and restarts the music that pauseApp stopped.
        if (canvas == null) {
            // SoundManager picks its back end from the application properties when first touched,
            // so the MIDlet must be set before.
            GameUtil.midlet = this;
            GameUtil.display = Display.getDisplay(this);
            SoundManager.soundEnabled = true;
            try {
                canvas = new LevelCanvas(new Level(GameUtil.openResourceStream(LEVEL)));
            } catch (IOException e) {
                throw new MIDletStateChangeException(e.toString());
            }
            // The music is prepared before the animation thread starts.
            SoundManager.prepareSound(MUSIC);
            new Thread(canvas).start();
        }
        GameUtil.display.setCurrent(canvas);
        SoundManager.playSound(MUSIC, true);
    }

    protected void pauseApp() {
        SoundManager.stopAllSounds();
    }

    protected void destroyApp(boolean unconditional) {
        SoundManager.stopAllSounds();
    }
}
