/*
 * Backs native sound playback with a pool of voice slots and an array of loaded sound buffers,
 * both sized by the AudioConfig limits. Native code loads data with bufferData using 1-based
 * buffer ids and reserves a slot with obtainUnusedPlayer. It then starts the slot with play and
 * controls it with the 0-based slot index that obtainUnusedPlayer returned. Slot operations are
 * synchronized on this object; buffer loading is not.
 */
package com.welletec.android.library;

import android.util.Log;

import com.welletec.android.library.audiostub.AudioConfig;
import com.welletec.android.library.audiostub.SoundPool;
import com.welletec.android.library.audiostub.SoundConfig;
import com.welletec.android.library.audiostub.SoundDataProxy;
import com.welletec.android.trunk.NativeUse;

public class SoundInterface {
    SoundSlot[] slots;
    SoundBuffer[] buffers;
    String[] bufferNames;
    SoundPool audio;
    SoundConfig limits;

    void log(String message) {
        Log.i("SIt", message);
    }

    @NativeUse
    SoundInterface(int[] params) {
        AudioConfig config = new AudioConfig(params);
        limits = config.soundConfig;
        slots = new SoundSlot[limits.voiceCount];
        for (int s = 0; s < limits.voiceCount; ++s) slots[s] = new SoundSlot(this);
        // buffers and bufferNames share indexing: index i holds the sound that native code calls
        // id i+1.
        buffers = new SoundBuffer[config.soundConfig.soundSlots];
        bufferNames = new String[config.soundConfig.soundSlots];
        audio = FatApp.soundSystem.createSoundPool(config);
    }
    @NativeUse
    void release() {
        if (audio != null) audio.release();
        slots = null;
        buffers = null;
        bufferNames = null;
    }
    @NativeUse
    int[] getLimits() {
        return new int[] {
                limits.voiceCount,
                limits.soundSlots,
                limits.reserved
        };
    }
    @NativeUse
    void bufferData(int bufferId, SoundDataProxy data) {
        // Example: with 8 buffers, id 1 maps to index 0 and id 8 to index 7, while ids 0 and 9
        // fall outside and are ignored.
        bufferId--;
        if (bufferId < 0 || bufferId >= buffers.length) return;
        // Null data unloads and forgets the buffer at that id; an id that is already empty is left
        // alone.
        if (data == null) {
            if (buffers[bufferId] == null) return;
            bufferNames[bufferId] = null;
            buffers[bufferId].unload();
            buffers[bufferId] = null;
        } else {
            // Loading into an occupied slot unloads the previous buffer first.
            if (buffers[bufferId] != null) buffers[bufferId].unload();
            bufferNames[bufferId] = data.mName;
            buffers[bufferId] = new SoundBuffer(this, audio, audio.load(data), data);
        }
    }
    @NativeUse
    void waitOnBuffer(int bufferId) {
        bufferId--;
        if (bufferId < 0 || bufferId >= buffers.length || buffers[bufferId] == null) return;
        buffers[bufferId].waitUntilLoaded();
    }
    @NativeUse
    synchronized int obtainUnusedPlayer() {
        for (int s = 0, e = limits.voiceCount; s < e; ++s) {
            // A reserved, playing or released slot whose stream the pool reports stopped is
            // reclaimed before it is tested as free.
            if (slots[s].state != SoundSlot.VS_FREE && slotHasStopped(s))
                slots[s].state = SoundSlot.VS_FREE;
            if (slots[s].state == SoundSlot.VS_FREE) {
                slots[s].state = SoundSlot.VS_RESERVED;
                return s;
            }
        }
        // -1 means every slot is still busy.
        log("Failed to find unused player");
        return -1;
    }
    @NativeUse
    synchronized boolean play(int playerId, int soundBuffer) {
        boolean started = false;
        soundBuffer--;
        if (soundBuffer >= 0 && soundBuffer < buffers.length) {
            SoundBuffer buffer = buffers[soundBuffer];
            if (buffer != null) {
                slots[playerId].startPlayback(buffer);
                int count = limits.voiceCount;
                int streamId = slots[playerId].streamId;
                // Any other reserved or playing slot holding the same stream id is released to
                // state -1, so only this slot controls that stream.
                for (int v = 0; v < count; ++v) {
                    if (v == playerId) continue;
                    if (slots[v].state > SoundSlot.VS_FREE) {
                        if (slots[v].streamId == streamId) {
                            slots[v].release();
                        }
                    }
                }
                started = true;
            }
        }
        // A missing or out-of-range buffer frees the reserved slot so obtainUnusedPlayer can hand
        // it out again.
        if (!started) slots[playerId].state = SoundSlot.VS_FREE;
        return started;
    }
    @NativeUse
    synchronized void stop(int playerId) {
        // Only playing slots are stopped, and the slot goes straight back to free instead of
        // waiting for obtainUnusedPlayer to notice the stop.
        if (slots[playerId].state >= SoundSlot.VS_PLAYING) {
            slots[playerId].buffer.audio.stop(slots[playerId].streamId);
            slots[playerId].state = SoundSlot.VS_FREE;
        }
    }
    @NativeUse
    synchronized void pause(int playerId) {
        if (slots[playerId].state >= SoundSlot.VS_PLAYING) {
            slots[playerId].buffer.audio.pause(slots[playerId].streamId);
            // Pause and resume keep the slot in the playing state and only flip the playing flag.
            slots[playerId].playing = false;
        }
    }
    @NativeUse
    synchronized void resume(int playerId) {
        if (slots[playerId].state >= SoundSlot.VS_PLAYING) {
            slots[playerId].buffer.audio.resume(slots[playerId].streamId);
            slots[playerId].playing = true;
        }
    }
    @NativeUse
    synchronized void setVolume(int playerId, float volume) {
        // Settings are stored even on an idle slot, and startPlayback applies them to the next
        // stream.
        slots[playerId].setVolume(volume);
    }
    @NativeUse
    synchronized void setRate(int playerId, float rate) {
        slots[playerId].setRate(rate);
    }
    @NativeUse
    synchronized void setLooping(int playerId, boolean loop) {
        slots[playerId].setLooping(loop);
    }
    boolean slotHasStopped(int playerId) {
        return slots[playerId].isStopped();
    }
    @NativeUse
    synchronized boolean hasStopped(int playerId) {
        // Free (0) and released (-1) slots count as stopped without asking the pool; reserved and
        // playing slots defer to it.
        return slots[playerId].state <= SoundSlot.VS_FREE || slotHasStopped(playerId);
    }

}
