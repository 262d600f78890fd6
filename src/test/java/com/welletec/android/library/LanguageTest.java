/*
 * Checks how the game names its language: the gateway's value must equal the default locale's
 * language, and each resource qualifier must map to one tag.
 */
package com.welletec.android.library;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    @Test
    public void theLanguageNamesChineseScriptsAndPortugueseRegions() throws Exception {
        App.start();
        assertEquals(Locale.getDefault().getLanguage(), NativeGateway.getCurrentLanguage());
        // Chinese is named by script, Portuguese by region, and British English keeps an
        // underscore.
        String[][] cases = {{"zh-rCN", "zh-Hans"}, {"zh-rTW", "zh-Hant"}, {"pt-rBR", "pt"}, {"pt-rPT", "pt-PT"}, {"en-rGB", "en_GB"}};
        for (String[] c : cases) {
            RuntimeEnvironment.setQualifiers(c[0]);
            assertEquals(c[1], FatApp.getCurrentLanguage());
        }
    }
}
