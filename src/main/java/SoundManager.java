/**
 * Acts as a single front end for sound. Each static method forwards to the one instance chosen in
 * the static initializer; when no instance is set, the methods do nothing, position queries return
 * -1 and playing queries return false. When a midlet exists, the initializer reads application
 * properties through GameUtil. One property turns on MIDI close-on-stop, another disables looping,
 * and the manager name picks the subclass, with both midp20 names giving MidpSoundManager. An
 * unknown or missing name leaves the instance null. The shared static flags and volume are read by
 * the subclasses.
 */
public abstract class SoundManager {
    public static String implName;
    public static boolean soundEnabled = false;
    public static boolean vibrationEnabled = true;
    public static boolean loopingEnabled = true;
    public static int volume = 70;
    private static SoundManager instance = null;

    public abstract void reload(int soundId);

    public static void reloadSound(int soundId) {
        if (instance != null) {
            instance.reload(soundId);
        }
    }

    public abstract void prepare(int soundId);

    public static void prepareSound(int soundId) {
        if (instance != null) {
            instance.prepare(soundId);
        }
    }

    public abstract void playOnce(int soundId, boolean looping);

    public static void playOnceSound(int soundId) {
        if (instance != null) {
            instance.playOnce(soundId, false);
        }
    }

    public abstract void play(int soundId, boolean looping);

    public static void playSound(int soundId, boolean looping) {
        if (instance != null) {
            instance.play(soundId, looping);
        }
    }

    public abstract void setMasterVolume(int volume);

    public static void setMasterVolumeSound(int volume) {
        if (instance != null) {
            instance.setMasterVolume(volume);
        }
    }

    public abstract void setVolume(int soundId, int volume);

    public static void setSoundVolume(int soundId, int volume) {
        if (instance != null) {
            instance.setVolume(soundId, volume);
        }
    }

    public abstract void stopAll();

    public static void stopAllSounds() {
        if (instance != null) {
            instance.stopAll();
        }
    }

    public abstract void resetPlayer(int soundId);

    public static void resetSound(int soundId) {
        if (instance != null) {
            instance.resetPlayer(soundId);
        }
    }

    public abstract void vibrate();

    public static void vibrateSound() {
        if (instance != null) {
            instance.vibrate();
        }
    }

    public abstract void closePlayer(int soundId);

    public static void closeSound(int soundId) {
        if (instance != null) {
            instance.closePlayer(soundId);
        }
    }

    public abstract long getPlaybackPosition(int soundId);

    public static long getSoundPosition(int soundId) {
        if (instance != null) {
            return instance.getPlaybackPosition(soundId);
        }
        return -1L;
    }

    public abstract boolean isPlaying(int soundId);

    public static boolean isSoundPlaying(int soundId) {
        if (instance != null) {
            return instance.isPlaying(soundId);
        }
        return false;
    }

    static {
        if (GameUtil.midlet != null) {
            String closeOnStop = GameUtil.getProperty("Glu-Sound-CPET", null);
            if (GameUtil.parseBoolean(closeOnStop)) {
                GameUtil.midiCloseOnStop = true;
            }
            String noLooping = GameUtil.getProperty("Glu-Sound-No-Looping", null);
            loopingEnabled = !GameUtil.parseBoolean(noLooping);
            implName = GameUtil.getProperty("Glu-Sound-Manager", null);
            if (implName != null) {
                if ("midp20".equals(implName)) {
                    instance = new MidpSoundManager();
                } else if ("midp20_setexituri".equals(implName)) {
                    instance = new MidpSoundManager();
                } else if ("sprint".equals(implName)) {
                    instance = new SprintSoundManager();
                } else if ("samsung".equals(implName)) {
                    instance = new SamsungSoundManager();
                }
            }
        }
    }
}
