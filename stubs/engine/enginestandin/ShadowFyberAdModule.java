/*
 * Engine stand-in (see Engine): the ad module's results reaching the engine, by name. Whether the
 * game's reward is settled by the currency server (isRewardReady) is the engine's answer; a test
 * may set it.
 */
package enginestandin;

import com.welletec.android.modules.FyberAdModule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FyberAdModule.class)
public class ShadowFyberAdModule {
    static final String[] NAMES = {"sendLog", "sendFlag", "sendResult", "sendResults", "sendReward", "isRewardReady"};

    public static boolean rewardReady;

    @Implementation
    protected Object[] c(int callbackId, Object[] params) {
        Engine.call("FyberAdModule." + NAMES[callbackId], params == null ? new Object[0] : params);
        return callbackId == 5 ? new Object[] {rewardReady} : null;
    }
}
