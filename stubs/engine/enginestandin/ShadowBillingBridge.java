/*
 * Engine stand-in (see Engine): billing results reaching the engine. Products are shown by the
 * fields the engine reads: {id, title, description, price}.
 */
package enginestandin;

import com.welletec.android.framework.fatappbilling.ProductData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.welletec.android.library.BillingBridge")
public class ShadowBillingBridge {
    @Implementation
    protected void a(int marker, Object param1, boolean param2) {
        Object shown = param1;
        if (param1 instanceof ProductData[]) {
            StringBuilder products = new StringBuilder("[");
            for (ProductData p : (ProductData[]) param1) {
                if (products.length() > 1) products.append(", ");
                products.append('{').append(p.mId).append(", ").append(p.mTitle).append(", ")
                        .append(p.mDescription).append(", ").append(p.mPrice).append('}');
            }
            shown = products.append(']');
        }
        Engine.call("BillingBridge.a", marker, shown, param2);
    }
}
