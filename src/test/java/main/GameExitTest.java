/*
 * Checks that choosing exit on the main menu ends the game: the MIDlet leaves the emulator, the
 * loop flag drops and the music player is closed.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class GameExitTest {

    @Test
    public void exitOnTheMainMenuEndsTheLoopAndTheMidlet() throws Exception {
        Phone.start();
        Phone.toMainMenu(false);
        Phone.pressTo(Phone.LEFT, 2);
        // After two left turns the wheel's centre slot, index 2, holds entry 1, which fire then
        // picks.
        assertEquals(1, ((int[]) Phone.get("wheelOrderA"))[2]);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the MIDlet to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof game));
        assertFalse(game.main_game_running);
        assertEquals(Player.CLOSED, ((Player) Phone.get(SoundPlayer.class, "music")).getState());
    }
}
