/*
 * Drives music through the OpenSL pool path and checks each step against the recorded engine
 * calls. It covers a MusicPlayer's play, seek, pause and end, then the MusicQueuePlayer that
 * advances through staged tracks, then the BufferingMusicQueuePlayer whose native queue chooses
 * the next stage. Each test starts the app, and App.close runs after it.
 */
package com.welletec.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welletec.android.library.opensl.BufferingMusicQueuePlayer;
import com.welletec.android.library.opensl.OpenSLMusicPool;

import enginestandin.Engine;
import enginestandin.ShadowAudio.ShadowOpenSLMusicPool;
import enginestandin.ShadowAudio.ShadowQueueInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    @After
    public void close() {
        App.close();
    }

    /**
     * Returns the most recent recorded call; an empty log makes get(-1) throw.
     */
    static String last() {
        return Engine.calls.get(Engine.calls.size() - 1);
    }

    @Test
    public void musicPlaysThroughTheEnginesOpenSLPoolAndItsEndReachesTheEngine() throws Exception {
        App.start();
        MusicInterface music = new MusicInterface(new int[] {2, 4, 0, 44100});
        assertEquals("SL-decode-play", music.getSchemeName());
        MusicPlayer player = new MusicPlayer("music/theme.ogg", 7);
        player.setVolume(0.5f);
        player.play();
        int handle = player.playHandle;
        assertEquals("OpenSLMusicPool.resume(" + handle + ")", last());
        // Seconds are turned into milliseconds for the pool: 2.5 seconds becomes seekTo 2500.
        player.setTime(2.5);
        assertEquals("OpenSLMusicPool.seekTo(" + handle + ", 2500)", last());
        player.pause();
        assertEquals("OpenSLMusicPool.pause(" + handle + ")", last());
        player.play();

        // endTrack fires the pool's end-of-track event for this handle; the player passes it on to
        // the engine, and its time then reads 0.
        ShadowOpenSLMusicPool.endTrack((OpenSLMusicPool) MusicInterface.audioBackend, handle);
        assertEquals("MusicPlayer.onPlaybackComplete(7)", last());
        assertEquals(0.0, player.getTime(), 0);
        music.release();
        // Releasing the interface must end with the pool's native release.
        assertEquals("OpenSLMusicPool.nativeRelease()", last());
    }

    @Test
    public void theQueuePlaysItsStagesInOrderAndLoopsTheLast() throws Exception {
        App.start();
        new MusicInterface(new int[] {2, 4, 0, 44100});
        MusicQueuePlayer queue = new MusicQueuePlayer();
        queue.prepare(new String[] {"intro.ogg", "verse.ogg", "loop.ogg"}, 0.8f, 0);
        queue.play();
        List<Integer> stages = new ArrayList<>();
        stages.add(queue.currentIndex);
        for (int i = 0; i < 2; i++) {
            // currentIndex already reads 1 after play. It reads 2 after the first end and still 2
            // after the second, because the last stage only loops.
            ShadowOpenSLMusicPool.endTrack((OpenSLMusicPool) MusicInterface.audioBackend, queue.activeHandle);
            stages.add(queue.currentIndex);
        }
        assertEquals("each stage prepares the next, up to the last", List.of(1, 2, 2), stages);
        assertTrue("the last stage loops", Engine.calls.contains("OpenSLMusicPool.setLooping(" + queue.activeHandle + ", true)"));
        assertTrue(Engine.calls.contains("OpenSLMusicPool.resume(" + queue.activeHandle + ")"));
    }

    @Test
    public void theBufferingQueueAsksForItsStagesInOrderThenTheLoopStage() throws Exception {
        App.start();
        assertEquals(BufferingMusicQueuePlayer.class, NativeGateway.getMusicQueuePlayerClass());
        new MusicInterface(new int[] {2, 4, 0, 44100});
        BufferingMusicQueuePlayer queue = new BufferingMusicQueuePlayer();
        queue.prepare(new String[] {"a.ogg", "b.ogg", "c.ogg"}, 1f, 1);
        queue.play();
        assertTrue(Engine.calls.contains("QueueInterface.play()"));
        Object nativeQueue = ReflectionHelpers.getField(queue, "queue");
        List<Integer> next = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // chooseNext is called five times with the shared chooser. With prepare's last
            // argument set to 1, the choices cycle over stages 1 and 2 and never return to 0.
            next.add((Integer) ReflectionHelpers.callInstanceMethod(nativeQueue, "chooseNext",
                    ClassParameter.from(Object.class, ShadowQueueInterface.chooser)));
        }
        assertEquals(List.of(1, 2, 1, 2, 1), next);
    }
}
