/*
 * Wraps one shared MIDI player for the looping music and plays the shot as a single tone. The
 * constructor must run first: it loads, realizes and prefetches the player and fetches its volume
 * control, which play, stop and close then reach through static fields. The volume field is a step
 * count, scaled by ten into the level both the music and the tone take.
 */
package main;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.ToneControl;
import javax.microedition.media.control.VolumeControl;

// The game's music, a looping tune from the jar, and the shot effect, a tone.
public final class SoundPlayer {

    static int volume = 0;
    static VolumeControl volumeControl;
    private static Player music;

    public SoundPlayer(GameCanvas canvas) {
        try {
            music = Manager.createPlayer(canvas.getClass().getResourceAsStream("/music.mid"), "audio/midi");
            music.realize();
            music.prefetch();
            volumeControl = (VolumeControl) music.getControl("VolumeControl");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void play() throws MediaException {
        // A loop count of -1 repeats the tune until it is stopped or closed.
        music.setLoopCount(-1);
        music.start();
        volumeControl.setLevel(volume * 10);
    }

    static void stop() {
        try {
            music.stop();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    static void close() {
        music.close();
    }

    static void playEffect() {
        try {
            // Twelve semitones above middle C is the C an octave higher, held for 150 ms; volume 6
            // plays it at level 60.
            Manager.playTone(ToneControl.C4 + 12, 150, volume * 10);
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }
}
