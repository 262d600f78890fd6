/*
 * Fetches a geo lookup off the main thread, stores the response on the service when one arrives,
 * then starts InitTask from the main thread, so initialization continues even when the lookup
 * fails.
 */
package com.pelmevex.android.service;

import android.os.AsyncTask;

import com.pelmevex.android.service.geo.GeoLookup;
import com.pelmevex.android.service.geo.GeoResponse;

class ConfigLoadTask extends AsyncTask<Void, Void, GeoResponse> {
	final PelmeVexService service;
	private Exception error;

	ConfigLoadTask(final PelmeVexService service) {
		this.service = service;
	}

	@Override
	protected GeoResponse doInBackground(Void... parameters) {
		GeoResponse response = null;

		try {
			response = GeoLookup.fetch();
		} catch (Exception ex) {
			// The exception is kept and null returned, so onConfigLoaded still runs.
			error = ex;
		}

		return response;

	}

	@Override
	protected void onPostExecute(GeoResponse response) {
		onConfigLoaded(response);
	}

	protected void onConfigLoaded(GeoResponse response) {
		if (response != null)
			PelmeVexService.setGeoResponse(response);

		InitTask init = new InitTask(this.service);
		init.execute();
	}
}
