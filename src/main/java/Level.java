import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Owns a level's animation tracks and places them: the tracks paint at the level's x and y, and
 * only while it is visible.
 */
final class Level {
    public int x;
    public int y;
    public boolean visible;

    private TrackBase[] tracks;

    /**
     * The level stream holds a short count of tracks, then each AnimationTrack's keyframes.
     */
    public Level(DataInputStream dataInputStream) throws IOException {
        // A negative count makes the allocation throw NegativeArraySizeException.
        tracks = new TrackBase[dataInputStream.readShort()];
        for (int i = 0; i < tracks.length; i++) {
            tracks[i] = new AnimationTrack(this, dataInputStream);
        }
        visible = true;
    }

    public void update(int time) {
        for (int i = 0; i < tracks.length; i++) {
            tracks[i].update(time);
        }
    }

    /**
     * Tracks paint in stream order, so a later track covers an earlier one.
     */
    public void paint(Graphics graphics) {
        for (int i = 0; i < tracks.length; i++) {
            tracks[i].paint(graphics);
        }
    }
}
