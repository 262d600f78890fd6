/*
 * Plays one music file through the shared pool, which each player reads from
 * MusicInterface.audioBackend once, when it is built. The constructor loads the file to a source
 * id and prepares a play handle. Volume, looping, state and position are kept in a MusicTrackState
 * and pushed to the pool only while a handle exists (handle > 0). All public methods except
 * release run under a private lock.
 */
package com.welletec.android.library;

import com.welletec.android.library.audiostub.MusicDataProxy;
import com.welletec.android.library.audiostub.MusicPool;
import com.welletec.android.trunk.NativeUse;

public class MusicPlayer {
   protected int prepared;
   int listenerGeneration;
   int playHandle;
   private Object lock = new Object();
   MusicTrackState playState = new MusicTrackState(this);
   /**
    * -1 means no source is loaded; prepareSound and resetPlayer both test for this.
    */
   private int sourceId = -1;
   final MusicPool audio = MusicInterface.audioBackend;
   final long sessionId;

   /**
    * prepared becomes 1 only when the pool returns a positive handle.
    */
   protected void prepareSound() {
      if(this.sourceId >= 0) {
         this.playHandle = this.audio.prepare(this.sourceId, new MusicPlayerListener(this));
         if(this.playHandle > 0) {
            this.prepared = 1;
         }
      }

   }

   /**
    * The handle and source are given back only if a prepare once succeeded; the track state is
    * replaced either way, so stored volume, looping and position are lost.
    */
   protected void resetPlayer() {
      if(this.prepared != 0) {
         if(this.playHandle > 0) {
            this.audio.release(this.playHandle);
            this.playHandle = 0;
         }

         if(this.sourceId >= 0) {
            this.audio.unload(this.sourceId);
            this.sourceId = -1;
         }

         this.prepared = 0;
      }

      this.playState = new MusicTrackState(this);
   }

   @NativeUse
   public MusicPlayer(String path, long sessionId) {
      this.sessionId = sessionId;
      synchronized(this.lock) {
         this.sourceId = this.audio.load(new MusicDataProxy(path));
         this.prepareSound();
      }
   }

   @NativeUse
   public void release() {
      this.resetPlayer();
   }

   @NativeUse
   public void setVolume(float volume) {
      synchronized(this.lock) {
         this.playState.volume = volume;
         if(this.playHandle > 0) {
            this.audio.setVolume(this.playHandle, this.playState.volume);
         }

      }
   }

   @NativeUse
   public void setLoops(boolean loops) {
      synchronized(this.lock) {
         this.playState.looping = loops;
         if(this.playHandle > 0) {
            this.audio.setLooping(this.playHandle, this.playState.looping);
         }

      }
   }

   @NativeUse
   public void play() {
      synchronized(this.lock) {
         // State 1 is playing, and a repeat play sends nothing to the pool. stop zeroes the
         // handle, so the next play prepares a new one and reapplies the stored volume and looping
         // before resuming.
         if(this.playState.state != 1) {
            if(this.playHandle == 0) {
               this.playHandle = this.audio.prepare(this.sourceId, new MusicPlayerListener(this));
               if(this.playHandle > 0) {
                  this.audio.setVolume(this.playHandle, this.playState.volume);
                  this.audio.setLooping(this.playHandle, this.playState.looping);
               }
            }

            if(this.playHandle > 0) {
               this.audio.resume(this.playHandle);
            }
         }

         // Set even when no handle could be prepared.
         this.playState.state = 1;
      }
   }

   @NativeUse
   public void stop() {
      synchronized(this.lock) {
         // A second stop leaves the pool alone; the position returns to 0 either way.
         if(this.playState.state != MusicTrackState.STATE_DONE) {
            if(this.playHandle > 0) {
               this.audio.release(this.playHandle);
            }

            this.playHandle = 0;
         }

         this.playState.state = MusicTrackState.STATE_DONE;
         this.playState.positionMs = 0;
      }
   }

   @NativeUse
   public synchronized void pause() {
      synchronized(this.lock) {
         if(this.playState.state == 1 && this.playHandle > 0) {
            this.audio.pause(this.playHandle);
         }

         // State 2 is recorded even without a handle, so a later play resumes.
         this.playState.state = 2;
      }
   }

   @NativeUse
   public void setTime(double seconds) {
      // Seconds are cut to whole milliseconds, e.g. 1.2345 s becomes 1234 ms.
      int millis = (int)(1000.0D * seconds);
      synchronized(this.lock) {
         this.playState.positionMs = millis;
         if(this.playHandle > 0) {
            this.audio.seekTo(this.playHandle, millis);
         }

      }
   }

   @NativeUse
   public double getTime() {
      synchronized(this.lock) {
         // Without a handle the last stored position is returned; float division gives roughly
         // 1.234 for 1234 ms.
         if(this.playHandle > 0) {
            this.playState.positionMs = this.audio.getCurrentPosition(this.playHandle);
         }

         return (double)((float)this.playState.positionMs / 1000.0F);
      }
   }

   final native void onPlaybackComplete(long sessionId);
}
