package com.sprintpcs.media;

/**
 * Stand-in for the Sprint handset's media API, written from what SprintSoundManager calls: a
 * sound's data and the volume it plays at. It plays nothing.
 */
public class Clip {
    private byte[] data;
    private int volume;

    public Clip(byte[] data) {
        this.data = data;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
