/*
 * Engine stand-in (see Engine): info strings come from FatAppProcess's own table, so the licence
 * key (45654), which only the engine holds, stays unanswered.
 */
package enginestandin;

import com.welletec.android.framework.FatAppProcess;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(FatAppProcess.class)
public class ShadowFatAppProcess {
    @Implementation
    protected String[] b(int[] ids) {
        Engine.call("FatAppProcess.b", ids);
        return ReflectionHelpers.callStaticMethod(FatAppProcess.class, "getInfoStrings", ClassParameter.from(int[].class, ids));
    }

    @Implementation
    protected static void c(long ptr) {
        Engine.call("FatAppProcess.c", ptr);
    }

    @Implementation
    protected static void e() {
        Engine.call("FatAppProcess.e");
    }
}
