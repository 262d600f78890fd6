/*
 * Engine stand-in (see Engine): binding always succeeds.
 */
package enginestandin;

import com.welletec.android.library.FatApp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FatApp.class)
public class ShadowFatApp {
    @Implementation
    protected static boolean bindNativeCode(int lFlags, int sdkInt, String model, String galleryFolder, String appVersion,
            String packName, String lang, int perforce, Object resourceAccess, Object facebookManager, Object billingBridge) {
        Engine.call("FatApp.bindNativeCode", galleryFolder, appVersion, packName, lang);
        return true;
    }
}
