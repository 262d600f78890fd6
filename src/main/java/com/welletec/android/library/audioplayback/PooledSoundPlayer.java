package com.welletec.android.library.audioplayback;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.welletec.android.library.audiostub.CompletionListener;

import java.io.IOException;

/**
 * The PooledSoundPlayer manages and controls MediaPlayer instances. These
 * instances are shared with a PlayerPool, so that they can be resetted when not
 * used for playback streams.
 */
public class PooledSoundPlayer implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    /**
     * Guarded by playerLock; null whenever no pooled MediaPlayer is held, such as while detached
     * or after release.
     */
    MediaPlayer player;
    AssetFileDescriptor descriptor;
    CompletionListener completionListener;
    Object playerLock;
    /**
     * 0 means free, 1 means a slot is assigned, 2 means a stream has been prepared. Setters act
     * only from 1 upward, transport calls only at 2.
     */
    volatile int state = 0;

    volatile float volume;
    /**
     * Saved position in milliseconds, kept across detach so that preparePlayer can seek back to
     * it.
     */
    volatile int seekPosition;
    volatile boolean looping;
    volatile boolean playing;

    boolean enabled = true;
    volatile boolean attached;
    volatile boolean prepared;

    int slotId;
    PlayerPool pool;

    public PooledSoundPlayer() {
        super();
        this.playerLock = new Object();
        this.volume = 1.0f;
    }

    void log(String msg) {
    }

    /**
     * Acquire a MediaPlayer from the pool and prepare it for playback.
     * Can only be called when the descriptor has been set and the object is attached.
     * @param playerPool the pool to retrieve a player from
     */
    private void preparePlayer(PlayerPool playerPool) {
        // If no pooled player is free, the whole stream is released rather than left in state 2
        // with no player.
        MediaPlayer acquiredPlayer = playerPool.acquirePlayer();
        if (acquiredPlayer == null) {
            log("Failed to obtain a media player from the pool.");
            release();
        } else {
            synchronized (playerLock) {
                player = acquiredPlayer;
                player.setOnPreparedListener(this);
                player.setOnCompletionListener(this);
                player.setOnErrorListener(this);
                try {
                    player.setDataSource(descriptor.getFileDescriptor(),
                            descriptor.getStartOffset(),
                            descriptor.getLength());
                    // Synchronous prepare, so the seek below and start() can follow at once.
                    // A stream that fails to prepare is released, as when no player is free.
                    player.prepare();
                    if (seekPosition > 0) {
                        player.seekTo(seekPosition);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    release();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    release();
                } catch (IOException e) {
                    e.printStackTrace();
                    release();
                }
            }
            // Called outside playerLock because start() takes the lock itself.
            if (playing && state == 2) {
                start();
            }
        }
    }

    /**
     * Assign an arbitrary id to this player. This is used to identify this player when reporting events like the completion.
     * @param pool the player pool which will operate on this player
     * @param slotId the arbitrary id
    */
    void assignSlot(PlayerPool pool, int slotId) {
        // Set before the lock so acquireSlot sees the slot as taken as soon as possible.
        state = 1;
        synchronized (this) {
            this.pool = pool;
            this.slotId = slotId;
        }
    }

    /**
     * Set the volume of the stream.
     * @param volume 0-1
     */
    public void setVolume(float volume) {
        if (state >= 1) {
            this.volume = volume;
            synchronized (playerLock) {
                if (player != null) {
                    player.setVolume(this.volume, this.volume);
                }
            }
        }
    }

    /**
     * Set the looping flag of the stream.
     * @param looping whether or not to enable looping
     */
    public void setLooping(boolean looping) {
        if (state >= 1) {
            this.looping = looping;
            synchronized (playerLock) {
                if (player != null) {
                    player.setLooping(this.looping);
                }
            }
        }
    }

    /**
     * Initialise playback of a stream.
     * @param assetFd the descriptor of the file to play
     * @param filename the name of the file
     * @param playerPool the player pool to retrieve a player from
     * @param listener a completion listener
     */
    public void prepare(AssetFileDescriptor assetFd, String filename, PlayerPool playerPool, CompletionListener listener) {
        synchronized (this) {
            descriptor = assetFd;
            // Volume is set to 0 here; play() later applies the stored volume through start().
            setVolume(0.0f);
            setLooping(false);
            completionListener = listener;
            prepared = false;
            seekPosition = 0;
            playing = false;
            state = 2;
            // A player still held from an earlier stream goes back to the pool first.
            synchronized (playerLock) {
                if (player != null) returnToPool();
            }
            // When not attached, the stream stays in state 2 with no player, and attach() prepares
            // it later.
            if (attached) preparePlayer(playerPool);
        }
    }

    /**
     * Pause the stream.
     */
    public void pause() {
        synchronized (this) {
            if (playing) {
                playing = false;
                // While detached, only the flag changes. It is applied when the player is next
                // prepared.
                if (attached && state == 2) pausePlayer();
            }
        }
    }

    /**
     * Start the stream.
     */
    public void play() {
        synchronized (this) {
            if (!playing) {
                playing = true;
                if (attached && state == 2) start();
            }
        }
    }

    /**
     * Detach the player from the pool. This will save the state of the stream and return the MediaPlayer instance to the pool.
     */
    void detach() {
        synchronized (this) {
            attached = false;
            // The position is saved and the MediaPlayer goes back to the pool, but state stays 2
            // so attach() can restore it.
            if (state == 2) stopAndSave();
            notifyAll();
        }
    }

    /**
     * Attach the player to the pool. This will retrieve a MediaPlayer instance and restore the state of a saved stream.
     * @param poolToAttach the player pool to attach to
     */
    void attach(PlayerPool poolToAttach) {
        synchronized (this) {
            attached = true;
            if (state == 2) preparePlayer(poolToAttach);
        }
    }

    /**
     * Start the MediaPlayer instance.
     */
    void start() {
        synchronized (playerLock) {
            // Volume and looping are applied again because a MediaPlayer taken from the pool has
            // been reset.
            player.setVolume(volume, volume);
            player.setLooping(looping);
            player.start();
        }
    }

    /**
     * Pause the MediaPlayer instance.
     */
    void pausePlayer() {
        synchronized (playerLock) {
            player.pause();
        }
    }

    /**
     * Seek to a position in the stream.
     * @param pos the position in milliseconds
     */
    public void seekTo(int pos) {
        if (state >= 1) {
            this.seekPosition = pos;
            synchronized (playerLock) {
                // A slot with no prepared stream has no player yet; the position is kept for it.
                if (attached && player != null) player.seekTo(pos);
            }
        }
    }

    /**
     * Get the current playback position of the stream in milliseconds.
     * @return the position
     */
    public int getPosition() {
        if (state >= 1) {
            synchronized (playerLock) {
                if (attached && player != null) {
                    this.seekPosition = player.getCurrentPosition();
                }
            }
            // While detached, this returns the position saved by stopAndSave or seekTo.
            return this.seekPosition;
        } else {
            return 0;
        }
    }

    /**
     * Stop playback and save the state of the stream.
     */
    void stopAndSave() {
        synchronized (playerLock) {
            player.setVolume(0.0f, 0.0f);
            seekPosition = player.getCurrentPosition();
            returnToPool();
        }
    }

    /**
     * Return the MediaPlayer instance to the pool and reset the state of the stream.
     */
    public void release() {
        synchronized (this) {
            if (state != 0) {
                // Lock order is this first, then playerLock. The MediaPlayer callbacks below use
                // the same order.
                slotId = 0;
                descriptor = null;
                completionListener = null;
                synchronized (playerLock) {
                    if (player != null) returnToPool();
                }
                state = 0;
            }
        }
    }

    /**
     * Return the MediaPlayer instance to the pool. Must be called while holding the player lock.
     */
    private void returnToPool() {
        pool.releasePlayer(player);
        player = null;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        synchronized (this) {
            synchronized (playerLock) {
                // Callbacks from a MediaPlayer this object no longer holds are ignored.
                if (mp == player) {
                    log("Player prepared");
                    prepared = true;
                    notifyAll();
                }
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        synchronized (this) {
            if (state == 2) {
                synchronized (playerLock) {
                    if (mp == player) {
                        log("Playback completed");
                        // With a listener, the stream stays alive and the listener decides what to
                        // do. Without one, the slot is freed automatically.
                        if (completionListener!=null) completionListener.onComplete(slotId);
                        else release();
                    }
                }
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        synchronized (playerLock) {
            if (mp == player) {
                log("Error");
            }
        }
        // Returning false lets MediaPlayer go on to call onCompletion after an error.
        return false;
    }
}
