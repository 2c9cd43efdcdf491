import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Shows the level and the cursor; its thread moves both on by the milliseconds since the start.
 */
final class LevelCanvas extends Canvas implements Runnable {

    private Level level;

    private Cursor cursor = new Cursor();

    /**
     * Time 0 is when the canvas is built, which is before its thread starts.
     */
    private long startTime = System.currentTimeMillis();

    private int time;

    LevelCanvas(Level level) {
        this.level = level;
        cursor.sequencer.setSprite(GameMIDlet.CURSOR_SPRITE, 0);
        cursor.sequencer.setPosition(getWidth() / 2, getHeight() - 20);
        cursor.play(0);
    }

    public void run() {
        while (true) {
            // The int cast wraps after about 24.8 days of milliseconds.
            int now = (int) (System.currentTimeMillis() - startTime);
            // Painting reads what updating writes, so the two take turns.
            synchronized (this) {
                level.update(now);
                // The level takes the absolute time, but the cursor takes the step since the last
                // update.
                cursor.sequencer.advance(now - time);
                time = now;
            }
            repaint();
            try {
                // 40 ms gives about 25 updates a second.
                Thread.sleep(40);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected synchronized void paint(Graphics graphics) {
        graphics.setColor(ColorPalettes.fullPalette[0]);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        level.paint(graphics);
        cursor.sequencer.paint(graphics, 0, 0);
    }
}
