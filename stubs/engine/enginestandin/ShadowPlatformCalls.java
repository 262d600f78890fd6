/*
 * Engine stand-in (see Engine): the answers of alerts and downloads reaching the engine.
 */
package enginestandin;

import com.welletec.android.framework.FatAppDownload;
import com.welletec.android.framework.NativeAlerts;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class ShadowPlatformCalls {
    @Implements(NativeAlerts.class)
    public static class ShadowNativeAlerts {
        @Implementation
        protected static void resultFunction(int alertId, boolean cancelled, String text) {
            Engine.call("NativeAlerts.resultFunction", alertId, cancelled, text);
        }
    }

    @Implements(FatAppDownload.class)
    public static class ShadowFatAppDownload {
        @Implementation
        protected static void downloadFailed(int callId) {
            Engine.call("FatAppDownload.downloadFailed", callId);
        }

        @Implementation
        protected static void downloadCompleted(int callId, int[] chunkSizes, byte[][] chunks) {
            StringBuilder data = new StringBuilder();
            for (int i = 0; i < chunks.length; i++) data.append(new String(chunks[i], 0, chunkSizes[i], java.nio.charset.StandardCharsets.UTF_8));
            Engine.call("FatAppDownload.downloadCompleted", callId, chunkSizes, data);
        }
    }
}
