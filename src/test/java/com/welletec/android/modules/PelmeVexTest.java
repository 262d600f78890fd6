/*
 * Tests on a loaded PelmeVex ad: the manifest kept on disk, assets cached and linked from the ad's
 * HTML, a watched ad rewarded and fetched anew, and a close made in the background held until
 * PelmeVex starts again.
 */
package com.welletec.android.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelmevex.android.PelmeVex;
import com.pelmevex.android.ads.AdApiImpl;
import com.pelmevex.android.service.AdViewActivity;
import com.pelmevex.android.service.PelmeVexService;
import com.welletec.android.library.App;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class PelmeVexTest extends PelmeVexGame {
    @Test
    public void theManifestIsStoredAndTheAdOfItsSourceLoadsWithItsAssetsCached() throws Exception {
        assertTrue(new File(PelmeVexService.appContext.getDir("pelmevex", 0), "pelmevex.manifest.current").exists());
        loadVideo();
        assertTrue(server.requests.containsAll(List.of("GET /ads/rescue.html 200", "GET /assets/style.css 200")));
        // The cache name flattens the asset path: "/assets/style.css" becomes
        // ".hide/.assets.style.css" under the external cache directory.
        File asset = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), ".hide/.assets.style.css");
        String html = PelmeVexService.findAd("rescue").getType();
        assertTrue(html, html.contains("href=\"file://" + asset.getAbsolutePath() + "\""));
        assertTrue(html, html.contains("mbx_internal"));
    }

    @Test
    public void aWatchedAdIsRewardedAndTheNextRequestLoadsAFreshOne() throws Exception {
        loadVideo();
        AdViewActivity view = play();
        closeThePage(view);
        assertTrue(view.isFinishing());
        finishing.run();
        assertEquals(REWARDED, told());

        // Counting fetches before and after shows that the next video is a fresh download of the
        // ad, not the one already played.
        int loads = Collections.frequency(server.requests, "GET /ads/rescue.html 200");
        loadVideo();
        assertEquals(loads + 1, Collections.frequency(server.requests, "GET /ads/rescue.html 200"));
    }

    @Test
    public void anAdClosedInTheBackgroundIsReportedWhenTheAppListensAgain() throws Exception {
        loadVideo();
        AdViewActivity view = play();
        PelmeVex.enterBackground(RuntimeEnvironment.getApplication());
        closeThePage(view);
        // While PelmeVex is in the background, closing the page tells the engine nothing.
        assertEquals(List.of(), told());

        // Starting PelmeVex again lets the held close through, so the full reward sequence still
        // arrives.
        AdApiImpl.getInstance().start(RuntimeEnvironment.getApplication());
        App.idle();
        finishing.run();
        assertEquals(REWARDED, told());
    }
}
