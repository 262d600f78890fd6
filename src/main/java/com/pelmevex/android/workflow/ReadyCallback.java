/*
 * Success path of a PelmeVexCreative download batch: onDone runs applyTemplate on the captured ad
 * and downloader, which ends in markReady.
 */
package com.pelmevex.android.workflow;

class ReadyCallback implements Callback
{
	final PelmeVexCreative creative;
	final CachedAd ad;
	final HttpDownloader downloader;

	ReadyCallback( PelmeVexCreative creative, CachedAd ad, HttpDownloader downloader )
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
