/*
 * Turns the main menu's wheel to help, scrolls its text, returns, then turns once more to about,
 * checking each screen's opening words.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {

    @Test
    public void theWheelTurnsToHelpWhichScrollsAndToAbout() throws Exception {
        Phone.start();
        Phone.toMainMenu(false);
        Phone.pressTo(Phone.RIGHT, 2);
        Phone.pressTo(Phone.RIGHT, 2);
        Phone.pressTo(Phone.FIRE, 5);
        assertTrue(((String[]) Phone.get("sceneFields"))[0].startsWith("You follow"));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        // Each down press scrolls by one line of the text font: two presses give twice its height,
        // and one up press takes one line back.
        assertEquals(2 * TextRenderer.textFontHeight, Phone.get("scrollOffset"));
        Phone.press(Phone.UP);
        assertEquals(TextRenderer.textFontHeight, Phone.get("scrollOffset"));
        Phone.pressTo(Phone.FIRE, 2);
        Phone.pressTo(Phone.RIGHT, 2);
        Phone.pressTo(Phone.FIRE, 6);
        assertTrue(((String[]) Phone.get("sceneFields"))[0].startsWith("A short"));
        Phone.pressTo(Phone.FIRE, 2);
    }
}
