/*
 * Opens the in-game menu, screen 3, with star in scene 1, resumes with fire, then reopens it,
 * turns left to entry 5 and confirms, landing back on the main menu, screen 2.
 */
package main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InGameMenuTest {

    @Test
    public void starOpensTheMenuWhichResumesAndReturnsToTheMainMenu() throws Exception {
        Phone.start();
        Phone.toMainMenu(false);
        Phone.newGame();
        Phone.clearHints();
        Phone.pressTo(Phone.STAR, 3);
        Phone.press(Phone.FIRE);
        Phone.waitScene(1);
        Phone.pressTo(Phone.STAR, 3);
        Phone.pressTo(Phone.LEFT, 3);
        assertEquals(5, ((int[]) Phone.get("wheelOrderB"))[2]);
        Phone.pressTo(Phone.FIRE, 2);
    }
}
