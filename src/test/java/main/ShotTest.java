/*
 * Plays to the shot scene twice. The first run presses through without aiming and ends in scene 8,
 * then the end screen and the main menu; the second aims twice and ends in scene 9. The path check
 * compares every scene loaded across both runs.
 */
package main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShotTest {

    @Test
    public void aMissAndAHitReachTheirTwoTargets() throws Exception {
        Phone.start();
        Phone.toMainMenu(true);
        toShotScene();
        Phone.press(Phone.FIRE);
        Phone.waitFor("the second line's own speaker", Phone::faceShown);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.fireTo(8, 1);
        // Screen 10, then screen 2: the end screen, then back to the main menu for the second run.
        Phone.pressTo(Phone.FIRE, 10);
        Phone.pressTo(Phone.FIRE, 2);

        toShotScene();
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        aimAndFire();
        aimAndFire();
        Phone.fireTo(9, 2);
        Phone.press(Phone.FIRE);
        Phone.pressTo(Phone.FIRE, 10);
        assertEquals("1 2 3 4 3 4 3 4 5 6 7 8 1 2 3 4 3 4 3 4 5 6 9", Phone.path());
    }

    private static void toShotScene() throws Exception {
        Phone.newGame();
        Phone.clearHints();
        Phone.fireTo(2, 2);
        Phone.clearHints();
        Phone.fireTo(3, 2);
        Phone.throughTheGate();
        Phone.fireTo(6, 2);
        // The shot may first wait for a start press, and fire is sent only then.
        if ((Boolean) Phone.get("waitingStart")) {
            Phone.press(Phone.FIRE);
        }
    }

    // Fires as the sweeping marker passes the middle of the frame.
    private static void aimAndFire() throws Exception {
        int half = (Integer) Phone.get("frameHalfWidth");
        // The marker counts as centred within the text font height less 7 of half the frame width,
        // e.g. font 16 and half-width 100 accept counters 91 to 109.
        int near = TextRenderer.textFontHeight - 7;
        Phone.waitFor("the marker in the middle", () -> Math.abs((Integer) Phone.get("animCounter") - half) <= near);
        Phone.press(Phone.FIRE);
    }
}
