/*
 * Stand-in for the device's audio output, over Robolectric's AudioTrack: it outputs at 48000 Hz,
 * 16-bit writes are taken whole and count as played at once, and a stopped track plays out, so its
 * head reads 0 again.
 */
package enginestandin;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

@Implements(AudioTrack.class)
public class ShadowAudioDevice extends ShadowAudioTrack {
    private int framesWritten;

    /** The device's output rate, as a phone's mixer gives it. */
    @Implementation
    protected static int native_get_output_sample_rate(int streamType) {
        return 48000;
    }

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
