/*
 * Failure path of a PelmeVexCreative download batch: onDone passes the captured ad and downloader
 * to the creative's delegate.
 */
package com.pelmevex.android.workflow;

class FailureCallback implements Callback
{
	final PelmeVexCreative creative;
	final CachedAd ad;
	final HttpDownloader downloader;

	FailureCallback( PelmeVexCreative creative, CachedAd ad, HttpDownloader downloader )
	{
		this.creative = creative;
		this.ad = ad;
		this.downloader = downloader;
	}

	@Override
	public void onDone()
	{
		creative.delegate( ad, downloader );
	}
}
