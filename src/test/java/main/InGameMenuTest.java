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
        Phone.press(Phone.STAR);
        Phone.waitOpen(3);
        Phone.press(Phone.FIRE);
        Phone.waitScene(1);
        Phone.press(Phone.STAR);
        Phone.waitOpen(3);
        Phone.press(Phone.LEFT);
        Phone.waitOpen(3);
        assertEquals(5, ((int[]) Phone.get("wheelOrderB"))[2]);
        Phone.press(Phone.FIRE);
        Phone.waitOpen(2);
    }
}
