/*
 * Turning sound on at the sound prompt leaves the music player started and the canvas flag marking
 * sound as playing.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundPlayerTest {

    @Test
    public void soundOnAtThePromptStartsTheMusic() throws Exception {
        Phone.start();
        Phone.toMainMenu(true);
        assertEquals(Player.STARTED, ((Player) Phone.get(SoundPlayer.class, "music")).getState());
        assertTrue(GameCanvas.soundPlaying);
    }
}
