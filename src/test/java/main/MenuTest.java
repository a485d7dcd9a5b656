package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {

    @Test
    public void theWheelTurnsToHelpWhichScrollsAndToAbout() throws Exception {
        Phone.start();
        Phone.toMainMenu(false);
        Phone.press(Phone.RIGHT);
        Phone.waitOpen(2);
        Phone.press(Phone.RIGHT);
        Phone.waitOpen(2);
        Phone.press(Phone.FIRE);
        Phone.waitOpen(5);
        assertTrue(((String[]) Phone.get("sceneFields"))[0].startsWith("You follow"));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        assertEquals(2 * TextRenderer.textFontHeight, Phone.get("scrollOffset"));
        Phone.press(Phone.UP);
        assertEquals(TextRenderer.textFontHeight, Phone.get("scrollOffset"));
        Phone.press(Phone.FIRE);
        Phone.waitOpen(2);
        Phone.press(Phone.RIGHT);
        Phone.waitOpen(2);
        Phone.press(Phone.FIRE);
        Phone.waitOpen(6);
        assertTrue(((String[]) Phone.get("sceneFields"))[0].startsWith("A short"));
        Phone.press(Phone.FIRE);
        Phone.waitOpen(2);
    }
}
