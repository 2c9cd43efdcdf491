import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.microemu.app.Headless;

/**
 * Starts the game's MIDlet in MicroEmulator without a window, on the tests' class loader, with the
 * shipped properties and the given lines in place of the sound back-end line; SoundManager then
 * picks its back end from them as at start-up.
 */
final class TestHost {
    static void start(String soundLines) throws Exception {
        String properties = new String(Files.readAllBytes(Paths.get("game.jad")), "UTF-8");
        File jad = File.createTempFile("game", ".jad");
        jad.deleteOnExit();
        // replaceFirst takes a regular expression, and .* stops at the line end, so only that line
        // changes. A $ or backslash in soundLines would be read as replacement syntax.
        Files.write(jad.toPath(), properties.replaceFirst("Glu-Sound-Manager: .*", soundLines).getBytes("UTF-8"));
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", jad.getPath(), "GameMIDlet"});
    }
}
