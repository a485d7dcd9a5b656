/*
 * Plays one new game from scene 1 to scene 8, through the gate loop and with a different option in
 * scene 2, then the end screen and the main menu, and checks the printed scene order.
 */
package main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StoryTest {

    @Test
    public void newGamePlaysThroughTheScenesToTheEndScreenAndBackToTheMenu() throws Exception {
        Phone.start();
        Phone.toMainMenu(false);
        Phone.newGame();
        assertEquals("the intro hint is drawn alone", 1, Phone.get("optionCount"));
        Phone.clearHints();
        Phone.fireTo(2, 2);
        Phone.clearHints();
        // A right press picks another option before confirming, after which scene 3 follows with
        // one press.
        Phone.press(Phone.RIGHT);
        Phone.fireTo(3, 1);
        Phone.throughTheGate();
        assertEquals(2, Phone.get("selectedOption"));
        Phone.waitFor("the cat's face by its line", Phone::faceShown);
        Phone.fireTo(8, 1);
        Phone.pressTo(Phone.FIRE, 10);
        Phone.pressTo(Phone.FIRE, 2);
        assertEquals("1 2 3 4 3 4 3 4 5 8", Phone.path());
    }
}
