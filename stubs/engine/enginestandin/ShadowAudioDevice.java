/*
 * Stand-in for the device's audio output, over Robolectric's AudioTrack: 16-bit writes are taken
 * whole and count as played at once, and a stopped track plays out, so its head reads 0 again.
 */
package enginestandin;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

@Implements(AudioTrack.class)
public class ShadowAudioDevice extends ShadowAudioTrack {
    private int framesWritten;

    @Implementation
    protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
        synchronized (this) {
            framesWritten += size;
        }
        return size;
    }

    @Implementation
    protected void native_stop() {
        synchronized (this) {
            framesWritten = 0;
        }
    }

    @Override
    @Implementation
    protected synchronized int getPlaybackHeadPosition() {
        return framesWritten + super.getPlaybackHeadPosition();
    }
}
