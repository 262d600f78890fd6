package com.pelmevex.android.workflow;

/**
 * Represents a specific step in the Ad Delivery process.
 */
public interface AdStep {

    /**
     * Sets the step that BaseAdStep.delegate falls back to when this step cannot deliver the ad.
     */
    public void setNext(AdStep nextStep);

    /**
     * the name of this step, used as key in the step registry.
     */
    public String getName();

    /**
     * executes this step of the ad loading / delivery for the given ad.
     */
    public Ad process(Ad ad, HttpDownloader downloader);

}
