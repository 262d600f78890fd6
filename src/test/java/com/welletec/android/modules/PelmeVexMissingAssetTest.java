/*
 * Checks that an ad whose stylesheet answers 404 makes the module report no video and leaves the
 * ad failed, and that once the asset is served again, a new request loads the video.
 */
package com.welletec.android.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelmevex.android.service.PelmeVexService;

import com.welletec.android.library.App;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PelmeVexMissingAssetTest extends PelmeVexGame {
    @Test
    public void anAdWhoseAssetIsMissingFailsAndTheNextRequestLoadsItAgain() throws Exception {
        server.gone.add("/assets/style.css");
        List<String> answer = new ArrayList<>();
        // Asks until the 404 has been logged, keeping only the latest answer, since earlier
        // answers can come before the asset fetch fails.
        App.waitFor(() -> {
            answer.clear();
            answer.addAll(ask());
            return server.requests.contains("GET /assets/style.css 404");
        });
        assertEquals(List.of("FyberAdModule.sendFlag(0, 1, false)"), answer);
        assertTrue(PelmeVexService.findAd("rescue").isFailed());

        server.gone.clear();
        loadVideo();
    }
}
