/*
 * Callback contract for ad events: coded errors, readiness, start, clicks, completion with a skip
 * flag and extras, close and dismissal.
 */
package com.pelmevex.android.service;

import com.pelmevex.android.workflow.Ad;

import java.util.HashMap;

public interface AdListener {

	void onError(int errorCode, String description);

	void onAdReady(Ad ad);

	void onAdComplete(Ad ad, boolean skipped, HashMap<String, String> extra);

	void onAdStarted();

	void onAdClicked(Ad ad);

	void onAdClosed();

	void onAdDismissed();

}
