package com.pelmevex.android.service.util;

import com.pelmevex.android.service.config.VastConfig;
import com.pelmevex.android.service.delivery.MiloneAdSource;

/**
 * The template of one VAST creative, looked up as the "vast" ad source does.
 */
public class CreativeConfig extends MiloneAdSource {
    /**
     * The VAST config is kept as this source's value.
     */
    public void setConfig(VastConfig config) {
        setValue(config);
    }
}
