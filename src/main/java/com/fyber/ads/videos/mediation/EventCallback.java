package com.fyber.ads.videos.mediation;

import java.util.Map;

/**
 * A simple callback that receives an event together with its timeout information
 *
 */
public interface EventCallback {

    /**
     * called with an event
     * @param event The event
     * @param responseContent The response content
     */
	public void onEvent(String event, String responseContent, TimeoutKind timeoutKind, Map<String,String> timeoutParams);

}
