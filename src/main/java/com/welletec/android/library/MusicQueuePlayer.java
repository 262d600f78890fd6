/*
 * Plays a list of music files as stages through the shared pool. prepare loads every file, makes
 * the start stage the active handle and, when a later stage exists, prepares that stage as the
 * next handle. promoteNextHandle moves the next handle into the active slot. play, pause and
 * setVolume act only on the active handle, while setStageCap and selectStage do nothing.
 */
package com.welletec.android.library;

import com.welletec.android.library.audiostub.MusicDataProxy;
import com.welletec.android.library.audiostub.MusicPool;
import com.welletec.android.trunk.NativeUse;

public class MusicQueuePlayer {
   protected int activeHandle;
   protected int nextHandle;
   protected int[] handles;
   protected float volume;
   int lastIndex;
   int currentIndex;
   int playState;
   int listenerGeneration;
   private QueuePlayerListener preparedListener;
   final MusicPool audio = MusicInterface.audioBackend;

   /**
    * Both handles are released and every loaded source unloaded; handles and play state return to
    * zero, while the indices are left for prepare to set.
    */
   private void resetQueue() {
      this.preparedListener = new QueuePlayerListener(this);
      if(this.activeHandle > 0) {
         this.audio.release(this.activeHandle);
      }

      if(this.nextHandle > 0) {
         this.audio.release(this.nextHandle);
      }

      if(this.handles != null) {
         for(int sourceId : this.handles) {
            this.audio.unload(sourceId);
         }
      }

      this.handles = null;
      this.playState = 0;
      this.activeHandle = 0;
      this.nextHandle = 0;
   }

   @NativeUse
   public void release() {
      this.resetQueue();
   }

   @NativeUse
   public void setStageCap(int stageCap) {
   }

   /**
    * Each promoted handle gets the stored volume and looping on; resume is sent only when the
    * queue is in state 1 (playing).
    */
   protected void promoteNextHandle() {
      this.activeHandle = this.nextHandle;
      this.nextHandle = 0;
      if(this.activeHandle != 0) {
         this.audio.setVolume(this.activeHandle, this.volume);
         this.audio.setLooping(this.activeHandle, true);
         if(this.playState == 1) {
            this.audio.resume(this.activeHandle);
         }
      }

   }

   protected boolean advanceStage() {
      // Moves forward only while a later stage exists, e.g. with three paths and current index 2
      // it returns false.
      if(this.currentIndex + 1 <= this.lastIndex) {
         ++this.currentIndex;
         return true;
      } else {
         return false;
      }
   }

   protected void prepareCurrentStage() {
      this.nextHandle = this.audio.prepare(this.handles[this.currentIndex], this.preparedListener);
   }

   @NativeUse
   public synchronized void prepare(String[] paths, float volume, int startStage) {
      this.resetQueue();
      this.volume = volume;
      this.lastIndex = -1;
      this.currentIndex = -1;
      // With no paths both indices stay -1 and nothing is loaded or prepared.
      if(paths.length > 0) {
         this.lastIndex = paths.length - 1;
         this.currentIndex = startStage;
         // An out-of-range start stage falls back to the last one, e.g. startStage 5 with three
         // paths gives 2.
         if(this.currentIndex > this.lastIndex || this.currentIndex < 0) {
            this.currentIndex = this.lastIndex;
         }

         this.handles = new int[paths.length];

         for(int index = 0; index < paths.length; ++index) {
            this.handles[index] = this.audio.load(new MusicDataProxy(paths[index]));
         }

         this.prepareCurrentStage();
         this.promoteNextHandle();
         // When a following stage exists it is prepared as next and the active handle stops
         // looping; a start stage that is the last keeps looping.
         if(this.advanceStage()) {
            this.prepareCurrentStage();
            this.audio.setLooping(this.activeHandle, false);
         }

      }
   }

   @NativeUse
   public void selectStage(int stage) {
   }

   @NativeUse
   public synchronized void play() {
      // Only a change of state reaches the pool, so repeated play or pause calls are ignored.
      if(this.playState != 1) {
         this.audio.resume(this.activeHandle);
         this.playState = 1;
      }

   }

   @NativeUse
   public synchronized void pause() {
      if(this.playState != 2) {
         this.audio.pause(this.activeHandle);
         this.playState = 2;
      }

   }

   @NativeUse
   public synchronized void setVolume(float volume) {
      this.volume = volume;
      this.audio.setVolume(this.activeHandle, this.volume);
   }
}
