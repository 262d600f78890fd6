/*
 * Turns ad lifecycle events into in-process broadcasts through LocalBroadcastManager, so only
 * receivers registered inside this app see them. One eagerly created instance is shared through
 * getInstance. Each broadcast method may first report the event to the tracker registry and
 * MetricsTracker, then puts the ad unit (and for ready, the url) into a Bundle and sends it under
 * a fixed action: ad-did-load, ad-did-fail or ad-closed.
 */
package com.pelmevex.android.workflow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.delivery.MetricsTracker;
import com.pelmevex.android.tracking.TrackerRegistry;

public class AdEventBroadcaster
{
	private static final AdEventBroadcaster instance = new AdEventBroadcaster();

	public static final AdEventBroadcaster getInstance()
	{
		return instance;
	}

	private AdEventBroadcaster()
	{
	}

	public void broadcastReady( Ad ad, boolean switchCases )
	{
		// Metrics and tracker dispatch happen only when switchCases is true; the ad-did-load
		// broadcast is sent either way.
		if (switchCases)
		{
			MetricsTracker.dispatch( MetricsTracker.buildUrl( "AdReady", ad.getWorkflowName() ) );
			TrackerRegistry.getInstance().dispatchWithState("OnAdReady", ad);
		}

		Bundle extras = new Bundle();
		extras.putString( "url", ad.getUrl() );
		extras.putString( "adunit", ad.getAdUnit() );

		// Uses the service-wide application context rather than a caller-supplied one, unlike the
		// failed and closed broadcasts.
		sendBroadcast( PelmeVexService.appContext, "ad-did-load", extras );
	}

	public synchronized void broadcastFailed( Context context, Ad ad )
	{
		MetricsTracker.dispatch( MetricsTracker.buildUrl( "AdFailed", ad.getWorkflowName() ) );
		TrackerRegistry.getInstance().dispatchWithState("OnAdUnavailable", ad);

		Bundle extras = new Bundle();
		extras.putString( "adunit", ad.getAdUnit() );

		sendBroadcast( context, "ad-did-fail", extras );
	}

	public void broadcastClosed( Context context, Ad ad )
	{
		TrackerRegistry.getInstance().dispatchWithState("OnAdClosed", ad);

		Bundle extras = new Bundle();
		extras.putString( "adunit", ad.getAdUnit() );
		sendBroadcast( context, "ad-closed", extras );
	}

	public void sendBroadcast( Context context, String action, Bundle extras )
	{
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance( context );
		Intent i = new Intent( action );
		i.putExtras( extras );

		manager.sendBroadcast( i );
	}
}
