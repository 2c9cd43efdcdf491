/*
 * Keeps one Clip per sound id. The clip is built from the cached resource bytes on its first
 * prepare or play, and those cached bytes are then released. Playback goes through the static
 * Player. Stop-all, reset, position and playing state therefore all ask that one Player. Reset and
 * position act only while the Player is playing this id's clip. Volume is set on each clip.
 */
import java.util.Enumeration;
import java.util.Hashtable;

import com.sprintpcs.media.Clip;
import com.sprintpcs.media.Player;

/**
 * Sound back end on Sprint handsets' own media API: one Clip per sound id, played on the
 * handset's single channel, so starting a sound stops the one before.
 */
public final class SprintSoundManager extends SoundManager {

    private Hashtable clips = new Hashtable();

    public final void reload(int soundId) {
        prepare(soundId);
    }

    public final void prepare(int soundId) {
        // Id 0 means no sound. An id that already has a clip is not rebuilt until closePlayer
        // removes it.
        if (soundId == 0 || clip(soundId) != null) {
            return;
        }
        Clip clip = new Clip(GameUtil.loadResource(soundId, 0));
        clip.setVolume(volume);
        clips.put(new Integer(soundId), clip);
        // The clip holds the data, so the cached resource can go.
        GameUtil.releaseResource(soundId);
    }

    public final void playOnce(int soundId, boolean looping) {
        // The sound always plays once, whatever looping says.
        play(soundId, false);
    }

    public final void play(int soundId, boolean looping) {
        if (!soundEnabled || soundId == 0) {
            return;
        }
        // With looping switched off, a looping request becomes a single pass.
        if (looping && !loopingEnabled) {
            looping = false;
        }
        prepare(soundId);
        // Preparing above means an id that was never prepared, or was closed, is built before the
        // lookup. -1 loops and 1 plays once.
        Player.play(clip(soundId), looping ? -1 : 1);
    }

    public final void setMasterVolume(int volume) {
        Enumeration all = clips.elements();
        while (all.hasMoreElements()) {
            ((Clip) all.nextElement()).setVolume(volume);
        }
    }

    public final void setVolume(int soundId, int volume) {
        Clip clip = clip(soundId);
        if (clip != null) {
            clip.setVolume(volume);
        }
    }

    public final void stopAll() {
        Player.stop();
    }

    public final void resetPlayer(int soundId) {
        // Stopping only when this id's clip is the one playing means a reset of one sound leaves a
        // different playing sound alone.
        if (isPlaying(soundId)) {
            Player.stop();
        }
    }

    public final synchronized void vibrate() {
        if (!vibrationEnabled) {
            return;
        }
        GameUtil.display.vibrate(800);
    }

    /**
     * After removal, a later play or prepare builds the clip again from the resource.
     */
    public final void closePlayer(int soundId) {
        resetPlayer(soundId);
        clips.remove(new Integer(soundId));
    }

    public final long getPlaybackPosition(int soundId) {
        // The Player's position belongs to whatever it plays now. It is reported only for this
        // id's clip, and 0 otherwise.
        return isPlaying(soundId) ? Player.getPosition() : 0L;
    }

    public final boolean isPlaying(int soundId) {
        return Player.isPlaying(clip(soundId));
    }

    private Clip clip(int soundId) {
        return (Clip) clips.get(new Integer(soundId));
    }
}
