/*
 * Failure path of a PretioCreative download batch: onDone passes the captured PretioAd and
 * downloader to the creative's delegate.
 */
package com.pelmevex.android.workflow;

class PretioFailureCallback implements Callback
{
	final PretioCreative creative;
	final PretioAd ad;
	final HttpDownloader downloader;

	PretioFailureCallback( PretioCreative creative, PretioAd ad, HttpDownloader downloader )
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
