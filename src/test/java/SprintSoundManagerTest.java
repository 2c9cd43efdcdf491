/**
 * Runs the shared handset sound test on the Sprint back end.
 */
public class SprintSoundManagerTest extends HandsetSoundTest {
    String backEnd() {
        return "sprint";
    }
}
