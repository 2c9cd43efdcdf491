/*
 * Plays sounds through the MIDP media API and keeps one Player per sound id in a static Hashtable.
 * The bits masked by 0x1f000000 pick the MIME type; for the MIDI and MPEG types they also pick
 * which GameUtil flags govern prefetching, realizing and closing on stop. prepare builds and
 * caches a player ahead of time. play resets the sound, reuses or rebuilds its player, and starts
 * it. resetPlayer stops the player and prefetches it again, closing it for close-on-stop types.
 * Most media exceptions are caught and ignored, so a failure leaves a player missing or idle
 * rather than reaching callers.
 */
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MidpSoundManager extends SoundManager {

    /**
     * Holds the player last started by play. resetPlayer clears it when it stops that player.
     */
    private static Player currentPlayer = null;
    /**
     * Maps Integer sound ids to Player objects. prepare creates the table on first use.
     */
    private static Hashtable players = null;

    public final void reload(int soundId) {
        // Goes through the static prepareSound, so the call lands on the registered singleton
        // rather than necessarily on this object.
        prepareSound(soundId);
    }

    public final void prepare(int soundId) {
        // Sound id 0 means no sound.
        if (soundId == 0) {
            return;
        }
        if (players == null) {
            players = new Hashtable();
        }
        boolean doPrefetch = false;
        boolean doClose = false;
        boolean doRealize = false;
        int type = soundId & 0x1f000000;
        if (type == 184549376) {
            if (GameUtil.midiPrefetch) {
                doPrefetch = true;
            }
            if (GameUtil.midiRealize) {
                doRealize = true;
            }
            if (GameUtil.midiCloseOnStop) {
                doClose = true;
            }
        } else if (type == 167772160) {
            if (GameUtil.mpegPrefetch) {
                doPrefetch = true;
            }
            if (GameUtil.mpegRealize) {
                doRealize = true;
            }
            if (GameUtil.mpegCloseOnStop) {
                doClose = true;
            }
        }
        
        Integer key = new Integer(soundId);
        Object cachedPlayer = players.get(key);
        // A cached player is kept, unless its type closes on stop; then it is closed and rebuilt
        // so the cached player is a fresh one.
        if (cachedPlayer != null && !doClose) {
            return;
        }
        if (doClose) {
            closeSound(soundId);
        }
        
        Player player = createPlayer(soundId, null, 0);
        try {
            // realize takes precedence over prefetch when both flags are set.
            if (doRealize) {
                player.realize();
            } else if (doPrefetch) {
                player.prefetch();
            }
        } catch (Exception e) {}
        // createPlayer returns null on failure, and then nothing is cached.
        if (player != null) {
            players.put(key, player);
        }
        // Called whether or not the player was created.
        GameUtil.releaseResource(soundId);
    }

    /**
     * The type bits select the MIME type: MIDI, MPEG, AMR or ADPCM, and audio/x-wav for any other
     * type. Returns null if opening the stream or creating the player throws.
     */
    private static Player createPlayer(int soundId, byte[] data, int offset) {
        String mimeType = null;
        int type = soundId & 0x1f000000;
        if (type == 184549376) {
            mimeType = "audio/midi";
        } else if (type == 167772160) {
            mimeType = "audio/mpeg";
        } else if (type == 301989888) {
            mimeType = "audio/amr";
        } else if (type == 268435456) {
            mimeType = "audio/adpcm";
        } else {
            mimeType = "audio/x-wav";
        }
        Player player = null;
        try {
            DataInputStream stream = GameUtil.openResourceStream(soundId);
            player = Manager.createPlayer(stream, mimeType);
        } catch (Exception e) {}
        return player;
    }

    /**
     * Ignores its looping argument and always plays once through the static playSound.
     */
    public final void playOnce(int soundId, boolean looping) {
        if (!soundEnabled) {
            return;
        }
        if (soundId == 0) {
            return;
        }
        playSound(soundId, false);
    }

    public final void play(int soundId, boolean looping) {
        if (!soundEnabled) {
            return;
        }
        if (soundId == 0) {
            return;
        }
        // A loop request is downgraded to a single play when looping is disabled by property.
        if (looping && !loopingEnabled) {
            looping = false;
        }
        boolean doPrefetch = false;
        boolean closesOnStop = false;
        int type = soundId & 0x1f000000;
        if (type == 184549376) {
            if (GameUtil.midiPrefetch) {
                doPrefetch = true;
            }
            if (GameUtil.midiCloseOnStop) {
                closesOnStop = true;
            }
        } else if (type == 167772160) {
            if (GameUtil.mpegPrefetch) {
                doPrefetch = true;
            }
            if (GameUtil.mpegCloseOnStop) {
                closesOnStop = true;
            }
        }
        // Stops any playback of this id first, so calling play again restarts the sound.
        resetSound(soundId);
        Player player = null;
        // Close-on-stop types go through reloadSound, because resetPlayer may just have closed and
        // removed their player.
        if (!closesOnStop && players != null) {
            Integer key = new Integer(soundId);
            player = (Player) players.get(key);
        } else {
            reloadSound(soundId);
            Integer key = new Integer(soundId);
            player = (Player) players.get(key);
        }
        if (player == null) {
            player = createPlayer(soundId, null, 0);
            // Kept in the table, so the sound can be stopped and closed like a prepared one.
            if (player != null) {
                players.put(new Integer(soundId), player);
            }
        }
        currentPlayer = player;
        try {
            if (looping) {
                // A loop count of -1 repeats indefinitely; 1 plays once.
                player.setLoopCount(-1);
            } else {
                player.setLoopCount(1);
            }
            if (doPrefetch) {
                player.prefetch();
            }
            player.start();
        } catch (Exception e) {}
    }

    public final void setMasterVolume(int volume) {
        try {
            // Every cached player that offers a VolumeControl gets the same level.
            Enumeration keys = players.keys();
            while (keys.hasMoreElements()) {
                Integer key = (Integer) keys.nextElement();
                Player player = (Player) players.get(key);
                if (player != null) {
                    VolumeControl volumeControl = (VolumeControl) player.getControl("VolumeControl");
                    if (volumeControl != null) {
                        volumeControl.setLevel(volume);
                    }
                }
            }
        } catch (Exception e) {}
    }

    public final void setVolume(int soundId, int volume) {
        try {
            Integer key = new Integer(soundId);
            Player player = (Player) players.get(key);
            if (player != null) {
                VolumeControl volumeControl = (VolumeControl) player.getControl("VolumeControl");
                if (volumeControl != null) {
                    volumeControl.setLevel(volume);
                }
            }
        } catch (Exception e) {}
    }

    public final long getPlaybackPosition(int soundId) {
        if (players == null) {
            return 0L;
        }
        Integer key = new Integer(soundId);
        Player player = (Player) players.get(key);
        long pos = 0L;
        if (player != null) {
            try {
                // Media time is in microseconds. The result stays 0 if no player exists or the
                // query throws.
                pos = player.getMediaTime();
            } catch (Exception e) {}
        }
        return pos;
    }

    public final void stopAll() {
        if (players == null) {
            return;
        }
        Enumeration keys = players.keys();
        while (keys.hasMoreElements()) {
            Integer key = (Integer) keys.nextElement();
            // Each id goes through resetSound, so close-on-stop types are also closed.
            resetSound(key.intValue());
        }
    }

    public final void resetPlayer(int soundId) {
        if (players == null) {
            return;
        }
        Integer key = new Integer(soundId);
        Player player = (Player) players.get(key);
        boolean doClose = false;
        int type = soundId & 0x1f000000;
        if (type == 184549376) {
            if (GameUtil.midiCloseOnStop) {
                doClose = true;
            }
        } else if (type == 167772160) {
            if (GameUtil.mpegCloseOnStop) {
                doClose = true;
            }
        }
        // Only started or prefetched players are stopped; deallocate then prefetch leaves them
        // ready to start again.
        if (player != null && (player.getState() == Player.STARTED || player.getState() == Player.PREFETCHED)) {
            try {
                player.stop();
                player.deallocate();
                player.prefetch();
            } catch (Exception e) {}
            if (currentPlayer == player) {
                currentPlayer = null;
            }
            // Closing after the re-prefetch removes the player from the table, so the next play or
            // prepare creates a new one.
            if (doClose) {
                closeSound(soundId);
            }
        }
    }

    public final synchronized void vibrate() {
        if (!vibrationEnabled) {
            return;
        }
        // Vibrates for 800 milliseconds.
        GameUtil.display.vibrate(800);
    }

    public final void closePlayer(int soundId) {
        if (soundId == 0 || players == null) {
            return;
        }
        Integer key = new Integer(soundId);
        // The player is removed before it is closed, so the table holds no closed player.
        Player player = (Player) players.remove(key);
        if (player != null) {
            player.close();
        }
    }

    public final boolean isPlaying(int soundId) {
        if (players == null) {
            return false;
        }
        Integer key = new Integer(soundId);
        Player player = (Player) players.get(key);
        // Only STARTED counts; prefetched or realized players report false.
        if (player != null && player.getState() == Player.STARTED) {
            return true;
        }
        return false;
    }
}
