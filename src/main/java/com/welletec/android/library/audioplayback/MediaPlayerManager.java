/*
 * Lets callers stream asset sounds through a fixed number of PooledSoundPlayer slots. load stores
 * an opened descriptor in the first free sound slot and returns that slot as the sound id. prepare
 * reserves an idle stream slot, hands it that descriptor and returns a 1-based stream id, with 0
 * meaning failure. Every stream-id call maps id n to players[n-1]. The MediaPlayers themselves
 * come from a PlayerPool registered with the global sound system. addPlayer and removePlayer
 * attach every stream to that pool or detach it, holding the lock. After stopAll, playerCount is
 * 0, so stream-id calls do nothing.
 */
package com.welletec.android.library.audioplayback;

import android.content.res.AssetFileDescriptor;
import android.util.Log;

import com.welletec.android.library.FatApp;
import com.welletec.android.library.audiostub.CompletionListener;
import com.welletec.android.library.audiostub.MusicDataProxy;
import com.welletec.android.library.audiostub.MusicPool;
import com.welletec.android.library.audiostub.Playable;
import com.welletec.android.library.audiostub.PlayerRegistrar;
import com.welletec.android.library.audiostub.MusicPoolConfig;

/**
 * Manages MediaPlayer resources for sound streaming.
 */
public class MediaPlayerManager implements MusicPool, PlayerRegistrar {
    /**
     * Guards players and playerCount in stopAll, addPlayer and removePlayer.
     */
    final Object lock;
    /**
     * This is the upper bound for every stream id. It starts at streamCount and becomes 0 once
     * stopAll has run.
     */
    int playerCount;
    PooledSoundPlayer[] players;
    final PlayerPool pool;

    /**
     * Indexed by sound id, where null marks a free slot. filenames is kept parallel to it.
     */
    AssetFileDescriptor[] descriptors;
    String[] filenames;

    void log(String message) {
        Log.i("PWPool", message);
    }

    public MediaPlayerManager(MusicPoolConfig settings) {
        lock = new Object();

        playerCount = settings.streamCount;
        players = new PooledSoundPlayer[playerCount];
        for (int i = 0; i < playerCount; i++) {
            players[i] = new PooledSoundPlayer();
        }
        // Sized to match the stream slots, so each stream can hold one MediaPlayer at a time.
        pool = new PlayerPool(this, playerCount);
        FatApp.soundSystem.addPlayer(pool);

        descriptors = new AssetFileDescriptor[settings.soundCount];
        filenames = new String[settings.soundCount];
    }

    @Override
    public String getName() {
        return "MediaPlayerPool";
    }

    @Override
    public void stopAll() {
        synchronized (lock) {
            for (PooledSoundPlayer p : players) {
                p.release();
            }
            // playerCount is zeroed alongside nulling players, so the stream-id range checks
            // reject every id afterwards.
            playerCount = 0;
            players = null;
        }

        FatApp.soundSystem.removePlayer(pool);

        // Descriptors are closed only after the streams have given back their players and the pool
        // is unregistered.
        for (AssetFileDescriptor a : descriptors) {
            if (a != null) MusicDataProxy.closeFd(a);
        }
        descriptors = null;
        filenames = null;
    }

    /**
     * Retrieve an unused PooledSoundPlayer slot.
     *
     * @return the index of the player, or -1 if none is available
     */
    int acquireSlot() {
        for (int i=0; i<playerCount; i++) {
            // State 0 marks an idle slot. assignSlot sets it to 1 so the slot is not handed out
            // twice.
            if (players[i].state==0) {
                // The slot id is one above the index, so it equals the stream id that prepare
                // returns.
                players[i].assignSlot(pool, i+1);
                return i;
            }
        }
        log("Failed to find unused player");
        return -1;
    }

    @Override
    public int load(MusicDataProxy file) {
        AssetFileDescriptor fd = file.openFd();
        if (fd != null) {
            // Find a free slot in the soundDescriptors array.
            int i;
            for (i=0; i<descriptors.length; i++) {
                if (descriptors[i] == null) {
                    descriptors[i] = fd;
                    filenames[i] = file.mFilename;
                    return i;
                }
            }
            // When every sound slot is taken, the descriptor just opened is closed rather than
            // kept.
            MusicDataProxy.closeFd(fd);
        }
        // The same out-of-range id is returned whether openFd failed or the table is full. For
        // example, with 8 slots the result is 8, which unload and prepare both ignore.
        return descriptors.length;
    }

    @Override
    public void unload(int soundId) {
        if (soundId >= 0 && soundId < descriptors.length) {
            AssetFileDescriptor fd = descriptors[soundId];
            if (fd != null) {
                MusicDataProxy.closeFd(fd);
                descriptors[soundId] = null;
            }
        }
    }

    @Override
    public int prepare(int soundId, CompletionListener listener) {
        if (soundId >= 0 && soundId < descriptors.length) {
            // A stream slot is reserved before the descriptor is checked.
            int index = acquireSlot();
            if (index >= 0) {
                AssetFileDescriptor descriptor = descriptors[soundId];
                if (descriptor != null) {
                    players[index].prepare(descriptor, filenames[soundId], pool, listener);
                    // Slot index 0 is returned as stream id 1, which leaves 0 free to signal
                    // failure.
                    return index + 1;
                }
            }
        }
        return 0;
    }

    @Override
    public void pause(int streamId) {
        // Valid ids run from 1 to playerCount inclusive. For example, id 3 maps to players[2].
        if (streamId > 0 && streamId <= playerCount) {
            players[streamId - 1].pause();
        }
    }

    @Override
    public void resume(int streamId) {
        if (streamId > 0 && streamId <= playerCount) {
            players[streamId - 1].play();
        }
    }

    @Override
    public void release(int streamId) {
        if (streamId > 0 && streamId <= playerCount) {
            players[streamId - 1].release();
        }
    }

    @Override
    public void setVolume(int streamId, float fVolume) {
        if (streamId > 0 && streamId <= playerCount) {
            players[streamId - 1].setVolume(fVolume);
        }
    }

    @Override
    public void setLooping(int streamId, boolean bLoop) {
        if (streamId > 0 && streamId <= playerCount) {
            players[streamId - 1].setLooping(bLoop);
        }
    }

    @Override
    public void seekTo(int streamId, int msec) {
        if (streamId > 0 && streamId <= playerCount) {
            players[streamId - 1].seekTo(msec);
        }
    }

    @Override
    public int getCurrentPosition(int streamId) {
        if (streamId > 0 && streamId <= playerCount) {
            return players[streamId - 1].getPosition();
        }
        // An invalid stream id reads as position 0.
        return 0;
    }

    @Override
    public void addPlayer(Playable p) {
        synchronized (lock) {
            for (int i=0; i<playerCount; i++) {
                if (players[i] != null) {
                    // The registrar passed in must be a PlayerPool, or this cast throws.
                    players[i].attach((PlayerPool) p);
                }
            }
        }
    }

    @Override
    public void removePlayer(Playable p) {
        synchronized (lock) {
            for (int i=0; i<playerCount; i++) {
                if (players[i] != null) {
                    players[i].detach();
                }
            }
        }
    }
}
