/*
 * Counts down a batch of asset fetches and fires one of two callbacks. All entries are added
 * first, which sets pendingCount to the list size. Each onResult with code -1 marks the batch
 * aborted and runs onFailure, and this happens for every such result. Any other code decrements
 * the count, and onSuccess runs when it reaches zero. For example, with three entries, three good
 * results bring the count to 2, then 1, then 0, and only the last runs onSuccess.
 */
package com.pelmevex.android.workflow;

import com.pelmevex.android.service.delivery.MbLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class FetchBatch implements Iterable<AssetEntry>
{
    private final Callback onSuccess;
    private final Callback onFailure;

    public final AtomicInteger pendingCount = new AtomicInteger(0);

    private final AtomicBoolean aborted = new AtomicBoolean(false);

    ArrayList<AssetEntry> items = new ArrayList<AssetEntry>();

    public FetchBatch(Callback onSuccess, Callback onFailure)
    {
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    public void add(AssetEntry item)
    {
        items.add(item);
        // The count is set, not incremented, so every entry must be added before any result
        // arrives.
        pendingCount.set(items.size());
    }

    public void onResult(String url, String fileName, int resultCode)
    {
        if (resultCode == -1)
        {
            aborted.set(true);
            this.onFailure.onDone();
            return;
        }

        if (pendingCount.decrementAndGet() == 0)
        {
            MbLog.logStorage("fetch completed successfully.  proceeding success.proceed() " + onSuccess);
            this.onSuccess.onDone();
        }
    }

    @Override
    public Iterator<AssetEntry> iterator()
    {
        return items.iterator();
    }

    public boolean isAborted()
    {
        return aborted.get();
    }
}
