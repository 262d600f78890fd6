/*
 * Builds a signed interstitial request URL, runs it on the SDK executor, and turns the JSON reply
 * into InterstitialAd objects for InterstitialMediationService.INSTANCE. request() is the only way
 * in, since the constructor is private. The inherited execute() then fetches the URL and passes
 * the reply to parseResponse, which delegates to parseAds. If an IOException occurs, handleError
 * runs instead and reports a connection error. A JSON failure reports ERROR_REQUESTING_ADS;
 * otherwise onAdsAvailable receives the parsed ads.
 */
package com.fyber.network;

import com.fyber.SdkCore;
import com.fyber.ads.interstitials.InterstitialAd;
import com.fyber.ads.interstitials.InterstitialMediationService;
import com.fyber.errors.RequestError;
import com.fyber.utils.DeviceInfo;
import com.fyber.utils.HttpRequest;
import com.fyber.utils.Logger;
import com.fyber.utils.StringUtils;
import com.fyber.utils.UrlBuilder;
import com.fyber.utils.UrlProvider;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Network Operation that is responsible for requesting Interstitial Ads
 * And delegating them to the interstitial mediation service
 *
 */
public final class InterstitialRequester extends NetworkOperation {

	@Override
	protected final Object parseResponse(HttpRequest stringResponseClosure) throws IOException {
		return parseAds(stringResponseClosure);
	}

	@Override
	protected final Object handleError(IOException exception) {
		Logger.error("InterstitialRequesterNetworkOperation", exception.getMessage(), exception);
		// Returns null, the same value parseAds gives on success.
		InterstitialMediationService.INSTANCE.onRequestError(RequestError.CONNECTION_ERROR);
		return null;
	}

	/**
	 * Requests interstitial Ads
	 * @param interstitialURL The value passed to the request builder
	 * @param apiKey The api key of the request
	 * @param parameters A {@link java.util.Map} containing the request
	 *                   parameters
	 */
	public static void request(String interstitialURL,
							   String apiKey,
							   Map<String, String> parameters) {


		// The caller's parameters and the default ones are added before addSignature is called.
		UrlBuilder interstitialReq =
        UrlBuilder.newBuilder(UrlProvider.getUrl("interstitial"),
                 SdkCore.getInstance().getCredentials()).setApiKey(apiKey).setRequestUrl(interstitialURL).addParameters(parameters).addDefaultParameters().addSignature();

		InterstitialRequester requester = new InterstitialRequester(interstitialReq);
		SdkCore.getInstance().execute(requester);
	}

	private InterstitialRequester(UrlBuilder request) {
		super(request);
	}

	@Override
	protected final boolean shouldExecute() {
		// Always true, so every requester fetches as soon as the executor runs it.
		return true;
	}

	@Override
	protected final String getOperationName() {
		return "InterstitialRequesterNetworkOperation";
	}

	/**
	 * Method that handles parsing interstitials and
	 * notifying potential consumers
	 * @param responseClosure The server's response
	 * @return null
	 * @throws IOException
	 */
	private static Void parseAds(HttpRequest responseClosure) throws IOException {
		LinkedList<InterstitialAd> ads = new LinkedList<InterstitialAd>();

		String response = (String) responseClosure.getContent();
		// When the response is rejected here, parsing is skipped and onAdsAvailable gets an empty
		// array rather than an error.
		if (StringUtils.isNotEmpty(response)) {
			// Orientation is read once per response, but rotation is read again for each ad.
			DeviceInfo deviceInfo = SdkCore.getInstance().getDeviceInfo();
			String orientation = deviceInfo.getOrientation();
			Logger.debug("InterstitialRequesterNetworkOperation", "Parsing ads response\n" +
                    response);
			try {
				JSONObject adsResponse = new JSONObject(response);
				// If ads is missing, or any entry lacks provider_type or ad_id, the JSONException
				// ends the whole parse. Ads already built are dropped and only the error is
				// reported.
				JSONArray adsAvailable = adsResponse.getJSONArray("ads");
				for (int i = 0; i < adsAvailable.length(); ++i) {
					JSONObject ad = adsAvailable.getJSONObject(i);

					String adProvider = ad.getString("provider_type");
					String adIdentifier = ad.getString("ad_id");
					JSONObject adTracking = ad.optJSONObject("tracking_params");
					InterstitialAd adInfo = new InterstitialAd(adProvider,
											  adIdentifier,
											  adTracking);

					// Every other key is copied as a string parameter, so
					// {"ad_id":"7","provider_type":"x","zone":"a"} yields the parameter zone=a.
					JSONArray paramNames = ad.names();
					for (int j = 0; j < paramNames.length(); ++j) {
						String paramName = paramNames.getString(j);
						if (!paramName.equals("ad_id") &&
								!paramName.equals("provider_type") &&
								!paramName.equals("tracking_params")) {
							adInfo.setParameter(paramName, ad.getString(paramName));
						}
					}

					// The device orientation is only a fallback when the server sent none, while
					// rotation below always overwrites any server value.
					if (!adInfo.getParameters().containsKey("orientation")) {
						adInfo.getParameters().put("orientation",
								orientation);
					}
					int rotation = deviceInfo.getRotation();
					adInfo.getParameters().put("rotation",
                            Integer.toString(rotation));
					ads.add(adInfo);
				}

			} catch (JSONException exception) {
				Logger.error("InterstitialRequesterNetworkOperation", exception.getMessage(), exception);
				InterstitialMediationService.INSTANCE.onRequestError(RequestError.ERROR_REQUESTING_ADS);
				return null;
			}

		}
		// The list is copied into an array of exactly its size, keeping server order.
		InterstitialMediationService.INSTANCE.onAdsAvailable(ads.toArray(new InterstitialAd[ads.size()]));
		return null;
	}
}
