import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Shared statics: the running MIDlet and its Display, the device switches for sound, the resource
 * cache and fixed-point interpolation.
 */
public final class GameUtil {
    public static MIDlet midlet;
    public static Display display;

    /**
     * Device switches for MIDI and MPEG players; all off unless the sound set-up turns them on.
     */
    public static boolean midiPrefetch;
    public static boolean midiRealize;
    public static boolean midiCloseOnStop;
    public static boolean mpegPrefetch;
    public static boolean mpegRealize;
    public static boolean mpegCloseOnStop;

    /**
     * Loaded resources by id, kept until released.
     */
    private static Hashtable resources = new Hashtable();

    /**
     * Needs midlet to be set first. Returns def when the property is absent.
     */
    public static String getProperty(String key, String def) {
        String value = midlet.getAppProperty(key);
        return value == null ? def : value;
    }

    /**
     * CLDC has no Boolean.parseBoolean; null and anything but "true" in some case are false.
     */
    public static boolean parseBoolean(String value) {
        return value != null && value.toLowerCase().equals("true");
    }

    /**
     * Returns the bytes of the resource file named by the id in decimal, read once and kept until
     * releaseResource. No flags are defined yet.
     */
    public static byte[] loadResource(int id, int flags) {
        Integer key = new Integer(id);
        byte[] data = (byte[]) resources.get(key);
        if (data == null) {
            try {
                InputStream in = GameUtil.class.getResourceAsStream("/" + id);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                // read returns -1 at the end of the stream, which ends the copy.
                for (int count = in.read(buffer); count > 0; count = in.read(buffer)) {
                    out.write(buffer, 0, count);
                }
                in.close();
                data = out.toByteArray();
            } catch (IOException e) {
                throw new RuntimeException("resource " + id + ": " + e);
            }
            // Every caller gets this same array, so no caller may change it. Sequencer.setSprite
            // relies on the identity to skip parsing a second time.
            resources.put(key, data);
        }
        return data;
    }

    public static void releaseResource(int id) {
        // After this, the next loadResource reads the file again and returns a new array.
        resources.remove(new Integer(id));
    }

    /**
     * The stream is over the loaded bytes, so it supports mark and reset, which media players
     * need to sniff the format.
     */
    public static DataInputStream openResourceStream(int id) {
        return new DataInputStream(new ByteArrayInputStream(loadResource(id, 0)));
    }

    /**
     * Returns the value factor / 1024 of the way from from to to; TrackBase.progress gives the
     * factor on that scale.
     */
    public static int interpolate(int from, int to, int factor) {
        // The product is taken as a long so it cannot overflow int. For example, interpolate(0,
        // 80, 512) is 40. The shift rounds down, so interpolate(0, -1, 512) is -1, not 0.
        return from + (int) (((long) (to - from) * factor) >> 10);
    }
}
