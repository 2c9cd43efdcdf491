import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * A timed track held by a Level. The keyframe search writes its result into static fields, so
 * tracks are updated from one thread only.
 */
abstract class TrackBase {

    /**
     * The last keyframe starting at or before the searched time, -1 before the first.
     */
    static int currentKey = -1;

    /**
     * The keyframe after currentKey, or currentKey itself at the last one.
     */
    static int nextKey = -1;

    protected Level owner;

    TrackBase(Level level, DataInputStream dataInputStream) {
        owner = level;
    }

    /**
     * A track has no state of its own to advance; subclasses call this first.
     */
    public void update(int time) {
    }

    public abstract void paint(Graphics graphics);

    protected abstract int getOriginX();

    protected abstract int getOriginY();

    protected abstract int getWidth();

    protected abstract int getHeight();

    /**
     * Start times must ascend. For {0, 1000, 2000}: time 1500 gives 1 and 2, time 2500 gives 2 and
     * 2, and time -5 gives -1 and 0.
     */
    static void findKeyframes(int time, int[] startTimes) {
        currentKey = -1;
        while (currentKey + 1 < startTimes.length && startTimes[currentKey + 1] <= time) {
            currentKey++;
        }
        nextKey = currentKey + 1 < startTimes.length ? currentKey + 1 : currentKey;
    }

    /**
     * How far time has gone from start to end, from 0 to 1024 (the scale GameUtil.interpolate
     * takes); at or past end it is the whole, which also covers start equal to end.
     */
    static int progress(int time, int start, int end) {
        if (time >= end) {
            return 1024;
        }
        if (time <= start) {
            return 0;
        }
        // The long shift avoids overflow when a span exceeds 2^21. For example, progress(500, 0,
        // 1000) is 512.
        return (int) (((long) (time - start) << 10) / (end - start));
    }

    /**
     * Anchor bits: 8 puts x at the right edge and 2 at the centre, else at the left. Bits 4 and 1
     * belong to AnimationTrack.
     */
    int alignX(int flags, int x, int span) {
        return align(flags, x, span, 8, 2);
    }

    /**
     * Anchor bits: 32 puts y at the bottom edge and 16 at the centre, else at the top.
     */
    int alignY(int flags, int y, int span) {
        return align(flags, y, span, 32, 16);
    }

    /**
     * The end bit is checked first, so it wins when both are set. For x 100 and span 20, the end
     * gives 80 and the centre 90; an odd span 15 centred gives 93.
     */
    private static int align(int flags, int position, int span, int endBit, int centreBit) {
        if ((flags & endBit) != 0) {
            return position - span;
        }
        if ((flags & centreBit) != 0) {
            return position - span / 2;
        }
        return position;
    }
}
