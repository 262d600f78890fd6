/*
 * An ad created with "pelmevex" that keeps a map from ids to local file URLs, plus a public load
 * counter.
 */
package com.pelmevex.android.workflow;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CachedAd extends Ad
{
    public CachedAd(AdRequest request)
    {
        super(request, "pelmevex");
    }

    private final Map<String, String> urls = new Hashtable<String, String>();

    public final AtomicInteger loadCount = new AtomicInteger(0);

    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    /**
     * Returns the live map, so changes made by callers show up in this ad.
     */
    public Map<String, String> getUrls()
    {
        return urls;
    }

	@Override
	public String getType() {
		return html;
	}

    public void addUrl(String id, String filePath)
    {
        this.urls.put(id, "file://" + filePath);
    }
}
