/*
 * Checks that, with OpenSL sound turned off, SoundInterface plays through an Android AudioTrack.
 * It starts the game through App, builds a SoundInterface, and reads the pool's voice, track and
 * writer by reflection through the helpers, which follow the fields audio, mixer, retention,
 * voices and players. The one test plays a sound at half rate and waits for its player to come
 * back. It then loops a sound while changing its rate and pausing it. Last, it pauses and resumes
 * the activity to see the track released and a new one opened.
 */
package com.welletec.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.AudioTrack;

import com.welletec.android.library.audiostub.SoundSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AudioTrackSoundTest {
    /** The pool's voice. */
    static Object voice(SoundInterface sounds) {
        // The path runs from the interface's audio pool to its mixer, then the mixer's retention,
        // then the first entry of the voices array; if any of these fields is renamed, these
        // helpers throw.
        Object pool = ReflectionHelpers.getField(sounds, "audio");
        Object retention = ReflectionHelpers.getField(ReflectionHelpers.getField(pool, "mixer"), "retention");
        Object[] voices = ReflectionHelpers.getField(retention, "voices");
        return voices[0];
    }

    /**
     * The track reads null until the voice has opened it, so the test polls this through
     * App.waitFor instead of reading it once.
     */
    static AudioTrack track(SoundInterface sounds) {
        return ReflectionHelpers.getField(voice(sounds), "track");
    }

    /** The pool's first player's writer. */
    static Object writer(SoundInterface sounds) {
        Object[] players = ReflectionHelpers.getField(ReflectionHelpers.getField(sounds, "audio"), "players");
        return ReflectionHelpers.getField(players[0], "writer");
    }

    static int rate(SoundInterface sounds) {
        return ReflectionHelpers.getField(writer(sounds), "sampleRate");
    }

    @Test
    public void withoutOpenSLASoundPlaysOnAnAudioTrackAndItsVoiceComesBackWhenItEnds() throws Exception {
        SoundSystem.useOpenSLSound = false;
        ActivityController<MainActivity> app = App.start();
        App.frame();
        SoundInterface sounds = new SoundInterface(new int[] {1, 2, 0, 22050});
        // The track is not there as soon as the interface is built, so the main looper is run
        // until the voice has one.
        App.waitFor(() -> track(sounds) != null);

        sounds.bufferData(1, SoundEffectsTest.sound());
        int slot = sounds.obtainUnusedPlayer();
        sounds.setVolume(slot, 1f);
        sounds.setRate(slot, 0.5f);
        assertTrue(sounds.play(slot, 1));
        // The rate factor reaches the writer when play starts: 0.5 takes 22050 down to 11025.
        assertEquals(11025, rate(sounds));
        App.waitFor(() -> track(sounds).getPlayState() == AudioTrack.PLAYSTATE_PLAYING);
        assertFalse(sounds.hasStopped(slot));

        // Left to play out without stop, the player ends by itself and obtainUnusedPlayer hands
        // the same slot out again.
        App.waitFor(() -> sounds.hasStopped(slot));
        assertEquals(slot, sounds.obtainUnusedPlayer());

        // A looping sound, paused and resumed, keeps its one writer until it is stopped; its rate
        // stays within twice the device's 48000 Hz.
        AtomicInteger voiceState = ReflectionHelpers.getField(voice(sounds), "state");
        // The voice is lent again once the first sound has played out on it.
        App.waitFor(() -> voiceState.get() == 32);
        sounds.setLooping(slot, true);
        assertTrue(sounds.play(slot, 1));
        sounds.setRate(slot, 10f);
        // A factor of 10 would ask for 220500 Hz, but the writer is held at 96000.
        assertEquals(96000, rate(sounds));
        Thread thread = ReflectionHelpers.getField(writer(sounds), "thread");
        sounds.pause(slot);
        sounds.resume(slot);
        // Pause and resume keep the same writer thread; only stop ends it, which the wait below
        // checks.
        assertSame(thread, ReflectionHelpers.getField(writer(sounds), "thread"));
        sounds.stop(slot);
        App.waitFor(() -> !thread.isAlive());
        assertTrue(sounds.hasStopped(slot));

        // Hidden, the game gives its voices back; shown again, it opens them anew.
        AudioTrack before = track(sounds);
        // Pausing the activity lets the track go, so it reads null; resuming opens a new
        // AudioTrack that is not the same object as before.
        app.pause();
        App.waitFor(() -> track(sounds) == null);
        app.resume();
        App.waitFor(() -> track(sounds) != null);
        assertTrue(before != track(sounds));
    }
}
