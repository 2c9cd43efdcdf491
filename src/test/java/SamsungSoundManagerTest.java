/**
 * Runs the shared handset sound test on the Samsung back end.
 */
public class SamsungSoundManagerTest extends HandsetSoundTest {
    String backEnd() {
        return "samsung";
    }
}
