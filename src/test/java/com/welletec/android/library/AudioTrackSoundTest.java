package com.welletec.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioTrack;

import com.welletec.android.library.audiostub.SoundSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AudioTrackSoundTest {
    /** The AudioTrack of the pool's voice. */
    static AudioTrack track(SoundInterface sounds) {
        Object pool = ReflectionHelpers.getField(sounds, "audio");
        Object retention = ReflectionHelpers.getField(ReflectionHelpers.getField(pool, "mixer"), "retention");
        Object[] voices = ReflectionHelpers.getField(retention, "voices");
        return ReflectionHelpers.getField(voices[0], "track");
    }

    @Test
    public void withoutOpenSLASoundPlaysOnAnAudioTrackAndItsVoiceComesBackWhenItEnds() throws Exception {
        SoundSystem.useOpenSLSound = false;
        ActivityController<MainActivity> app = App.start();
        App.frame();
        SoundInterface sounds = new SoundInterface(new int[] {1, 2, 0, 22050});
        App.waitFor(() -> track(sounds) != null);

        sounds.bufferData(1, SoundEffectsTest.sound());
        int slot = sounds.obtainUnusedPlayer();
        sounds.setVolume(slot, 1f);
        sounds.setRate(slot, 1f);
        assertTrue(sounds.play(slot, 1));
        App.waitFor(() -> track(sounds).getPlayState() == AudioTrack.PLAYSTATE_PLAYING);
        assertFalse(sounds.hasStopped(slot));

        App.waitFor(() -> sounds.hasStopped(slot));
        assertEquals(slot, sounds.obtainUnusedPlayer());

        // Hidden, the game gives its voices back; shown again, it opens them anew.
        AudioTrack before = track(sounds);
        app.pause();
        App.waitFor(() -> track(sounds) == null);
        app.resume();
        App.waitFor(() -> track(sounds) != null);
        assertTrue(before != track(sounds));
    }
}
