/*
 * Covers the music path without OpenSL. MusicInterface falls back to a pool of MediaPlayers, a
 * MusicPlayer's playHandle picks its slot in that pool, and the end of playback reaches the engine
 * as onPlaybackComplete. A second test checks that audio focus switches whether the engine allows
 * music, including across a pause and a resume.
 */
package com.welletec.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.welletec.android.library.audiostub.SoundSystem;
import com.welletec.android.trunk.AppGlobals;

import enginestandin.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerMusicTest {
    /**
     * Reads the backend's players array by reflection. playHandle is one-based, so handle 1 maps
     * to players[0].
     */
    static MediaPlayer mediaPlayer(MusicPlayer music) {
        Object[] players = ReflectionHelpers.getField(MusicInterface.audioBackend, "players");
        return ReflectionHelpers.getField(players[music.playHandle - 1], "player");
    }

    @Test
    public void withoutOpenSLMusicPlaysOnAMediaPlayerFromTheAssetAndItsEndReachesTheEngine() throws Exception {
        // The flag is off before the start, so the MusicInterface made below reports the
        // MediaPlayer scheme.
        SoundSystem.useOpenSLMusic = false;
        // The device decodes the asset as a one-second track.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        App.start();
        App.frame();
        MusicInterface music = new MusicInterface(new int[] {2, 4, 0, 44100});
        assertEquals("MediaPlayerPool", music.getSchemeName());

        MusicPlayer player = new MusicPlayer("level.zip.ogg", 9);
        player.setVolume(0.5f);
        player.play();
        // Playing completes asynchronously, so the test waits until a handle is assigned and its
        // player actually plays before it pauses.
        App.waitFor(() -> player.playHandle > 0 && mediaPlayer(player) != null && mediaPlayer(player).isPlaying());
        player.pause();
        assertFalse(mediaPlayer(player).isPlaying());
        player.play();
        assertTrue(mediaPlayer(player).isPlaying());

        // Advancing one second reaches the end of the one-second track, after which the handle
        // reads 0 again.
        App.idleFor(1000);
        App.waitFor(() -> Engine.calls.contains("MusicPlayer.onPlaybackComplete(9)"));
        assertEquals(0, player.playHandle);

        // Tracks the device cannot decode give their streams back, so a good one still plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        new MusicPlayer("level.zip.ogg", 10).play();
        new MusicPlayer("level.zip.ogg", 11).play();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MusicPlayer good = new MusicPlayer("level.zip.ogg", 12);
        good.play();
        assertTrue(good.playHandle > 0 && mediaPlayer(good).isPlaying());

        player.release();
        music.release();
        assertNull(music.getSchemeName());
        App.close();
    }

    @Test
    public void musicIsAllowedWhileTheGameHoldsAudioFocus() throws Exception {
        ActivityController<MainActivity> app = App.start();
        // Asks for focus directly, as the game would, so that a listener is registered with the
        // audio manager for the step below.
        ReflectionHelpers.callStaticMethod(FatApp.class, "requestAudioFocus", ClassParameter.from(boolean.class, true));
        App.idle();
        assertTrue(Engine.calls.contains("Gateway.inputMusicAllowed(true)"));

        ShadowAudioManager audio = shadowOf(AppGlobals.context.getSystemService(AudioManager.class));
        Engine.calls.clear();
        // Firing the last registered focus listener with a transient loss must produce exactly one
        // engine call, and that call disallows music.
        audio.getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals("[Gateway.inputMusicAllowed(false)]", Engine.calls.toString());

        Engine.calls.clear();
        app.pause();
        app.resume();
        assertTrue("focus is given up when paused and asked for again on resume", Engine.calls.contains("Gateway.inputMusicAllowed(true)"));
        App.close();
    }
}
