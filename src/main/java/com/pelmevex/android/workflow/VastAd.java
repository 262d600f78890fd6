/*
 * Ad state for a VAST creative: holds the ad url, raw XML, a local file, extra params, and lists
 * of impression urls, tracking events and click-throughs, each entry built with a back-reference
 * to this ad. The lists and the params map are returned directly, so callers see and can change
 * the same instances.
 */
package com.pelmevex.android.workflow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.pelmevex.android.service.config.VastConfig;
import com.pelmevex.android.service.delivery.QueryBuilder;

public class VastAd extends Ad
{
	/**
	 * Uses PretioRequestParams, so its separators and transformer match the Pretio query format.
	 */
	private final QueryBuilder requestParams = new PretioRequestParams();
	/**
	 * Public and atomic, so it can be incremented from any thread without locking; it starts at 0.
	 */
	public final AtomicInteger counter = new AtomicInteger(0);
	private String adUrl = null;
	private String xml = null;
	private File file = null;

	private Map<String, String> params = new HashMap<String, String>();

	private List<ImpressionUrl> impressions = new ArrayList<ImpressionUrl>();
	private List<TrackingEntry> trackingEvents =  new ArrayList<TrackingEntry>();
	private List<ClickThrough> clickThroughs =  new ArrayList<ClickThrough>();

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	public VastAd(AdRequest request)
	{
		super( request, "vast" );
	}

	@Override
	public String getType()
	{
		return html;
	}

	/**
	 * Returns the value stored by setAdUrl, null until that is called.
	 */
	public String getAdUrl2()
	{
		return adUrl;
	}

	public String getXml()
	{
		return xml;
	}

	public void setAdUrl( String adUrl )
	{
		this.adUrl = adUrl;
	}

	public void setXml( String xml )
	{
		this.xml = xml;
	}

	public QueryBuilder getRequestParams()
	{
		return requestParams;
	}

	/**
	 * Throws ClassCastException when the ad's config is not a VastConfig.
	 */
	public VastConfig getVastCreative()
	{
		return (VastConfig) getConfig();
	}

	public void addParam( String key, String value)
	{
		params.put(key, value);
	}

	/**
	 * A map of its own, apart from the params Ad exposes through getParams; addParam writes here.
	 */
	public Map<String, String> getParams2()
	{
		return params;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public File getFile()
	{
		return file;
	}


	public void addImpression( String url )
	{
		impressions.add( new ImpressionUrl( this, url ));
	}

	public List<ImpressionUrl> getImpressions()
	{
		return impressions;
	}

	public void addTrackingEvent( String on, String url ){
		trackingEvents.add( new TrackingEntry(this, on, url) );
	}

	public List<TrackingEntry> getTrackingEvents()
	{
		return trackingEvents;
	}

	public void addClickThrough(String url) {
		clickThroughs.add( new ClickThrough( this, url) );
	}

	public List<ClickThrough> getClickThroughs()
	{
		return clickThroughs;
	}

}
