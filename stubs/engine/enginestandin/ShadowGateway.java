/*
 * Engine stand-in (see Engine): Gateway's natives. The renderer draws nothing.
 */
package enginestandin;

import com.welletec.android.library.Gateway;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Gateway.class)
public class ShadowGateway {
    @Implementation protected static void inputTouchEvent(double time, int deviceId, int type, float x, float y, float realPressure, float generalPressure) { Engine.call("Gateway.inputTouchEvent", deviceId, type, x, y); }
    @Implementation protected static void inputBackButtonPress(double time) { Engine.call("Gateway.inputBackButtonPress"); }
    @Implementation protected static void inputOptionsButtonPress(double time) { Engine.call("Gateway.inputOptionsButtonPress"); }
    @Implementation protected static void inputResponseToAskForReview(int response) { Engine.call("Gateway.inputResponseToAskForReview", response); }
    @Implementation protected static void inputLocalNotificationAction(String id, String text, boolean foreground) { Engine.call("Gateway.inputLocalNotificationAction", id, text, foreground); }
    @Implementation protected static void inputOnlineStatus(boolean online, boolean changed) { Engine.call("Gateway.inputOnlineStatus", online, changed); }
    @Implementation protected static void inputMusicAllowed(boolean allowed) { Engine.call("Gateway.inputMusicAllowed", allowed); }
    @Implementation protected static void mainThreadOnInitialisation(boolean resuming) { Engine.call("Gateway.mainThreadOnInitialisation", resuming); }
    @Implementation protected static void mainThreadPauseResume(boolean isPaused) { Engine.call("Gateway.mainThreadPauseResume", isPaused); }
    @Implementation protected static void mainThreadUpdate() { Engine.call("Gateway.mainThreadUpdate"); }
    @Implementation protected static void onRenderSurfaceCreated() { Engine.call("Gateway.onRenderSurfaceCreated"); }
    @Implementation protected static void onRenderSurfaceChanged(int w, int h, int rotation) { Engine.call("Gateway.onRenderSurfaceChanged", w, h, rotation); }
    @Implementation protected static boolean onRenderDrawFrame() { return true; }
    @Implementation protected static void nativeActivityCreate(Class<?> javaClass, Object javaObject) { Engine.call("Gateway.nativeActivityCreate", javaClass.getSimpleName()); }
    @Implementation protected static void nativeActivityDestroy() { Engine.call("Gateway.nativeActivityDestroy"); }
}
