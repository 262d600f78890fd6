/*
 * Engine stand-in (see Engine): the engine's audio. It plays nothing; ids are counted out so the
 * Java side can go on, a sound effect counts as playing until it is stopped, and every resource can
 * be had.
 */
package enginestandin;

import com.welletec.android.library.MusicPlayer;
import com.welletec.android.library.audiostub.CompletionListener;
import com.welletec.android.library.audiostub.MusicDataProxy;
import com.welletec.android.library.audiostub.SoundDataProxy;
import com.welletec.android.library.audiostub.TrackChooser;
import com.welletec.android.library.opensl.NativeMonitoredResource;
import com.welletec.android.library.opensl.OpenSLMusicPool;
import com.welletec.android.library.opensl.OpenSLSoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.atomic.AtomicInteger;

public class ShadowAudio {
    static final AtomicInteger ids = new AtomicInteger();
    static final java.util.Set<Integer> playing = java.util.Collections.synchronizedSet(new java.util.HashSet<Integer>());

    @Implements(MusicPlayer.class)
    public static class ShadowMusicPlayer {
        @Implementation protected void onPlaybackComplete(long sessionId) { Engine.call("MusicPlayer.onPlaybackComplete", sessionId); }
    }

    @Implements(SoundDataProxy.class)
    public static class ShadowSoundDataProxy {
        /** One frame of silence, with the frame of padding on each side that the players read around it. */
        @Implementation
        protected short[] createBufferMono(int frameSize, int outputSize) {
            Engine.call("SoundDataProxy.createBufferMono", frameSize, outputSize);
            return new short[frameSize + 2 * outputSize];
        }
    }

    @Implements(OpenSLSoundPool.class)
    public static class ShadowOpenSLSoundPool {
        @Implementation protected void nativeInit(int voices, int slots, int reserved, int rate) { Engine.call("OpenSLSoundPool.nativeInit", voices, slots, reserved, rate); }
        @Implementation protected void nativeRelease() { Engine.call("OpenSLSoundPool.nativeRelease"); }
        @Implementation protected int load(SoundDataProxy in) { Engine.call("OpenSLSoundPool.load"); return ids.incrementAndGet(); }
        @Implementation protected int play(int id, float volume, float rate, boolean looping) {
            Engine.call("OpenSLSoundPool.play", id, volume, rate, looping);
            int stream = ids.incrementAndGet();
            playing.add(stream);
            return stream;
        }
        @Implementation protected void setVolume(int id, float volume) { Engine.call("OpenSLSoundPool.setVolume", id, volume); }
        @Implementation protected void setPlaybackRate(int id, float rate) { Engine.call("OpenSLSoundPool.setPlaybackRate", id, rate); }
        @Implementation protected void stop(int id) { Engine.call("OpenSLSoundPool.stop", id); playing.remove(id); }
        @Implementation protected void setLooping(int id, boolean looping) { Engine.call("OpenSLSoundPool.setLooping", id, looping); }
        @Implementation protected void unload(int id) { Engine.call("OpenSLSoundPool.unload", id); }
        @Implementation protected void pause(int id) { Engine.call("OpenSLSoundPool.pause", id); }
        @Implementation protected void resume(int id) { Engine.call("OpenSLSoundPool.resume", id); }
        @Implementation protected boolean hasStopped(int id) { return !playing.contains(id); }
    }

    @Implements(OpenSLMusicPool.class)
    public static class ShadowOpenSLMusicPool {
        static final java.util.Map<Integer, CompletionListener> listeners = new java.util.concurrent.ConcurrentHashMap<>();

        /** The engine's side of a track ending: it tells the pool, with the listener it was given. */
        public static void endTrack(OpenSLMusicPool pool, int handle) {
            org.robolectric.util.ReflectionHelpers.callInstanceMethod(pool, "playbackComplete",
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(Object.class, listeners.get(handle)),
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, handle));
        }

        /**
         * The assets argument is ignored; only rate, cap and codecs appear in the recorded call.
         */
        @Implementation protected void nativeInit(int rate, int cap, Object assets, boolean codecs) { Engine.call("OpenSLMusicPool.nativeInit", rate, cap, codecs); }
        @Implementation protected void prepareQueueInterface(Object queue) { Engine.call("OpenSLMusicPool.prepareQueueInterface"); }
        @Implementation protected void nativeRelease() { Engine.call("OpenSLMusicPool.nativeRelease"); }
        @Implementation protected int load(MusicDataProxy in) { Engine.call("OpenSLMusicPool.load"); return ids.incrementAndGet(); }
        @Implementation protected void unload(int id) { Engine.call("OpenSLMusicPool.unload", id); }
        @Implementation protected int prepare(int id, CompletionListener handler) {
            Engine.call("OpenSLMusicPool.prepare", id);
            int handle = ids.incrementAndGet();
            listeners.put(handle, handler);
            return handle;
        }
        @Implementation protected void release(int id) { Engine.call("OpenSLMusicPool.release", id); }
        @Implementation protected void setVolume(int id, float volume) { Engine.call("OpenSLMusicPool.setVolume", id, volume); }
        @Implementation protected void setLooping(int id, boolean loop) { Engine.call("OpenSLMusicPool.setLooping", id, loop); }
        @Implementation protected void seekTo(int id, int ms) { Engine.call("OpenSLMusicPool.seekTo", id, ms); }
        @Implementation protected void resume(int id) { Engine.call("OpenSLMusicPool.resume", id); }
        @Implementation protected void pause(int id) { Engine.call("OpenSLMusicPool.pause", id); }
        /**
         * Always answers 0, whatever seekTo or play calls came before, since nothing plays.
         */
        @Implementation protected int getCurrentPosition(int id) { Engine.call("OpenSLMusicPool.getCurrentPosition", id); return 0; }
    }

    @Implements(className = "com.welletec.android.library.opensl.OpenSLMusicPool$QueueInterface")
    public static class ShadowQueueInterface {
        @Implementation protected int load(MusicDataProxy in) { Engine.call("QueueInterface.load"); return ids.incrementAndGet(); }
        @Implementation protected void unload(int id) { Engine.call("QueueInterface.unload", id); }
        @Implementation protected void play() { Engine.call("QueueInterface.play"); }
        @Implementation protected void pause() { Engine.call("QueueInterface.pause"); }
        @Implementation protected void setVolume(float volume) { Engine.call("QueueInterface.setVolume", volume); }
        /** The chooser the queue was last prepared with, through which the engine asks for each next track. */
        public static TrackChooser chooser;

        @Implementation protected int prepare(int id, TrackChooser chooser) { Engine.call("QueueInterface.prepare", id); ShadowQueueInterface.chooser = chooser; return id; }
        @Implementation protected void nativeRelease() { Engine.call("QueueInterface.nativeRelease"); }
    }

    @Implements(NativeMonitoredResource.class)
    public static class ShadowNativeMonitoredResource {
        /** Set by a test: the engine has no free players to hand out. */
        public static boolean noFreePlayers;

        @Implementation protected static void nativeRelease(long handle) { Engine.call("NativeMonitoredResource.nativeRelease", handle); }
        @Implementation protected static void nativeReady(long handle) { Engine.call("NativeMonitoredResource.nativeReady", handle); }
        /**
         * Empty and unrecorded, so update tasks never appear in Engine.calls, unlike every other
         * call here.
         */
        @Implementation protected static void nativeUpdateTask(long handle) { }
        @Implementation protected static void nativeNotReady(long handle) { Engine.call("NativeMonitoredResource.nativeNotReady", handle); }
        /**
         * Grants any handle and id any number of times unless noFreePlayers is set; nativeDrop
         * only records the call.
         */
        @Implementation protected static boolean nativeGrab(long handle, int id) { Engine.call("NativeMonitoredResource.nativeGrab", handle, id); return !noFreePlayers; }
        @Implementation protected static void nativeDrop(long handle, int id) { Engine.call("NativeMonitoredResource.nativeDrop", handle, id); }
    }
}
