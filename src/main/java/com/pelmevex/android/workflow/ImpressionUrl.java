package com.pelmevex.android.workflow;

/**
 * Describes an impression tracker for a VAST Ad
 */
public class ImpressionUrl {

    /**
     * Impression url collected from a VAST wrapper, later re-added to the final inline document.
     */
    final VastAd vastAd;
    private String content;

    public ImpressionUrl(VastAd vastAd, String url) {
        this.vastAd = vastAd;
        this.content = url;
    }

    public String getContent() {
        return content;
    }

}
