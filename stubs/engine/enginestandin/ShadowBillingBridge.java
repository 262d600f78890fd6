/*
 * Engine stand-in (see Engine): billing results reaching the engine.
 */
package enginestandin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.welletec.android.library.BillingBridge")
public class ShadowBillingBridge {
    @Implementation
    protected void a(int marker, Object param1, boolean param2) {
        Engine.call("BillingBridge.a", marker, param1, param2);
    }
}
