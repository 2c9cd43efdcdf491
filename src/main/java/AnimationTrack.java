/*
 * Plays a keyframed sprite animation inside a level. The constructor reads a keyframe table from a
 * stream. Each update uses TrackBase.findKeyframes to pick the current and next keyframe, blends
 * their aligned positions and bounding-box offsets, and sets the sequencer to the frame that fits
 * the elapsed time. Measured bounds for two sprite/animation pairs are cached, so stepping from
 * one keyframe pair to the next reuses the bounds already measured. paint draws at the owner's
 * position, and only when the last update left the track active.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

final class AnimationTrack extends TrackBase {

    /**
     * Serves as scratch space for measuring animation bounds and as the sprite that is drawn.
     * update measures first and sets up the drawn state last, so paint sees only the last setup.
     */
    private Sequencer sequencer = new Sequencer();

    private int originX;

    private int originY;

    private int width;

    private int height;

    private boolean active;

    /**
     * The first cache slot holds the current keyframe's sprite kind, animation channel, measured
     * offset and span. The -1 start values leave the slot unset until the first measurement.
     */
    private int cachedKind = -1;
    private int cachedChannel = -1;
    private int cachedOffsetX;
    private int cachedOffsetY;
    private int cachedSpanX;
    private int cachedSpanY;

    /**
     * The second cache slot holds the same data for the next keyframe.
     */
    private int cachedKind2 = -1;
    private int cachedChannel2 = -1;
    private int cachedOffsetX2;
    private int cachedOffsetY2;
    private int cachedSpanX2;
    private int cachedSpanY2;

    /**
     * These are parallel arrays with one entry per keyframe, indexed by TrackBase.currentKey and
     * nextKey.
     */
    private int[] startTimes;
    private short[] xPositions;
    private short[] yPositions;
    private byte[] flags;
    private byte[] kinds;
    private byte[] tags;
    private byte[] channels;
    private boolean[] reversed;
    private boolean[] enabled;

    public AnimationTrack(Level level, DataInputStream dataInputStream) {
        super(level, dataInputStream);
        try {
            // Each keyframe record takes 27 bytes: an int start time, shorts for x and y, then
            // flags, one skipped byte, kind, tag, channel, reversed and enabled as bytes, then
            // three skipped ints.
            int keyframeCount = dataInputStream.readShort();

            startTimes = new int[keyframeCount];
            xPositions = new short[keyframeCount];
            yPositions = new short[keyframeCount];
            flags = new byte[keyframeCount];
            kinds = new byte[keyframeCount];
            tags = new byte[keyframeCount];
            channels = new byte[keyframeCount];
            reversed = new boolean[keyframeCount];
            enabled = new boolean[keyframeCount];

            for (int i = 0; i < keyframeCount; i++) {
                startTimes[i] = dataInputStream.readInt();
                xPositions[i] = dataInputStream.readShort();
                yPositions[i] = dataInputStream.readShort();
                flags[i] = dataInputStream.readByte();
                dataInputStream.readByte();
                kinds[i] = dataInputStream.readByte();
                tags[i] = dataInputStream.readByte();
                channels[i] = dataInputStream.readByte();
                reversed[i] = dataInputStream.readByte() != 0;
                enabled[i] = dataInputStream.readByte() != 0;
                dataInputStream.readInt();
                dataInputStream.readInt();
                dataInputStream.readInt();
            }

            active = false;

            for (int i = 0; i < keyframeCount; i++) {
                // Each keyframe's sprite resource is loaded up front, once per keyframe, even when
                // kinds repeat.
                GameUtil.loadResource(kinds[i], 0);
            }
        } catch (Throwable thrown) {
            // Any failure, IOException included, propagates unchecked and unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * These getters give the bounds of the frame chosen by the last update that left the track
     * active.
     */
    protected final int getOriginX() {
        return originX;
    }

    protected final int getOriginY() {
        return originY;
    }

    protected final int getWidth() {
        return width;
    }

    protected final int getHeight() {
        return height;
    }

    public final void update(int time) {
        super.update(time);

        // A hidden owner deactivates the track, so paint draws nothing.
        if (!super.owner.visible) {
            active = false;
            return;
        }

        // findKeyframes writes the static TrackBase.currentKey and nextKey, which are read
        // straight after this call.
        TrackBase.findKeyframes(time, startTimes);

        if (TrackBase.currentKey == -1 || !enabled[TrackBase.currentKey]) {
            active = false;
            return;
        }

        byte fromKind = kinds[TrackBase.currentKey];
        byte fromChannel = channels[TrackBase.currentKey];
        byte toKind = kinds[TrackBase.nextKey];
        byte toChannel = channels[TrackBase.nextKey];

        // Both slots are copied before either changes. This lets the second slot take the first
        // slot's old bounds even after the first slot has been replaced.
        int oldCachedKind = cachedKind;
        int oldCachedChannel = cachedChannel;
        int oldCachedOffsetX = cachedOffsetX;
        int oldCachedOffsetY = cachedOffsetY;
        int oldCachedSpanX = cachedSpanX;
        int oldCachedSpanY = cachedSpanY;
        int oldCachedKind2 = cachedKind2;
        int oldCachedChannel2 = cachedChannel2;
        int oldCachedOffsetX2 = cachedOffsetX2;
        int oldCachedOffsetY2 = cachedOffsetY2;
        int oldCachedSpanX2 = cachedSpanX2;
        int oldCachedSpanY2 = cachedSpanY2;

        // Reuse the other slot's cached bounds when the keyframes swap, otherwise measure anew
        if ((fromKind != cachedKind) || (fromChannel != cachedChannel)) {
            if ((fromKind == oldCachedKind2) && (fromChannel == oldCachedChannel2)) {
                cachedKind = oldCachedKind2;
                cachedChannel = oldCachedChannel2;
                cachedOffsetX = oldCachedOffsetX2;
                cachedOffsetY = oldCachedOffsetY2;
                cachedSpanX = oldCachedSpanX2;
                cachedSpanY = oldCachedSpanY2;
            } else {
                sequencer.setPosition(0, 0);
                sequencer.setSprite(fromKind, 0);
                sequencer.setAnimation(fromChannel);
                sequencer.computeAnimationBounds();

                cachedKind = fromKind;
                cachedChannel = fromChannel;
                cachedOffsetX = Sequencer.bounds[0];
                cachedOffsetY = Sequencer.bounds[1];
                cachedSpanX = Sequencer.bounds[4];
                cachedSpanY = Sequencer.bounds[5];
            }
        }

        // Example: advancing from pair A→B to B→C. Slot 1 held A and slot 2 held B. from=B matches
        // the old slot 2, so slot 1 takes B's bounds. to=C matches neither slot, so C is measured.
        if ((toKind != cachedKind2) || (toChannel != cachedChannel2)) {
            if ((toKind == oldCachedKind) && (toChannel == oldCachedChannel)) {
                cachedKind2 = oldCachedKind;
                cachedChannel2 = oldCachedChannel;
                cachedOffsetX2 = oldCachedOffsetX;
                cachedOffsetY2 = oldCachedOffsetY;
                cachedSpanX2 = oldCachedSpanX;
                cachedSpanY2 = oldCachedSpanY;
            } else {
                sequencer.setPosition(0, 0);
                sequencer.setSprite(toKind, 0);
                sequencer.setAnimation(toChannel);
                sequencer.computeAnimationBounds();

                cachedKind2 = toKind;
                cachedChannel2 = toChannel;
                cachedOffsetX2 = Sequencer.bounds[0];
                cachedOffsetY2 = Sequencer.bounds[1];
                cachedSpanX2 = Sequencer.bounds[4];
                cachedSpanY2 = Sequencer.bounds[5];
            }
        }

        int blendFactor = TrackBase.progress(time, startTimes[TrackBase.currentKey], startTimes[TrackBase.nextKey]);

        // Bits 4 and 1 are masked out before aligning x and y, because they only control the
        // offsets below. The shift by 10 keeps fractional precision through the interpolation,
        // which is then shifted back.
        int fromX = alignX(flags[TrackBase.currentKey] & ~4, xPositions[TrackBase.currentKey], cachedSpanX) << 10;
        int fromY = alignY(flags[TrackBase.currentKey] & ~1, yPositions[TrackBase.currentKey], cachedSpanY) << 10;
        int toX = alignX(flags[TrackBase.nextKey] & ~4, xPositions[TrackBase.nextKey], cachedSpanX2) << 10;
        int toY = alignY(flags[TrackBase.nextKey] & ~1, yPositions[TrackBase.nextKey], cachedSpanY2) << 10;

        int posX = GameUtil.interpolate(fromX, toX, blendFactor) >> 10;
        int posY = GameUtil.interpolate(fromY, toY, blendFactor) >> 10;

        // Flag value 4 zeroes the x offset for that keyframe, and flag value 1 zeroes the y
        // offset.
        int fromOffX = (flags[TrackBase.currentKey] & 4) != 0 ? 0 : cachedOffsetX;
        int fromOffY = (flags[TrackBase.currentKey] & 1) != 0 ? 0 : cachedOffsetY;
        int toOffX = (flags[TrackBase.nextKey] & 4) != 0 ? 0 : cachedOffsetX2;
        int toOffY = (flags[TrackBase.nextKey] & 1) != 0 ? 0 : cachedOffsetY2;

        int offX = GameUtil.interpolate(fromOffX << 10, toOffX << 10, blendFactor) >> 10;
        int offY = GameUtil.interpolate(fromOffY << 10, toOffY << 10, blendFactor) >> 10;

        // Measuring is done by now, so from this point the sequencer holds the current keyframe's
        // sprite and animation for drawing.
        sequencer.setPosition(posX - offX, posY - offY);
        sequencer.setSprite(kinds[TrackBase.currentKey], 0);
        sequencer.startAnimation(channels[TrackBase.currentKey], reversed[TrackBase.currentKey], 0);

        byte fromTag = tags[TrackBase.currentKey];
        int adjustedStartTime = startTimes[TrackBase.currentKey];
        int timeIndex = TrackBase.currentKey;

        // Walk back to the first keyframe of the run showing the same animation
        while (timeIndex != 0) {
            int prevIndex = timeIndex - 1;
            if ((kinds[prevIndex] != fromKind) || (tags[prevIndex] != fromTag) || (channels[prevIndex] != fromChannel)) {
                break;
            }
            adjustedStartTime = startTimes[prevIndex];
            timeIndex--;
        }

        int relativeTime = time - adjustedStartTime;

        int totalDuration = 0;
        int foundIndex = -1;

        // Frame durations are subtracted until one covers the remaining time; a time exactly on a
        // boundary stays in the earlier frame. Example: durations 100,100,100 and relativeTime 150
        // give frame 1.
        for (int i = 0; i < sequencer.getFrameCount(); i++) {
            if (sequencer.frameDurations[i] >= relativeTime) {
                foundIndex = i;
                break;
            }
            totalDuration += sequencer.frameDurations[i];
            relativeTime -= sequencer.frameDurations[i];
        }

        // Past the last frame: wrap around the animation's total duration
        if (foundIndex == -1) {
            // If no frame was found, totalDuration is the sum of all durations and relativeTime
            // has already been reduced by it. Example: durations 100,100 and time 450 leave 250;
            // 250 % 200 = 50, which is frame 0.
            int cycleTime = relativeTime % totalDuration;
            for (foundIndex = 0; foundIndex < sequencer.getFrameCount(); foundIndex++) {
                if (sequencer.frameDurations[foundIndex] >= cycleTime) {
                    break;
                }
                cycleTime -= sequencer.frameDurations[foundIndex];
            }
            // Falls back to frame 0 if the remainder got past every frame.
            if (foundIndex == sequencer.getFrameCount()) foundIndex = 0;
        }

        sequencer.setFrame(foundIndex);
        sequencer.computeFrameBounds();

        // The chosen frame's bounds are stored for the getters.
        originX = Sequencer.bounds[0];
        originY = Sequencer.bounds[1];
        width = Sequencer.bounds[4];
        height = Sequencer.bounds[5];
        active = true;
    }

    public final void paint(Graphics graphics) {
        if (active) {
            // The sprite is drawn at the owner's position, which is added to the sequencer
            // position set in update.
            sequencer.paint(graphics, super.owner.x, super.owner.y);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The RuntimeException return type exists only so callers can write "throw
        // sneakyThrow(...)"; the method never returns.
        throw (T) thrown;
    }
}
