/*
 * Walks a SoundInterface through the OpenSL sound pool and checks the recorded engine calls at
 * each step. It covers init with the given limits, load, play with the settings made before it,
 * looping, pause and resume, slot reuse, reload and unload, and release.
 */
package com.welletec.android.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welletec.android.library.audiostub.SoundDataProxy;

import enginestandin.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoundEffectsTest {
    /** Sound data is the engine's own: it makes the proxies. */
    static SoundDataProxy sound() {
        return ReflectionHelpers.callConstructor(SoundDataProxy.class);
    }

    /**
     * Takes the calls recorded so far and clears the log, so each assertion sees only what the
     * latest steps caused.
     */
    static List<String> told() {
        List<String> calls = List.copyOf(Engine.calls);
        Engine.calls.clear();
        return calls;
    }

    @Test
    public void soundEffectsPlayThroughTheEnginesOpenSLPoolAndFreeTheirSlotsWhenStopped() throws Exception {
        App.start();
        assertEquals(SoundInterface.class, NativeGateway.getSoundInterfaceClass());
        told();
        SoundInterface sounds = new SoundInterface(new int[] {2, 4, 1, 22050});
        assertEquals(List.of("OpenSLSoundPool.nativeInit(2, 4, 1, 22050)"), told());
        // getLimits returns the first three values passed in; the sample rate 22050 is not among
        // them.
        assertArrayEquals(new int[] {2, 4, 1}, sounds.getLimits());

        sounds.bufferData(1, sound());
        int slot = sounds.obtainUnusedPlayer();
        sounds.setVolume(slot, 0.5f);
        sounds.setRate(slot, 1f);
        // Only one call is recorded since init, so the volume and rate are held until play, whose
        // call carries 0.5 and 1.0.
        assertTrue("settings wait for the stream", told().size() == 1);
        assertTrue(sounds.play(slot, 1));
        String play = told().get(0);
        assertTrue(play, play.matches("OpenSLSoundPool\\.play\\(\\d+, 0\\.5, 1\\.0, false\\)"));
        sounds.setLooping(slot, true);
        sounds.pause(slot);
        sounds.resume(slot);
        List<String> calls = told();
        assertTrue(calls.get(0).startsWith("OpenSLSoundPool.setLooping("));
        assertTrue(calls.get(1).startsWith("OpenSLSoundPool.pause("));
        assertTrue(calls.get(2).startsWith("OpenSLSoundPool.resume("));
        assertFalse(sounds.hasStopped(slot));

        // Slots: with both taken, none is free until a sound stops.
        int other = sounds.obtainUnusedPlayer();
        sounds.play(other, 1);
        // With both slots in use, -1 marks that no player is free.
        assertEquals(-1, sounds.obtainUnusedPlayer());
        sounds.stop(other);
        assertTrue(sounds.hasStopped(other));
        assertEquals(other, sounds.obtainUnusedPlayer());
        // Sound id 2 was never buffered, so play returns false.
        assertFalse("a sound that is not loaded does not play", sounds.play(other, 2));

        told();
        sounds.bufferData(1, sound());
        List<String> reload = told();
        // Buffering id 1 again unloads the old data before loading the new; buffering null only
        // unloads.
        assertTrue("a reload unloads the sound it replaces", reload.get(0).startsWith("OpenSLSoundPool.unload(") && reload.get(1).startsWith("OpenSLSoundPool.load("));
        sounds.bufferData(1, null);
        assertTrue(told().get(0).startsWith("OpenSLSoundPool.unload("));
        sounds.release();
        assertEquals(List.of("OpenSLSoundPool.nativeRelease()"), told());
    }
}
