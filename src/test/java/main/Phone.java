/*
 * Drives the game inside MicroEmulator's headless phone for the tests. start launches the MIDlet
 * and keeps its canvas and display; the key and tap helpers push input through the display and
 * wait until the event queue has handled it; the wait helpers poll the canvas's private fields by
 * reflection until a screen or scene is ready. Output printed through System.out is copied into a
 * buffer, so path can recover the order in which scenes were loaded. start must run first, since
 * every other call uses the canvas and display it stores.
 */
package main;

import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

// Runs the game's MIDlet in MicroEmulator's windowless phone and plays it through the phone's keys.
final class Phone {

    /**
     * Keypad digits stand for the game keys: 5 fires, 4 and 6 turn left and right, 2 and 8 move up
     * and down.
     */
    static final int FIRE = Canvas.KEY_NUM5, LEFT = Canvas.KEY_NUM4, RIGHT = Canvas.KEY_NUM6, UP = Canvas.KEY_NUM2,
            DOWN = Canvas.KEY_NUM8, STAR = Canvas.KEY_STAR;

    /**
     * Holds what is printed through System.out once start has run; path reads it.
     */
    static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    static GameCanvas canvas;
    static DisplayAccess display;

    static void start() throws Exception {
        System.setOut(new PrintStream(new Tee(System.out), true, "UTF-8"));
        // The system class loader lets the running game and the tests share static fields, so
        // values such as game.main_game_running read here are the game's; the phone has a 240 by
        // 320 screen.
        Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320", "main.game"});
        // The canvas may not be current yet when main returns, so this polls until the display
        // shows the GameCanvas.
        waitFor("the game's canvas on the display", () -> MIDletBridge.getMIDletAccess() != null
                && MIDletBridge.getMIDletAccess().getDisplayAccess() != null
                && MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() instanceof GameCanvas);
        display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        canvas = (GameCanvas) display.getCurrent();
    }

    // From the language wheel to an open main menu, English, with or without sound.
    static void toMainMenu(boolean sound) throws Exception {
        // Screen 9 is the language wheel; fire takes the entry in front.
        waitOpen(9);
        press(FIRE);
        waitFor("press a key", () -> state() == 1 && (Integer) get("progress") == 80);
        // Screen 4 asks about sound: a right press before confirming turns it on, and screen 2 is
        // the main menu.
        pressTo(FIRE, 4);
        if (sound) {
            press(RIGHT);
        }
        pressTo(FIRE, 2);
    }

    static void newGame() throws Exception {
        press(FIRE);
        waitScene(1);
    }

    static void clearHints() throws Exception {
        if ((Boolean) get("showIntro")) {
            press(FIRE);
        }
        // A hint is cleared with fire only while more than one option is on screen; with a single
        // option no press is made.
        if ((Boolean) get("showHint") && (Integer) get("optionCount") > 1) {
            press(FIRE);
        }
    }

    static void fireTo(int scene, int presses) throws Exception {
        for (int i = 0; i < presses; ++i) {
            press(FIRE);
        }
        waitScene(scene);
    }

    // Scene 3 and the guard's scene 4, three visits, then on to scene 5.
    static void throughTheGate() throws Exception {
        fireTo(4, 1);
        fireTo(3, 1);
        fireTo(4, 1);
        fireTo(3, 1);
        fireTo(4, 1);
        // After the third visit, the guard's scene needs two presses before scene 5 loads.
        fireTo(5, 2);
    }

    // The key goes through the phone's event queue; this returns once the canvas has handled it.
    static void press(int key) throws Exception {
        display.keyPressed(key);
        display.keyReleased(key);
        settle();
    }

    static void tap(int x, int y) throws Exception {
        display.pointerPressed(x, y);
        display.pointerReleased(x, y);
        settle();
    }

    private static void settle() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // callSerially runs the countdown after the events already queued, so once it fires the
        // key has been handled; await gives up after five seconds without failing.
        display.getDisplay().callSerially(done::countDown);
        done.await(5, TimeUnit.SECONDS);
    }

    static int state() throws Exception {
        return (Integer) get("state");
    }

    static void pressTo(int key, int state) throws Exception {
        press(key);
        waitOpen(state);
    }

    // Waits for a screen to stand still with its band fully open.
    static void waitOpen(int state) throws Exception {
        // Ready means the right screen with no transition or wheel spin, and progress equal to
        // that screen's full band; a band size of zero never counts as open.
        waitFor("screen " + state + " open", () -> state() == state && !(Boolean) get("animating")
                && !(Boolean) get("isSpinning") && (Integer) get("progress") == fullBand(state) && fullBand(state) > 0);
    }

    private static int fullBand(int state) throws Exception {
        // Screens 5, 6 and 10 open to their scroll limit, screen 7 to two and a half menu lines,
        // and the rest to half of icon plus menu line plus 10, with integer division; e.g. icon 48
        // and font 16 give (48+16+10)/2 = 37.
        if (state == 5 || state == 6 || state == 10) {
            return (Integer) get("scrollLimit");
        }
        if (state == 7) {
            return 5 * TextRenderer.menuFontHeight / 2;
        }
        return ((Integer) get("iconSize") + TextRenderer.menuFontHeight + 10) / 2;
    }

    static void waitScene(int scene) throws Exception {
        // A scene counts only on the scene screen 8, with the right index, once its reload has
        // finished.
        waitFor("scene " + scene, () -> state() == 8 && (Integer) get("sceneIndex") == scene && !(Boolean) get("needsReload"));
    }

    // The scene numbers the game printed as it loaded each scene.
    static String path() throws Exception {
        StringBuilder path = new StringBuilder();
        for (String line : printed.toString("UTF-8").split("\n")) {
            // Only lines that start with digits and an underscore count, and the digits before the
            // first underscore are kept, e.g. "4_a" adds 4.
            if (line.matches("\\d+_.*")) {
                path.append(line, 0, line.indexOf('_')).append(' ');
            }
        }
        return path.toString().trim();
    }

    // Whether the phone's screen shows a speaker's face above the dialogue box.
    static boolean faceShown() throws Exception {
        // The face's top is the 320-pixel screen height less the text box (textHeight + 4), one
        // more pixel and the face height, e.g. 320-64-1-80 = 175 for textHeight 60 and faceHeight
        // 80; the sample is 10 pixels into the face.
        int faceTop = 320 - ((Integer) get("textHeight") + 4) - 1 - (Integer) get("faceHeight");
        return pixel(10, faceTop + 10) == 0xE6BE96;
    }

    // A pixel of the last frame the phone displayed.
    static int pixel(int x, int y) throws Exception {
        // The device display keeps its emulator context in a private field, reached by reflection
        // to get the on-screen image.
        Field context = J2SEDeviceDisplay.class.getDeclaredField("context");
        context.setAccessible(true);
        DisplayComponent screen = ((EmulatorContext) context.get(DeviceFactory.getDevice().getDeviceDisplay())).getDisplayComponent();
        // Masking with 0xFFFFFF drops alpha, so colours compare as plain RGB.
        return ((BufferedImage) ((J2SEMutableImage) screen.getDisplayImage()).getImage()).getRGB(x, y) & 0xFFFFFF;
    }

    static Object get(String name) throws Exception {
        Field field = GameCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(canvas);
    }

    /**
     * Reads a static field, hence the null receiver.
     */
    static Object get(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Polls every 5 ms for up to 20 seconds; on timeout the failure message names the current
        // screen and its progress.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + " on screen " + state() + " at " + get("progress"));
            }
            Thread.sleep(5);
        }
    }

    private static final class Tee extends java.io.OutputStream {
        private final PrintStream out;

        Tee(PrintStream out) {
            this.out = out;
        }

        /**
         * Each byte goes to the original stream and to the buffer; synchronized keeps both copies
         * in the same order when threads print at once.
         */
        public synchronized void write(int b) {
            out.write(b);
            printed.write(b);
        }
    }
}
