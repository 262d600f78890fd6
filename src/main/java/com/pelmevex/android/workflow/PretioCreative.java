/*
 * Builds a Pretio reward ad in stages. process pulls ids and the Pretio endpoint from template
 * comments, builds a query from device, session and template values, and posts it; only a JSON
 * code of 200 lets it continue. It then queues the iframe page and each asset on a FetchBatch
 * listening on the asset store. PretioReadyCallback runs applyTemplate, which splices the iframe
 * url, raw JSON and local file paths into the template before markReady, while
 * PretioFailureCallback or any earlier failure hands the ad to delegate.
 */
package com.pelmevex.android.workflow;

import com.pelmevex.android.service.PelmeVexService;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

import com.pelmevex.android.service.config.Asset;
import com.pelmevex.android.service.config.Manifest;
import com.pelmevex.android.service.delivery.MbLog;
import com.pelmevex.android.service.delivery.QueryBuilder;
import com.pelmevex.android.service.script.ScriptManager;
import com.pelmevex.android.service.api.AdAsset;
import com.pelmevex.android.service.util.BundleUtils;

public class PretioCreative extends BaseAdStep
{
	public PretioCreative()
	{
		super("pretio");
	}

	@Override
	public Ad process( Ad ad, HttpDownloader downloader )
	{
		PretioAd creative = (PretioAd) ad;

		try
		{
			String html = creative.getTemplate();
			String url = creative.getAdUrl();

			String id = downloader.extractGroup( html, "<html\\s*id=\"(.*)\"\\s*>", 1 );

			if (id == null)
			{
				MbLog.logService( "could not extract creative id from url: " + url );
				MbLog.logService( "html: " + html );

				delegate( creative, downloader );
				return creative;
			}

			creative.setCreativeIdOverride( id );
			// The endpoint comes from an html comment of the form <!-- pretio_url="X" --> and
			// becomes the query's base url in buildRequestParams.
			String pretioUrl = downloader.extractGroup( html,"<!--\\s*pretio_url\\s*=\\s*\"(.*)\"\\s*-->",1 );
			creative.setUrl2(pretioUrl);
			String orderId = downloader.extractGroup( html, "euui\" : \"(.*?)\"", 1 );
			creative.setOrderId( orderId );
			String sliId = downloader.extractGroup( html, "adid\" : \"(.*?)\"", 1 );
			creative.setSecondaryLineItemId( sliId );

			//query the server
			QueryBuilder q = creative.getRequestParams();
			buildRequestParams( q, creative, downloader );
			// The POST blocks the calling thread; its checked exceptions escape unchecked and land
			// in the catch below.
			fetchResponse( creative, q.toString());

			// This code is the code field of the JSON body, not the HTTP status.
			if( creative.getResponseCode() != 200 )
			{
				MbLog.logService("No Pretio reward avail. Response:"+creative.getResponseCode());
				delegate( creative, downloader );
				return creative;
			}

			Map<String, Asset> assets = downloader.getSession().getDescriptors( id );
			if (assets == null)
			{
				delegate( creative, downloader );
				return creative;
			}

			 boolean isExternalStorageMounted = BundleUtils.isExternalStorageMounted();
			if( isExternalStorageMounted)
			{
				// Unlike PelmeVexCreative, the storage check happens before the downloads are
				// queued.
				creative.setTemplate( html );
				downloadAssets( creative, downloader, assets );

			}else
			{
				fail(creative, downloader, 10, "SD card is not available");
			}

		}catch (Exception e)
		{
			MbLog.logServiceError( "loadDone() failed", e );
			delegate( creative, downloader );
		}
		return creative;
	}

	private void downloadAssets (PretioAd creative, HttpDownloader downloader, Map<String, Asset> assets) throws MalformedURLException
	{

		AdAsset store = downloader.getAssets();

		String parentPath = store.getUrl();

		if( "".equals( parentPath ) )
		{
			fail(creative, downloader, 10, "SD card is not available");
			return;

		}

		PretioReadyCallback thenDone = new PretioReadyCallback( this, creative, downloader );
		PretioFailureCallback ifFail = new PretioFailureCallback( this, creative, downloader );
		FetchBatch batch = new FetchBatch( thenDone, ifFail );

		//first add file that contains reference to iframe

		String path = Manifest.urlToPath(creative.getIframeUrl() );
		// The iframe page goes first, stored under the path Manifest.urlToPath derives from its
		// url, and the file is kept on the ad through setIframeFile.
		File targetFile = new File( parentPath, path );

		creative.setIframeFile( targetFile );

		// The iframe entry is given size 0L, while each asset below carries the size from its
		// descriptor.
		AssetEntry entry = new AssetEntry( creative.getIframeUrl(), targetFile.getAbsolutePath(), 0L );
		batch.add(entry);

		MbLog.logDebug("workflow","iframe file name is: "+targetFile.getAbsolutePath());


		//then add injected content
		for (String id : assets.keySet())
		{
			Asset asset = assets.get( id );
			if (asset == null)
			{
				MbLog.logStorage("unable to find asset with id " + id);
				continue;
			}

			String url = asset.getUrl();
			targetFile =  new File( parentPath, id ).getAbsoluteFile();

			entry = new AssetEntry( url, targetFile.getAbsolutePath(), asset.getSize() );
			creative.putReplacement( url, targetFile.getAbsolutePath() );
			batch.add( entry );

		}

		store.setListener(batch);
	}

	public void applyTemplate( PretioAd ad, HttpDownloader downloader )
	{
		String html = ad.getTemplate();

		//place the iframe url and the server response in the template
		String iframeUrl = ad.getIframeUrl();
		// Every ^#pretio_iframe_url#^ marker takes the iframe url from the JSON response; the
		// carets are escaped because they are regex anchors.
		html = html.replaceAll("\\^#pretio_iframe_url#\\^", iframeUrl );

		// Only sections[0] and sections[1] are joined around the response, so the template must
		// contain the ^#pretio_json#^ marker, since sections[1] is read unconditionally.
		String[] sections = html.split("\\^#pretio_json#\\^");
		html = sections[0] + ad.getResponse() + sections[1];

		for (String url : ad.getReplacements().keySet())
		{
			String path = ad.getReplacements().get( url );
			// Each url and path is taken as plain text.
			html = html.replace( url, path );
		}

		// Same script injection as PelmeVexCreative: the marker becomes ScriptManager's
		// formatBoolean(false) output.
		html = html.replaceAll("<!--INJECT_JAVASCRIPT-->", ScriptManager.getInstance().formatBoolean(false));

		ad.setHtml( html );

		markReady( ad, downloader );
	}

	/**
	 * Posts the whole query string as the request URL with a 120 s connect and 60 s read timeout,
	 * reads the body as UTF-8 in 4096-char chunks, and stores it with its code and url fields on
	 * the ad.
	 */
	public void fetchResponse( PretioAd ad, String query )
	{
		try {
			BasicHttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 120000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 60000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpPost httpPost = new HttpPost(query);

			HttpResponse response;
			response = httpClient.execute(httpPost);

			HttpEntity resEntity = response.getEntity();

			InputStream in = resEntity.getContent();
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			StringWriter sw = new StringWriter();
			char[] buffer = new char[4096];
			for ( int n = bufferedReader.read(buffer); n >= 0; n = bufferedReader.read(buffer) )
			{
				sw.write(buffer, 0, n);
			}

			bufferedReader.close();

			String json = sw.toString();

			// Malformed JSON throws here before the ad changes; a missing code or url field throws
			// only after the response text is stored.
			JSONObject jsonObject = new JSONObject( json );
			MbLog.logService("Pretio JSON:" + jsonObject.toString() );

			// Line breaks and tabs are stripped, leaving the JSON on one line for splicing into
			// the template.
			json = json.replaceAll("\n", "").replaceAll("\t", "").replaceAll("\r", "");
			ad.setResponse(json);
			ad.setResponseCode( jsonObject.getInt("code"));
			ad.setIframeUrl( jsonObject.getString("url") );


		} catch( Throwable t )
		{
			// Any throwable, checked or not, is rethrown as it is; process catches Exception and
			// delegates.
			throw sneakyThrow( t );
		}
	}

	/**
	 * Reads values from PelmeVexService, the template's pretio_* comments, the manifest's
	 * developer site and the ad's rewardText and rewardIcon params.
	 */
	public void buildRequestParams( QueryBuilder q, PretioAd ad, HttpDownloader downloader )
	{
		q.setBaseUrl( ad.getUrl2() );
		q.put( "user_id", PelmeVexService.getUid()  );
		q.put( "ip", PelmeVexService.getIpAddress() );
		q.put( "user_agent", PelmeVexService.getUserAgent() );
		q.put( "width", downloader.extractGroup( ad.getTemplate(), "<!--\\s*pretio_width\\s*=\\s*\"(.*)\"\\s*-->", 1) );
		q.put( "height", downloader.extractGroup( ad.getTemplate(),"<!--\\s*pretio_height\\s*=\\s*\"(.*)\"\\s*-->",1) );
		q.put( "publisher_id", downloader.getSession().getManifest().getDeveloper().getSite() );
		q.put( "event_name", ad.getParams().get("rewardText") );
		q.put( "icon", ad.getParams().get("rewardIcon") );

		// A latitude of exactly 0.0 counts as no location, so lat and long are both left out then.
		if( PelmeVexService.getLatitude() != 0.0 )
		{
			q.put( "lat", "" + PelmeVexService.getLatitude() );
			q.put( "long", "" + PelmeVexService.getLongitude() );
		}

		q.put( "country_code", Locale.getDefault().getCountry() );
		//adunit/site/session
		String callback = downloader.extractGroup(ad.getTemplate(), "<!--\\s*pretio_callback\\s*=\\s*\"(.*)\"\\s*-->", 1);
		callback = callback.replaceAll("\\^#zone#\\^", ad.getAdUnit() );
		callback = callback.replaceAll("\\^#site#\\^", downloader.getSession().getManifest().getDeveloper().getSite() );
		callback = callback.replaceAll("\\^#session#\\^",PelmeVexService.getSessionId());
		q.put( "call_back",callback);
		q.put( "default_redirect", downloader.extractGroup( ad.getTemplate(), "<!--\\s*pretio_default_redirect\\s*=\\s*\"(.*)\"\\s*-->",1) );

		MbLog.logService("Pretio IFrame URL:"+q.toString());
	}

	// rethrows any throwable unchanged without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T
	{
		// At a call written as throw sneakyThrow(t), T is inferred as RuntimeException and the
		// cast is erased, so checked exceptions pass through; the return type only lets callers
		// write throw.
		throw (T) thrown;
	}
}
