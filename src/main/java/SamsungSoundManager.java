/*
 * Keeps one AudioClip per sound id in a table. A clip is built on its first prepare or play from
 * the cached resource bytes, and those cached bytes are then released. Play stops the clip and
 * starts it again, either looping with -1 or once with 1. The per-id calls look the clip up; when
 * an id has no clip they do nothing, or report not playing and position 0.
 */
import java.util.Enumeration;
import java.util.Hashtable;

import com.samsung.util.AudioClip;

/**
 * Sound back end on Samsung handsets' own audio API: one AudioClip per sound id.
 */
public final class SamsungSoundManager extends SoundManager {

    private Hashtable clips = new Hashtable();

    public final void reload(int soundId) {
        prepare(soundId);
    }

    public final void prepare(int soundId) {
        // Id 0 means no sound. An id that already has a clip keeps it, so each clip is built once
        // until closePlayer removes it.
        if (soundId == 0 || clip(soundId) != null) {
            return;
        }
        AudioClip clip = new AudioClip(GameUtil.loadResource(soundId, 0));
        clip.setVolume(volume);
        clips.put(new Integer(soundId), clip);
        // The clip holds the data, so the cached resource can go.
        GameUtil.releaseResource(soundId);
    }

    /**
     * The looping argument is ignored, and the sound always plays once.
     */
    public final void playOnce(int soundId, boolean looping) {
        play(soundId, false);
    }

    public final void play(int soundId, boolean looping) {
        if (!soundEnabled || soundId == 0) {
            return;
        }
        // With looping switched off, a looping request becomes one pass.
        if (looping && !loopingEnabled) {
            looping = false;
        }
        // Preparing first means an id that was never prepared, or was closed, gets its clip built
        // here before the lookup.
        prepare(soundId);
        AudioClip clip = clip(soundId);
        clip.stop();
        clip.play(looping ? -1 : 1);
    }

    public final void setMasterVolume(int volume) {
        // Only clips already in the table are changed.
        Enumeration all = clips.elements();
        while (all.hasMoreElements()) {
            ((AudioClip) all.nextElement()).setVolume(volume);
        }
    }

    public final void setVolume(int soundId, int volume) {
        AudioClip clip = clip(soundId);
        if (clip != null) {
            clip.setVolume(volume);
        }
    }

    public final void stopAll() {
        Enumeration all = clips.elements();
        while (all.hasMoreElements()) {
            ((AudioClip) all.nextElement()).stop();
        }
    }

    public final void resetPlayer(int soundId) {
        AudioClip clip = clip(soundId);
        if (clip != null) {
            clip.stop();
        }
    }

    public final synchronized void vibrate() {
        if (!vibrationEnabled) {
            return;
        }
        GameUtil.display.vibrate(800);
    }

    /**
     * Stopping the clip before removing it leaves nothing sounding. A later play or prepare reads
     * the resource again and builds a new clip.
     */
    public final void closePlayer(int soundId) {
        resetPlayer(soundId);
        clips.remove(new Integer(soundId));
    }

    public final long getPlaybackPosition(int soundId) {
        AudioClip clip = clip(soundId);
        // An id with no clip reports position 0.
        return clip == null ? 0L : clip.getPosition();
    }

    public final boolean isPlaying(int soundId) {
        AudioClip clip = clip(soundId);
        return clip != null && clip.isPlaying();
    }

    private AudioClip clip(int soundId) {
        return (AudioClip) clips.get(new Integer(soundId));
    }
}
