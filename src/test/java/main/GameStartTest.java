/*
 * Starts the game with a settings file whose last line has no trailing newline and checks it still
 * reaches the loading screen's prompt.
 */
package main;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

public class GameStartTest {

    @Test
    public void theMidletShowsTheCanvasAndReachesTheLoadingScreen() throws Exception {
        // the shipped settings with no newline after their last line, found ahead of them on the class path
        String shipped = new String(Files.readAllBytes(Paths.get(GameCanvas.class.getResource("/config.txt").toURI())), "UTF-8");
        // The trimmed copy goes into the directory this test class was loaded from; trim drops the
        // final newline.
        Path config = Paths.get(GameStartTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolve("config.txt");
        Files.write(config, shipped.trim().getBytes("UTF-8"));
        try {
            Phone.start();
            Phone.waitOpen(9);
        } finally {
            // Deleting in finally removes the copy even when startup times out, so later tests see
            // only the shipped file.
            Files.delete(config);
        }
        Phone.press(Phone.FIRE);
        Phone.waitFor("the loading screen's press a key", () -> Phone.state() == 1 && (Integer) Phone.get("progress") == 80);
        assertEquals("Press any key", ((String[][]) Phone.get("menuText"))[0][1]);
    }
}
