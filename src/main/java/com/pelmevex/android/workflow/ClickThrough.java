/*
 * Pairs a click-through url with the VastAd that owns it.
 */
package com.pelmevex.android.workflow;

public class  ClickThrough
{
	final VastAd ad;
	private String url;

	public ClickThrough(VastAd ad, String url)
	{
		this.ad = ad;
		this.url = url;
	}

	public String getUrl()
	{
		return url;
	}

}
