/*
 * Success path of a PretioCreative download batch: onDone runs applyTemplate on the captured
 * PretioAd and downloader, which ends in markReady.
 */
package com.pelmevex.android.workflow;

class PretioReadyCallback implements Callback
{
	final PretioCreative creative;
	final PretioAd ad;
	final HttpDownloader downloader;

	PretioReadyCallback( PretioCreative creative, PretioAd ad, HttpDownloader downloader )
	{
		this.creative = creative;
		this.ad = ad;
		this.downloader = downloader;
	}

	@Override
	public void onDone()
	{
		creative.applyTemplate( ad, downloader );
	}
}
