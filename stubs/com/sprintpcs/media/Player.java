package com.sprintpcs.media;

/**
 * Stand-in for the Sprint handset's media API, written from what SprintSoundManager calls: the
 * handset's one sound channel. It keeps which clip plays, its loop count and since when; it plays
 * nothing, so a clip plays until it is stopped or another takes the channel.
 */
public class Player {
    private static Clip current;
    private static int loops;
    private static long startTime;

    /**
     * A loop count of -1 repeats without end.
     */
    public static void play(Clip clip, int loops) {
        current = clip;
        Player.loops = loops;
        startTime = System.currentTimeMillis();
    }

    public static void stop() {
        current = null;
    }

    public static boolean isPlaying(Clip clip) {
        return clip != null && clip == current;
    }

    /**
     * Milliseconds since the playing clip started, 0 when none plays.
     */
    public static long getPosition() {
        return current == null ? 0 : System.currentTimeMillis() - startTime;
    }
}
