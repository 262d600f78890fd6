package com.pelmevex.android.ads;

import android.app.Application;

import com.welletec.android.library.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The SDK started as an app without its settings would start it. */
@RunWith(RobolectricTestRunner.class)
public class UnsetStartTest {
    @Test
    public void withoutABaseUrlOrAnAppIdTheEngineStillStarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> heard = new CopyOnWriteArrayList<>();
        AdApiImpl.getInstance().start(app);
        AdApiImpl.getInstance().initialize(app, null, null, new AdEventsListener() {
            public void onEngineStarted(String session) { heard.add("started"); }
            public void onAdLoaded(String zone) {}
            public void onAdFailed(String zone) {}
            public void onAdDisplayed(String zone) {}
            public void onAdDismissed(String zone) {}
        });
        App.waitFor(() -> heard.contains("started"));
    }
}
