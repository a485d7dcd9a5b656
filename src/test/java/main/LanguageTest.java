/*
 * Turns the language wheel left from the first screen and checks that both the menu texts and the
 * story texts come from the chosen German set.
 */
package main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LanguageTest {

    @Test
    public void choosingALanguageOnTheWheelLoadsItsTexts() throws Exception {
        Phone.start();
        Phone.waitOpen(9);
        Phone.pressTo(Phone.LEFT, 9);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the German texts", () -> Phone.state() == 1 && (Integer) Phone.get("progress") == 80);
        assertEquals("Drücke eine Taste", ((String[][]) Phone.get("menuText"))[0][1]);
        assertEquals("Hallo, kleine Katze. ", ((String[][]) Phone.get("scenarioText"))[3][0]);
    }
}
