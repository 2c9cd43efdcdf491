import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

/**
 * Runs on the shipped sprites: kind 1, animation 0 has frames of 100, 150, 200 and 150 ms, squares
 * of 12, 16, 20 and 16 centred on the anchor; the cursor's has frames of 80, 100, 120 and 140 ms,
 * bars 8 high of 8, 16, 24 and 32, the right end on the anchor.
 */
public class AnimationTest {

    /**
     * Records the last rectangle filled.
     */
    static final class RecordingGraphics extends Graphics {
        /**
         * Stays null until something is painted, which the assertNull checks rely on.
         */
        int[] filled;

        public void setColor(int rgb) {
        }

        public void fillRect(int x, int y, int width, int height) {
            filled = new int[] {x, y, width, height};
        }
    }

    /**
     * Fresh graphics for each call, so null means this paint filled nothing.
     */
    private static int[] paintAt(Level level, int time) {
        RecordingGraphics graphics = new RecordingGraphics();
        level.update(time);
        level.paint(graphics);
        return graphics.filled;
    }

    /**
     * Writes one keyframe: int time, short x and y, the flag byte, six more bytes ending with the
     * enabled switch, and three zero ints.
     */
    private static void keyframe(DataOutputStream out, int time, int x, int y, int flags, boolean enabled) throws Exception {
        out.writeInt(time);
        out.writeShort(x);
        out.writeShort(y);
        out.writeByte(flags);
        out.writeByte(0);
        out.writeByte(1);
        out.writeByte(0);
        out.writeByte(0);
        out.writeByte(0);
        out.writeByte(enabled ? 1 : 0);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);
    }

    @Test
    public void aTrackPlacesAndPicksFramesBetweenKeyframes() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(1);
        out.writeShort(3);
        keyframe(out, 0, 0, 0, 0, true);
        // Right anchor (8), and the vertical bounds offset dropped (1).
        keyframe(out, 1000, 100, 200, 8 | 1, true);
        keyframe(out, 2000, 100, 200, 8 | 1, false);
        Level level = new Level(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));

        // Halfway from (0, 0) to (100 - 20, 200): the bounds' left edge at 40, the vertical offset
        // of -10 halved; 500 ms in is the fourth frame.
        assertArrayEquals(new int[] {42, 97, 16, 16}, paintAt(level, 500));
        // 1500 ms wraps round the 600 ms animation to 300 ms, the third frame.
        assertArrayEquals(new int[] {80, 190, 20, 20}, paintAt(level, 1500));
        // The level offset moves the painted rectangle by 5 and 7.
        level.x = 5;
        level.y = 7;
        assertArrayEquals(new int[] {85, 197, 20, 20}, paintAt(level, 1500));

        // From 2000 ms the last keyframe applies. It is disabled, so nothing paints.
        assertNull(paintAt(level, 2000));
        level.visible = false;
        // A hidden level paints nothing, even at a time that painted before.
        assertNull(paintAt(level, 1500));
    }

    @Test
    public void theCursorPlaysItsAnimationReversedAtItsTempo() {
        Cursor cursor = new Cursor();
        cursor.sequencer.setSprite(GameMIDlet.CURSOR_SPRITE, 0);
        cursor.play(0);
        // Reversed playing order of the 80, 100, 120 and 140 ms frames.
        assertArrayEquals(new int[] {140, 120, 100, 80}, cursor.sequencer.frameDurations);

        RecordingGraphics graphics = new RecordingGraphics();
        cursor.setTempo(200);
        // At tempo 200, 75 ms counts as 150. That is past the first frame's 140, which leaves the
        // second frame, width 24, with 10 ms spent.
        cursor.sequencer.advance(75);
        cursor.sequencer.paint(graphics, 0, 0);
        assertArrayEquals(new int[] {-12, -4, 24, 8}, graphics.filled);
        assertEquals(10, cursor.sequencer.elapsed);

        cursor.reset();
        cursor.sequencer.advance(65);
        cursor.sequencer.paint(graphics, 0, 0);
        assertArrayEquals(new int[] {-8, -4, 16, 8}, graphics.filled);
    }
}
