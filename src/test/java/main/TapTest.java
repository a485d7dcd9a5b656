/*
 * Taps on the left edge, right edge and centre of the main menu act as left, right and fire: they
 * turn the wheel to entry 1, back to 0, then start scene 1.
 */
package main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TapTest {

    @Test
    public void tapsOnTheMenuWheelActAsItsKeys() throws Exception {
        Phone.start();
        Phone.toMainMenu(false);
        Phone.tap(20, 160);
        Phone.waitOpen(2);
        assertEquals(1, ((int[]) Phone.get("wheelOrderA"))[2]);
        Phone.tap(220, 160);
        Phone.waitOpen(2);
        assertEquals(0, ((int[]) Phone.get("wheelOrderA"))[2]);
        Phone.tap(120, 160);
        Phone.waitScene(1);
    }
}
