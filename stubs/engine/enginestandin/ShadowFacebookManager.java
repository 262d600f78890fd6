/*
 * Engine stand-in (see Engine): FacebookManager's results reaching the engine.
 */
package enginestandin;

import android.os.Bundle;

import com.welletec.android.library.FacebookManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FacebookManager.class)
public class ShadowFacebookManager {
    @Implementation protected static void dir(Bundle request) { Engine.call("FacebookManager.dir", request); }
    @Implementation protected static void dis() { Engine.call("FacebookManager.dis"); }
    @Implementation protected static void cdip(String error) { Engine.call("FacebookManager.cdip", error); }
    @Implementation protected static void css(boolean cancelled, String error, String postId) { Engine.call("FacebookManager.css", cancelled, error, postId); }
    @Implementation protected static void clia(String error) { Engine.call("FacebookManager.clia", error); }
    @Implementation protected static void cloa(String error) { Engine.call("FacebookManager.cloa", error); }
    @Implementation protected static void sli() { Engine.call("FacebookManager.sli"); }
    @Implementation protected static void slo() { Engine.call("FacebookManager.slo"); }
    @Implementation protected static void des() { Engine.call("FacebookManager.des"); }
    @Implementation protected static void cder(String error) { Engine.call("FacebookManager.cder", error); }
    @Implementation protected static void cgp(String error) { Engine.call("FacebookManager.cgp", error); }
    @Implementation protected static void gprs() { Engine.call("FacebookManager.gprs"); }
    @Implementation protected static void gpr(String[] data) { Engine.call("FacebookManager.gpr", (Object) data); }
    @Implementation protected static void gpre() { Engine.call("FacebookManager.gpre"); }
    @Implementation protected static void cfpr(boolean granted) { Engine.call("FacebookManager.cfpr", granted); }
}
