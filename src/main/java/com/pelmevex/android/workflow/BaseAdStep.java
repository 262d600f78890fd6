package com.pelmevex.android.workflow;

import com.pelmevex.android.service.PelmeVexService;

/**
 * class to simplify implementation of logic step executed in the ad delivery workflow scheme
 */
public abstract class BaseAdStep implements AdStep {

    private final String name;
    private AdStep next;

    public BaseAdStep(String name) {
        this.name = name;
    }

    @Override
    public final void setNext(AdStep step) {
        this.next = step;
    }

    /**
     * The state becomes READY before the broadcast, so listeners that call isReady() or show() see
     * the ad as ready.
     */
    public final void markReady(Ad ad, HttpDownloader downloader) {
        ad.markReady();
        AdEventBroadcaster.getInstance().broadcastReady(ad, true);
    }

    /** The step that delegate hands an ad on to. */
    protected final AdStep getNext() {
        return next;
    }

    /**
     * Passes the ad to the next step as a fallback. At the end of the chain the ad is marked
     * failed and returned as is.
     */
    public Ad delegate(Ad ad, HttpDownloader downloader) {
        if (next == null) {
            ad.notifyFailed(PelmeVexService.appContext);
            return ad;
        } else {
            return next.process(ad, downloader);
        }
    }

    @Override
    public final String getName() {
        return name;
    }

    /**
     * Marks the ad failed directly, without trying the next step as delegate would.
     */
    public final void fail(Ad ad, HttpDownloader downloader, int errorcode, String errormessage) {
        ad.notifyFailed(PelmeVexService.appContext);
    }

}
