package com.pelmevex.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelmevex.android.service.delivery.ActivationTracker;
import com.pelmevex.android.service.geo.GeoLookup;
import com.pelmevex.android.service.geo.GeoResponse;
import com.pelmevex.android.tracking.TrackerRegistry;
import com.pelmevex.android.workflow.Ad;
import com.pelmevex.android.workflow.AdFactory;
import com.pelmevex.android.workflow.AdRequest;
import com.welletec.android.library.App;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import serverstandin.PelmeVexAdServer;

import java.util.HashMap;

/** The servers the SDK names by host, which the tests' hosts file puts on this machine. */
@RunWith(RobolectricTestRunner.class)
public class PelmeVexServicesTest {
    PelmeVexAdServer server;

    @Before
    public void serve() throws Exception {
        server = new PelmeVexAdServer("/pelmevex", 80);
        PelmeVexService.appContext = RuntimeEnvironment.getApplication();
        PelmeVexService.advertisingId = "device-1";
        PelmeVexService.appId = "app-1";
    }

    @After
    public void stop() {
        server.stop();
    }

    boolean received(String start) {
        for (String request : server.received.toArray(new String[0])) if (request.startsWith(start)) return true;
        return false;
    }

    @Test
    public void theGeoLookupReadsTheAddressTheGeoServerAnswers() {
        GeoResponse geo = GeoLookup.fetch();
        assertTrue(server.requests.contains("GET /geoencode 200"));
        assertEquals("DE", geo.country.isoCode);
        assertEquals("Berlin", geo.city.name);
    }

    @Test
    public void anActivationIsPostedToTheCpiServer() throws Exception {
        assertTrue(new ActivationTracker().activate());
        App.waitFor(() -> received("POST /cpi/activation "));
        String post = server.received.get(server.received.size() - 1);
        assertTrue(post, post.contains("\"trg\":\"app-1\"") && post.contains("\"value\":\"device-1\""));
    }

    @Test
    public void trackersGetTheirEventsWithMacrosAndThoseThatHonourDoNotTrackStaySilent() throws Exception {
        TrackerRegistry.getInstance().loadTrackers(new JSONArray("["
                + "{tracker_type: 'private', url: 'http://metrics.tracking.example/private?app=%APP_ID%', method: 'GET',"
                + " no_send_on_do_not_track: true, triggers: [{event: 'OnAdShowing'}]},"
                + "{tracker_type: 'shown', url: 'http://metrics.tracking.example/shown?app=%APP_ID%&zone=%ZONE%&ev=%EVENT_NAME%',"
                + " method: 'GET', triggers: [{event: 'OnAdShowing'}]}]"));
        HashMap<String, String> params = new HashMap<>();
        Ad ad = AdFactory.getInstance().createNullAd(new AdRequest("rescue", params));
        TrackerRegistry.getInstance().dispatchWithState("OnAdShowing", ad);
        App.waitFor(() -> received("GET /shown?app=app-1&zone=rescue&ev=OnAdShowing "));
        assertTrue(received("GET /private?app=app-1 "));

        server.received.clear();
        PelmeVexService.limitAdTracking = true;
        try {
            TrackerRegistry.getInstance().dispatchWithState("OnAdShowing", ad);
            App.waitFor(() -> received("GET /shown?"));
            assertFalse(received("GET /private"));
        } finally {
            PelmeVexService.limitAdTracking = false;
        }
    }
}
