/*
 * A value holder that pairs a VAST tracking event name with its tracker URL text and keeps a link
 * to the VastAd that collected it.
 */
package com.pelmevex.android.workflow;

/**
 * Describes a VAST Tracking entry
 */
public class TrackingEntry {

    final VastAd vastAd;

    private String event;
    private String content;

    public TrackingEntry(VastAd vastAd, String event, String content) {
        this.vastAd = vastAd;
        this.event = event;
        this.content = content;
    }

    public String getEvent() {
        return event;
    }

    public String getContent() {
        return content;
    }

}
