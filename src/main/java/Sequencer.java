import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Plays one animation of a sprite kind at a position. A sprite resource holds a byte count of
 * animations; each has a byte count of frames, and each frame a short duration, a short x, y,
 * width and height relative to the anchor, and an int colour. There is no art: a frame paints as
 * its rectangle filled with its colour.
 */
public final class Sequencer {

    /**
     * Left, top, right, bottom, width and height, the position included, as the last
     * computeAnimationBounds or computeFrameBounds left them.
     */
    static int[] bounds = new int[6];

    /**
     * Speed in percent: the time passed to advance is scaled by it.
     */
    public int tempo = 100;

    /**
     * Time spent in the current frame.
     */
    public int elapsed;

    /**
     * The current animation's frame durations in playing order.
     */
    public int[] frameDurations = new int[0];

    /**
     * The parsed bytes, compared by identity in setSprite.
     */
    private byte[] sprite;

    /**
     * Per animation, six ints a frame: duration, x, y, width, height, colour.
     */
    private int[][] animations;

    /**
     * The current animation's data in data order; dataIndex applies the reversal.
     */
    private int[] frames;

    private boolean reversed;

    private int frame;

    private int x;

    private int y;

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The loaded bytes are kept by GameUtil, so the same array means the same sprite, already
     * parsed.
     */
    public void setSprite(int kind, int flags) {
        byte[] data = GameUtil.loadResource(kind, flags);
        // After GameUtil.releaseResource, the next load returns a new array, so the data is parsed
        // again.
        if (data == sprite) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // readByte is signed, so a count above 127 reads as negative and the allocation
            // throws.
            animations = new int[in.readByte()][];
            for (int a = 0; a < animations.length; a++) {
                // Six ints per frame. A frame count above 127 fails the same way.
                animations[a] = new int[in.readByte() * 6];
                for (int i = 0; i < animations[a].length; i += 6) {
                    for (int j = 0; j < 5; j++) {
                        animations[a][i + j] = in.readShort();
                    }
                    animations[a][i + 5] = in.readInt();
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("sprite " + kind + ": " + e);
        }
        // sprite is set last, so after a failed parse the same data is parsed again on the next
        // call.
        sprite = data;
    }

    /**
     * Changes only the frame data. frameDurations, frame and the direction stay as the last
     * startAnimation left them.
     */
    public void setAnimation(int animation) {
        frames = animations[animation];
    }

    /**
     * Starts at firstFrame of the playing order, which runs last to first when reversed.
     */
    public void startAnimation(int animation, boolean reversed, int firstFrame) {
        setAnimation(animation);
        this.reversed = reversed;
        frameDurations = new int[getFrameCount()];
        for (int i = 0; i < frameDurations.length; i++) {
            // The durations are in playing order. Reversed, {80, 100, 120, 140} becomes {140, 120,
            // 100, 80}.
            frameDurations[i] = frames[dataIndex(i)];
        }
        // firstFrame is not checked. It must be below the frame count, or advance and paint index
        // out of range.
        frame = firstFrame;
        elapsed = 0;
    }

    public int getFrameCount() {
        return frames.length / 6;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    /**
     * Moves on by time scaled by tempo, a frame once its duration is passed; at most one cycle
     * a call, so a long stall catches up over the next calls.
     */
    public void advance(int time) {
        // The multiply comes before the divide, and the divide rounds toward zero. At tempo 200,
        // 75 counts as 150; at tempo 150, 5 counts as 7.
        elapsed += time * tempo / 100;
        // A frame is left only once elapsed exceeds its duration; being equal stays. With no
        // frames nothing moves.
        for (int i = 0; i < frameDurations.length && elapsed > frameDurations[frame]; i++) {
            elapsed -= frameDurations[frame];
            frame = (frame + 1) % frameDurations.length;
        }
    }

    public void computeAnimationBounds() {
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        // The union of all frames' rectangles. For centred squares of 12, 16, 20 and 16, this is
        // -10 to 10 each way, width and height 20.
        for (int i = 0; i < frames.length; i += 6) {
            left = Math.min(left, frames[i + 1]);
            top = Math.min(top, frames[i + 2]);
            right = Math.max(right, frames[i + 1] + frames[i + 3]);
            bottom = Math.max(bottom, frames[i + 2] + frames[i + 4]);
        }
        setBounds(left, top, right, bottom);
    }

    public void computeFrameBounds() {
        int i = dataIndex(frame);
        setBounds(frames[i + 1], frames[i + 2], frames[i + 1] + frames[i + 3], frames[i + 2] + frames[i + 4]);
    }

    /**
     * Paints at the sequencer's position plus the given offset plus the frame's own x and y.
     */
    public void paint(Graphics graphics, int x, int y) {
        int i = dataIndex(frame);
        graphics.setColor(frames[i + 5]);
        graphics.fillRect(this.x + x + frames[i + 1], this.y + y + frames[i + 2], frames[i + 3], frames[i + 4]);
    }

    private int dataIndex(int playingIndex) {
        // With 4 frames reversed, playing index 0 is data frame 3, so the index is 18.
        return (reversed ? getFrameCount() - 1 - playingIndex : playingIndex) * 6;
    }

    private void setBounds(int left, int top, int right, int bottom) {
        bounds[0] = x + left;
        bounds[1] = y + top;
        bounds[2] = x + right;
        bounds[3] = y + bottom;
        bounds[4] = right - left;
        bounds[5] = bottom - top;
    }
}
