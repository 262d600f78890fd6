/*
 * Tries a manifest's additional ad sources for one type, one source per call, in list order. Each
 * call builds a new ad for the next source through AdFactory and keeps the incoming template. It
 * then hands the ad to that source's registered step, whose next step is set back to this
 * workflow. A source with no factory ad or no registered step goes to delegate. Once the list is
 * used up, the ad fails with code 311.
 */
package com.pelmevex.android.workflow;

import com.pelmevex.android.service.api.AdSession;
import com.pelmevex.android.service.config.AdSource;
import com.pelmevex.android.service.config.Manifest;
import com.pelmevex.android.service.delivery.ManifestService;
import com.pelmevex.android.service.delivery.MetricsTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class BackfillWorkflow extends BaseAdStep
{
    /**
     * Index of the next source; getAndIncrement claims it. With two sources, the first two calls
     * use 0 and 1, and the third finds 2 >= 2 and fails.
     */
    AtomicInteger nextIndex = new AtomicInteger(0);
    private final List<AdSource> sources;

    public BackfillWorkflow(String type)
    {
        super("backfill");

        // This workflow is its own next step, as is each source step at 87.
        setNext(this);

        // Without a session, a manifest or a source list, the list is empty, so the first process
        // call fails with 311.
        AdSession session = ManifestService.peekInstance();
        if (session == null)
        {
            this.sources = new ArrayList<AdSource>();
            return;
        }

        Manifest manifest = session.getManifest();
        if (manifest == null)
        {
            this.sources = new ArrayList<AdSource>();
            return;
        }

        List<AdSource> sources = manifest.getAdditionalAdSources(type);
        if (sources == null)
            this.sources = new ArrayList<AdSource>();
        else
            this.sources = sources;
    }

    @Override
    public Ad process(Ad ad, HttpDownloader fetcher)
    {
        // Saved before the ad may be replaced, so the new ad carries the incoming template.
        String t = ad.getTemplate();

        if (sources == null)
        {
            nextIndex.set(Integer.MAX_VALUE);
            fail(ad, fetcher, 911, "ad sources null");
            return ad;
        }

        if (nextIndex.intValue() >= sources.size())
        {
            // MAX_VALUE stays at or above any list size, so every later call takes this failure
            // path too.
            nextIndex.set(Integer.MAX_VALUE);
            fail(ad, fetcher, 311, "no more backfill add sources");
            return ad;
        }

        // Dispatched only when a source remains to be tried.
        MetricsTracker.dispatch(MetricsTracker.buildUrl("Backfill", ad.getWorkflowName()));

        AdSource source = sources.get(nextIndex.getAndIncrement());
        // A source type the factory makes no ad for passes the original ad on to the next source.
        Ad created = AdFactory.getInstance().createAd(source.getSourceType(), ad.getRequest());
        if (created == null)
        {
            delegate(ad, fetcher);
            return ad;
        }
        ad = created;

        ad.setConfig(source);
        ad.setTemplate(t);

        AdStep step = StepRegistry.getInstance().getStep(source.getSourceType());
        if (step == null)
        {
            delegate(ad, fetcher);
            return ad;
        }

        step.setNext(this);

        try
        {
            return step.process(ad, fetcher);
        }
        catch (Exception e)
        {
            // An exception from the source step is handled by delegating the current ad; it is not
            // rethrown.
            return delegate(ad, fetcher);
        }
    }
}
