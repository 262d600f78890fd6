package com.pelmevex.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.pelmevex.android.service.api.KeyValueStore;
import com.pelmevex.android.service.config.AdSource;
import com.pelmevex.android.service.config.AdSourceParser;
import com.pelmevex.android.service.delivery.DoubleClickSource;
import com.pelmevex.android.service.delivery.IframeAdSource;
import com.pelmevex.android.service.delivery.UserProfile;
import com.pelmevex.android.service.geo.GeoLookup;
import com.pelmevex.android.service.geo.GeoResponse;
import com.pelmevex.android.tracking.TrackerRegistry;
import com.pelmevex.android.workflow.Ad;
import com.pelmevex.android.workflow.AdFactory;
import com.pelmevex.android.workflow.AdRequest;
import com.welletec.android.library.App;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import serverstandin.PelmeVexAdServer;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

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
        return sent(start) != null;
    }

    String sent(String start) {
        List<String> found = server.received(start);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void theGeoLookupReadsTheAddressTheGeoServerAnswers() {
        GeoResponse geo = GeoLookup.fetch();
        assertTrue(server.requests.contains("GET /geoencode 200"));
        assertEquals("DE", geo.country.isoCode);
        assertEquals("Berlin", geo.city.name);
    }

    /**
     * The SDK's device-init: geo, advertising id, activation and, on the first start in the
     * process, the manifest with its trackers. It is done once its OnInit metric is in, which the
     * SDK sends after it has read the advertising id and its do-not-track setting.
     */
    void initDevice() throws InterruptedException {
        int inits = server.received("GET /apptrak?").size();
        Context context = RuntimeEnvironment.getApplication();
        context.startService(new Intent(context, PelmeVexService.class).setAction("device-init")
                .putExtra("server-url", server.base() + "/manifest").putExtra("app-id", "app-1"));
        App.waitFor(() -> TrackerRegistry.getInstance().trackersByEvent.containsKey("OnAdShowing")
                && server.received("GET /apptrak?").stream().skip(inits).anyMatch(r -> r.contains("eact=OnInit&")));
    }

    @Test
    public void anActivationIsPostedToTheCpiServerOverHttpsAtDeviceInit() throws Exception {
        PelmeVexAdServer cpi = new PelmeVexAdServer("/pelmevex", 443, tls());
        try {
            initDevice();
            App.waitFor(() -> !cpi.received("POST /cpi/activation ").isEmpty());
            String post = cpi.received("POST /cpi/activation ").get(0);
            assertTrue(post, post.contains("\"trg\":\"app-1\"") && post.contains("\"value\":\"" + PelmeVexService.advertisingId + "\""));
        } finally {
            cpi.stop();
        }
    }

    @Test
    public void theManifestsTrackersGetTheirEventsWithMacrosAndThoseThatHonourDoNotTrackStaySilent() throws Exception {
        initDevice();
        HashMap<String, String> params = new HashMap<>();
        Ad ad = AdFactory.getInstance().createNullAd(new AdRequest("rescue", params));
        TrackerRegistry.getInstance().dispatchWithState("OnAdShowing", ad);
        App.waitFor(() -> received("GET /shown?type=shown&app=app-1&zone=rescue&ev=OnAdShowing "));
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

    @Test
    @SuppressWarnings("unchecked")
    public void theDoubleClickAndFalkSourcesBuildTheirUrlsAndFetchTheirAds() throws Exception {
        KeyValueStore doubleClick = new DoubleClickSource();
        doubleClick.setValue(source("{source_type: 'doubleclick', base_uri: '" + server.base() + "/dc/', uri_properties: 'sz=320x480;'}"));
        assertEquals("<html id=\"101\"><body>doubleclick creative</body></html>\n", doubleClick.lookupValue("partner-1", "rescue"));
        String call = sent("GET /dc/");
        assertTrue(call, call.startsWith("GET /dc/partner-1/rescue;sz=320x480;app=app-1;") && call.contains(";ord="));

        KeyValueStore falk = new IframeAdSource();
        falk.setValue(source("{source_type: 'falk', base_uri: '" + server.base() + "/falk/ad', uri_properties: 'pub=site-7',"
                + " size: '320x480', zone_mapping: {rescue: 'plc-9'}}"));
        assertEquals("<html><body>falk creative</body></html>\n", falk.lookupValue("partner-1", "rescue"));
        call = sent("GET /falk/");
        assertTrue(call, call.startsWith("GET /falk/ad?pub=site-7&type=ifr&plc=plc-9&") && call.contains("&uid=device-1") && call.contains("&rnd="));
        assertEquals("http://127.0.0.1/pelmevex/adi/partner-1/rescue;320x480", falk.mapKey("partner-1", "rescue"));
        assertEquals("a zone without a placement has no ad", null, falk.lookupValue("partner-1", "other"));

        // Empty mappings map nothing, and a source without properties builds its address without them.
        assertTrue(source("{source_type: 'mapped', uri_mapping: {}}") != null && source("{source_type: 'falk', zone_mapping: {}}") != null);
        server.received.clear();
        doubleClick.setValue(source("{source_type: 'doubleclick', base_uri: '" + server.base() + "/dc/'}"));
        doubleClick.lookupValue("partner-1", "rescue");
        call = sent("GET /dc/");
        assertTrue(call, call.startsWith("GET /dc/partner-1/rescue;app=app-1;"));
    }

    AdSource source(String json) throws Exception {
        return AdSourceParser.getInstance().parse(new JSONObject(json));
    }

    @Test
    public void closedAdsAreKeptInTheProfileThatIsPostedToTheProfileServer() throws Exception {
        PelmeVexAdServer profiles = new PelmeVexAdServer("/pelmevex", 443, tls());
        try {
            UserProfile profile = new UserProfile(RuntimeEnvironment.getApplication());
            profile.addAdRecord("rescue", "order-5", "línea-9", "101");
            assertEquals(1, profile.getAds().length());
            profile.postIfNeeded();
            App.waitFor(() -> profile.getAds().length() == 0 && profile.getPostCount() == 1);
            String post = profiles.received.get(0);
            assertTrue(post, post.startsWith("POST /mprofiles ") && post.contains("order-5") && post.contains("línea-9"));
        } finally {
            profiles.stop();
        }
    }

    @Test
    public void aProfileThatWasPostedButHoldsNoAdsTakesTheNextRecord() {
        // The profile is kept for the process; this test starts and leaves it empty.
        ReflectionHelpers.setStaticField(UserProfile.class, "profileCache", null);
        try {
            UserProfile profile = new UserProfile(RuntimeEnvironment.getApplication());
            profile.incrementPostCount();
            assertFalse(profile.shouldPost());
            profile.addAdRecord("rescue", "order-6", "line-1", "101");
            assertEquals(1, profile.getAds().length());
        } finally {
            ReflectionHelpers.setStaticField(UserProfile.class, "profileCache", null);
        }
    }

    /** A key and certificate for the profile and CPI servers' names, which this process trusts. */
    static SSLContext tls() throws Exception {
        File store = new File("target/userprofiles.p12");
        store.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "profiles", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=userprofiles.example", "-ext", "SAN=dns:userprofiles.example,dns:cpi.adplatform.example", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", "secret", "-keypass", "secret").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, "secret".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "secret".toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        return tls;
    }
}
