/*
 * Loads one ad off the main thread from a request bundle: it gets a provider and its key-value
 * store, looks up the template for the developer code and ad unit, and reads the creative type
 * from an HTML comment in it. It then builds an ad for that type and runs the matching step. A
 * provider error, a missing store, a lookup exception, an unknown or default type, a missing step
 * and a step exception each end in fallbackLoad, which passes the ad to the backfill workflow
 * created at the start of doInBackground. The step is also chained to that same backfill workflow
 * through setNext.
 */
package com.pelmevex.android.service;

import android.os.AsyncTask;
import android.os.Bundle;

import com.pelmevex.android.service.api.AdProvider;
import com.pelmevex.android.service.api.KeyValueStore;
import com.pelmevex.android.service.delivery.MbLog;
import com.pelmevex.android.service.delivery.MetricsTracker;
import com.pelmevex.android.tracking.TrackerRegistry;
import com.pelmevex.android.workflow.Ad;
import com.pelmevex.android.workflow.AdFactory;
import com.pelmevex.android.workflow.AdRequest;
import com.pelmevex.android.workflow.AdStep;
import com.pelmevex.android.workflow.BackfillWorkflow;
import com.pelmevex.android.workflow.HttpDownloader;
import com.pelmevex.android.workflow.StepRegistry;

class AdLoadTask extends AsyncTask<Bundle, Void, Ad> {
    final PelmeVexService service;
    /**
     * Created anew for each load in doInBackground before any path can reach fallbackLoad, which
     * depends on it.
     */
    private BackfillWorkflow backfillWorkflow;

    AdLoadTask(final PelmeVexService service) {
        this.service = service;
    }

    /**
     * Reports a provider change and a Backfill metric naming the ad's workflow, then returns
     * whatever the backfill workflow yields for the ad.
     */
    protected Ad fallbackLoad(Ad ad, HttpDownloader downloader) {

        TrackerRegistry.getInstance().dispatchWithState("OnAdProviderChange", ad);
        MetricsTracker.dispatch(MetricsTracker.buildUrl("Backfill",
                ad.getWorkflowName()));

        return backfillWorkflow.process(ad, downloader);
    }

    @Override
    protected Ad doInBackground(Bundle... parameters) {
        Ad ad = null;
        AdRequest adRequest = new AdRequest(parameters[0]);

        backfillWorkflow = new BackfillWorkflow(adRequest.getAdUnit());

        // The downloader is built from the service's request config and carries the session whose
        // manifest supplies the developer code and ad source below.
        HttpDownloader downloader = new HttpDownloader(service.requestConfig);

        AdProvider provider;
        try {
            provider = downloader.getProvider();
        } catch (Exception ex) {
            MbLog.logServiceError("primary workflow failed", ex);
            return fallbackLoad(AdFactory.getInstance().createNullAd(adRequest),
                    downloader);
        }

        KeyValueStore store = provider.getStore();

        // With no store there is nothing to look up, so a null ad for the request goes to
        // backfill.
        if (store == null) {
            return fallbackLoad(AdFactory.getInstance().createNullAd(adRequest),
                    downloader);
        }

        String template;

        String backfillURL;
        long begin = 0;
        String ctype = null;

        try {
            MbLog.logService("ad call url: " + store.resolveKey(
                    downloader.getSession().getManifest().getDeveloper().getCode(), adRequest.getAdUnit()));

            MetricsTracker.dispatch(MetricsTracker.track("AdRequested"));
            TrackerRegistry.getInstance().dispatch("OnAdRequested");

            // The developer code is both the lookup key for the template and the label recorded on
            // the request.
            backfillURL = downloader.getSession().getManifest().getDeveloper().getCode();
            adRequest.setLabel(backfillURL);
            // begin holds negative nanoseconds, so adding nanoTime later gives elapsed time: begin
            // = -1000000000 and nanoTime = 3500000000 give 2500000000 ns, logged as 2.5 seconds.
            begin = -System.nanoTime();
            template = provider.getStore().lookupValue(backfillURL, adRequest.getAdUnit());

            // Group 1 captures the quoted value in a comment such as <!-- type = "video" -->, so
            // ctype becomes video.
            ctype = downloader.extractGroup(template, "<!--\\s*type\\s*=\\s*\"(.*)\"\\s*-->", 1);

        } catch (Exception ex) {
            MbLog.logServiceError("primary workflow failed", ex);
            return fallbackLoad(AdFactory.getInstance().createNullAd(adRequest),
                    downloader);
        }

        MbLog.logService("Ad Provider Response Time "
                + (begin + System.nanoTime()) / 1.0E9F + " seconds. type=" + ctype);

        if (ctype == null) {
            // try old id field
            MbLog.logService(
                    "warning... type field is null... will check for id field assuming old style pelmevex ad...");
            // Older templates mark themselves with an id attribute on the html tag; any id found
            // there selects the legacy type.
            String format = "<html\\s*id=\"(.*)\"\\s*>";
            String id = downloader.extractGroup(template, format, 1);
            if (id != null) {
                ctype = "pelmevex";
                MbLog.logService("id found invoking pelmevex workflow for creative: "
                        + id);
            }
        }

        // Still no type: a null ad that keeps the template goes straight to backfill.
        if (ctype == null) {
            ad = AdFactory.getInstance().createNullAd(adRequest);
            ad.setTemplate(template);
            return fallbackLoad(ad, downloader);
        }

        // The type default is not built by the factory; it becomes a default ad that keeps the
        // template and goes to backfill.
        if ("default".equals(ctype)) {
            MbLog.logService("default ad detected using type field. invoking backfill workflow.");
            ad = AdFactory.getInstance().createDefaultAd(adRequest);
            ad.setTemplate(template);
            return fallbackLoad(ad, downloader);
        }

        ad = AdFactory.getInstance().createAd(ctype, adRequest);

        // A null result means the factory has no ad for this type, so a null ad carrying the
        // template is backfilled instead.
        if (ad == null) {
            MbLog.logService("this api does not understand template type=" + ctype);
            ad = AdFactory.getInstance().createNullAd(adRequest);
            ad.setTemplate(template);
            return fallbackLoad(ad, downloader);
        }

        // URL, ad source config and template are set before step.process so the step works on a
        // fully prepared ad.
        ad.setUrl(provider.getStore().mapKey(backfillURL, adRequest.getAdUnit()));
        ad.setConfig(downloader.getSession().getManifest().getAdSource());
        ad.setTemplate(template);

        AdStep step = StepRegistry.getInstance().getStep(ctype);

        if (step == null) {
            MbLog.logService("could not find workflow for type=" + ctype);
            return fallbackLoad(ad, downloader);
        }

        // The step's next link is the backfill workflow; if process throws, the same ad is passed
        // to fallbackLoad instead.
        step.setNext(backfillWorkflow);
        try {
            step.process(ad, downloader);
        } catch (Exception ex) {
            MbLog.logServiceError("primary workflow failed", ex);
            return fallbackLoad(ad, downloader);
        }

        return ad;
    }
}
