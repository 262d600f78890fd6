package com.fyber.ads.videos.mediation;

import java.util.Map;

/**
 * A simple callback that receives a response together with its timeout information
 *
 */
public interface ResponseCallback {

    /**
     * called with a response
     * @param responseContent The response content
     */
	public void onResponse(String event, String responseContent, TimeoutType timeoutType, Map<String,String> timeoutParams);

}
