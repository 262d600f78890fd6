/*
 * process reads the creative id, order id and secondary line item id from the template, looks up
 * that id's asset descriptors and queues their downloads. The ad is finished later by the
 * FetchBatch set as the store listener, through ReadyCallback (applyTemplate, then markReady) or
 * FailureCallback (delegate). A missing id, missing descriptors or any exception falls back to
 * delegate, and every return hands back the same ad object.
 */
package com.pelmevex.android.workflow;

import com.pelmevex.android.service.config.Asset;
import com.pelmevex.android.service.delivery.MbLog;
import com.pelmevex.android.service.script.ScriptManager;
import com.pelmevex.android.service.api.AdAsset;
import com.pelmevex.android.service.util.BundleUtils;

import java.io.File;
import java.util.Map;

/**
 * Step that rewrites a "pelmevex" creative: reads ids out of the template, downloads its assets,
 * then finishes the ad from the download batch callbacks.
 */
public class PelmeVexCreative extends BaseAdStep
{
	public PelmeVexCreative()
	{
		super("pelmevex");
	}

	@Override
	public Ad process( Ad ad, HttpDownloader downloader )
	{
		// The cast sits outside the try, so an ad that is not a CachedAd throws ClassCastException
		// instead of falling back to delegate.
		CachedAd creative = (CachedAd) ad;

		try
		{
			String html = creative.getTemplate();
			String url = creative.getAdUrl();

			// The id keys both the creative id override and the asset descriptor lookup below.
			String id = downloader.extractGroup( html, "<html\\s*id=\"(.*)\"\\s*>", 1 );

			if (id == null)
			{
				MbLog.logService( "could not extract creative id from url: " + url );
				MbLog.logService( "html: " + html );

				delegate( creative, downloader );
				return creative;
			}

			creative.setCreativeIdOverride( id );
			String orderId = downloader.extractGroup( html, "euui\" : \"(.*?)\"", 1 );
			creative.setOrderId( orderId );
			String sliId = downloader.extractGroup( html, "adid\" : \"(.*?)\"", 1 );
			creative.setSecondaryLineItemId( sliId );

			Map<String, Asset> assets = downloader.getSession().getDescriptors( id );
			if (assets == null)
			{
				delegate( creative, downloader );
				return creative;
			}

			downloadAssets( creative, downloader, assets );

			boolean isExternalStorageMounted = BundleUtils.isExternalStorageMounted();
			if( isExternalStorageMounted )
			{
				creative.setTemplate( html );

			}else
			{
				fail(creative, downloader, 10,"SD card is not available");
			}
		}
		catch (Exception e)
		{
			MbLog.logServiceError( "loadDone() failed", e );
			delegate( creative, downloader );
		}

		return creative;
	}

	private void downloadAssets (CachedAd creative, HttpDownloader downloader, Map<String, Asset> assets)
	{
		AdAsset store = downloader.getAssets();

		String parentPath = store.getUrl();
		// An empty storage path counts as unavailable storage and fails the ad with code 10 before
		// any download is queued.
		if( "".equals( parentPath ) )
		{
			fail(creative, downloader, 10,"SD card is not available");
			return;
		}

		ReadyCallback thenDone = new ReadyCallback( this, creative, downloader );
		FailureCallback ifFail = new FailureCallback( this, creative, downloader );
		FetchBatch batch = new FetchBatch( thenDone, ifFail );

		// Each asset is saved as parentPath/id, and its url-to-path pair is recorded on the ad so
		// applyTemplate can point the html at the local copy.
		for (String id : assets.keySet())
		{
			Asset asset = assets.get( id );
			if (asset == null)
			{
				MbLog.logStorage("unable to find asset with id " + id);
				continue;
			}

			String url = asset.getUrl();
			File targetFile = new File( parentPath, id ).getAbsoluteFile();

			AssetEntry entry = new AssetEntry( url, targetFile.getAbsolutePath(), asset.getSize() );
			creative.addUrl( url, targetFile.getAbsolutePath() );
			batch.add( entry );
		}

		// Registering the batch on the store links the downloads' outcome to ReadyCallback or
		// FailureCallback.
		store.setListener( batch );
	}

	public void applyTemplate( CachedAd ad, HttpDownloader downloader )
	{
		String html = ad.getTemplate();

		for (String url : ad.getUrls().keySet())
		{
			String path = ad.getUrls().get( url );
			// Each url and path is taken as plain text.
			html = html.replace( url, path );
		}

		// The injection marker is replaced by ScriptManager's formatBoolean(false) output;
		// replaceAll reads the marker as a regex, and it holds no regex metacharacters.
		html = html.replaceAll("<!--INJECT_JAVASCRIPT-->", ScriptManager.getInstance().formatBoolean(false));

		ad.setHtml( html );

		// Reached from ReadyCallback; markReady completes the step for this ad.
		markReady( ad, downloader );
	}
}
