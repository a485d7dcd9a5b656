package main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameStartTest {

    @Test
    public void theMidletShowsTheCanvasAndReachesTheLoadingScreen() throws Exception {
        Phone.start();
        Phone.waitOpen(9);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the loading screen's press a key", () -> Phone.state() == 1 && (Integer) Phone.get("progress") == 80);
        assertEquals("Press any key", ((String[][]) Phone.get("menuText"))[0][1]);
    }
}
