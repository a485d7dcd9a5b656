package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// The MIDlet the phone starts: it shows the GameCanvas and runs its loop.
public class game extends MIDlet {

    // volatile: the canvas's loop reads it on every pass, so that loop keeps seeing what the keys change
    static volatile boolean main_game_running = false;
    static int num_of_alpha_levels = 0;

    protected void startApp() {
        // The phone calls startApp again when it resumes from a pause, and this guard stops a
        // second canvas and loop from starting.
        if (main_game_running) {
            return;
        }
        Display display = Display.getDisplay(this);
        num_of_alpha_levels = display.numAlphaLevels();
        main_game_running = true;
        GameCanvas canvas = new GameCanvas(this);
        display.setCurrent(canvas);
        new Thread(canvas).start();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        // The canvas loop ends once it sees this flag cleared.
        main_game_running = false;
    }

    void exit() {
        // notifyDestroyed does not call destroyApp itself, so it is called first.
        destroyApp(true);
        notifyDestroyed();
    }
}
