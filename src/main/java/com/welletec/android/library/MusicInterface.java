/*
 * Holds one shared music pool in a static field: the native-called constructor builds it from
 * integer settings, release stops every sound and clears it, and getSchemeName reports its name or
 * null.
 */
package com.welletec.android.library;

import com.welletec.android.library.audiostub.MusicPool;
import com.welletec.android.library.audiostub.MusicPoolConfig;
import com.welletec.android.trunk.NativeUse;

public class MusicInterface {
   public static MusicPool audioBackend;

   @NativeUse
   MusicInterface(int[] settings) {
      MusicPoolConfig params = new MusicPoolConfig(settings);
      audioBackend = FatApp.soundSystem.createMusicPool(params);
   }

   @NativeUse
   void release() {
      if(audioBackend != null) {
         audioBackend.stopAll();
         audioBackend = null;
      }

   }

   @NativeUse
   String getSchemeName() {
      return audioBackend != null?audioBackend.getName():null;
   }
}
