/*
 * From a main menu with sound on, opens options, screen 7, and checks that raising the volume sets
 * the control to ten times the step and that lowering it to zero stops the music, leaving the
 * player prefetched rather than closed.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.Test;

public class OptionsTest {

    @Test
    public void optionsVolumeSetsTheLevelAndZeroStopsTheSound() throws Exception {
        Phone.start();
        Phone.toMainMenu(true);
        Phone.pressTo(Phone.RIGHT, 2);
        Phone.pressTo(Phone.FIRE, 7);
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        Level level = new Level();
        // The test's control replaces the player's before the first change, so the level the game
        // sets can be read back.
        SoundPlayer.volumeControl = level;
        Phone.press(Phone.RIGHT);
        assertEquals(6, SoundPlayer.volume);
        assertEquals(60, level.level);
        for (int i = 0; i < 6; ++i) {
            Phone.press(Phone.LEFT);
        }
        // Six left presses take 6 back to 0, one step each, and the level follows as step times
        // ten: 60, then 0.
        assertEquals(0, SoundPlayer.volume);
        assertEquals(0, level.level);
        assertFalse(GameCanvas.soundPlaying);
        assertEquals(Player.PREFETCHED, ((Player) Phone.get(SoundPlayer.class, "music")).getState());
    }

    // Stands in for the host's volume control, which keeps no level, to see what the game sets.
    private static final class Level implements VolumeControl {
        /**
         * -1 marks a level the game has not set yet.
         */
        int level = -1;

        public int setLevel(int level) {
            this.level = level;
            return level;
        }

        public int getLevel() {
            return level;
        }

        public void setMute(boolean mute) {
        }

        public boolean isMuted() {
            return false;
        }
    }
}
