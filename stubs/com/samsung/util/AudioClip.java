package com.samsung.util;

/**
 * Stand-in for the Samsung handset's audio API, written from what SamsungSoundManager calls: one
 * sound with its own state (playing or stopped, loop count, volume, since when). It plays nothing,
 * so a clip plays until it is stopped.
 */
public class AudioClip {
    private byte[] data;
    private int loops;
    private int volume;
    private long startTime;
    private boolean playing;

    public AudioClip(byte[] data) {
        this.data = data;
    }

    /**
     * A loop count of -1 repeats without end.
     */
    public void play(int loops) {
        this.loops = loops;
        startTime = System.currentTimeMillis();
        playing = true;
    }

    public void stop() {
        playing = false;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Milliseconds since play, 0 when stopped.
     */
    public long getPosition() {
        return playing ? System.currentTimeMillis() - startTime : 0;
    }
}
