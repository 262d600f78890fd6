package com.welletec.android.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelmevex.android.service.PelmeVexService;

import enginestandin.Engine;

import com.welletec.android.library.App;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PelmeVexMissingAssetTest extends PelmeVexGame {
    @Test
    public void anAdWhoseAssetIsMissingFailsAndTheNextRequestLoadsItAgain() throws Exception {
        server.gone.add("/assets/style.css");
        List<String> answer = new ArrayList<>();
        App.waitFor(() -> {
            dispatch(1, 0, 1);
            try {
                App.waitFor(() -> !Engine.calls.isEmpty());
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            answer.clear();
            answer.addAll(told());
            return server.requests.contains("GET /assets/style.css 404");
        });
        assertEquals(List.of("FyberAdModule.sendFlag(0, 1, false)"), answer);
        assertTrue(PelmeVexService.findAd("rescue").isFailed());

        server.gone.clear();
        loadVideo();
    }
}
