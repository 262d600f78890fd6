/*
 * Downloads one asset entry to its local path on a pool thread and reports the outcome through the
 * batch listener's onResult: 0 for a completed or already cached file, -1 for any failure. run
 * checks in order whether an existing file already matches the manifest size, whether external
 * storage is mounted, and whether the canonical target lies under the StorageManager cache folder.
 * Only then does it build the HTTP client shared through the StorageManager static field, if none
 * exists yet. It then sends a GET, requires status 200, and streams the body into the file,
 * unzipping it when the response is marked gzip.
 */
package com.pelmevex.android.service.delivery;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

import com.pelmevex.android.service.util.BundleUtils;
import com.pelmevex.android.workflow.AssetEntry;
import com.pelmevex.android.workflow.FetchBatch;

/**
 * Each instance serves exactly one asset and runs once; the stream fields hold the open resources
 * so the catch block can close them.
 */
class AssetFetcher implements Runnable {

	final StorageManager manager;
	final AssetEntry asset;
	final FetchBatch listener;

	FileOutputStream output;
	InputStream rawStream, contentStream;

	AssetFetcher(StorageManager storageManager, AssetEntry asset, FetchBatch listener) {
		this.manager = storageManager;
		this.asset = asset;
		this.listener = listener;
	}

	@Override
	public void run() {
		String url = asset.url;
		String path = asset.path;
		long size = asset.size;

		MbLog.logStorage("fetching " + url + " to " + path);

		// skip the download when an existing file matches the manifest size
		File result = new File(path);

		if (result.exists()) {
			// A manifest size of zero accepts any existing file, so a 5 KB file with size 0 is
			// reported as success without a request.
			if (result.length() == size || size == 0) {
				MbLog.logStorage("cached asset validation passed or size defined as zero an file exists... skipping fetch " + path);
				listener.onResult(url, path, 0);

				return;
			} else {
				MbLog.logStorage("file size mismatch manifest size " + size + " actual size " + result.length() + " " + url + " will be redownloaded");
			}
		}

		if (!BundleUtils.isExternalStorageMounted()) {
			listener.onResult(url, path, -1);
			return;
		}

		boolean insideCacheFolder;
		try {
			// An IOException while resolving either canonical path counts as outside, so the fetch
			// is refused rather than attempted.
			insideCacheFolder = isInsideCacheFolder(new File(path));
		} catch (IOException e) {
			insideCacheFolder = false;
		}
		if (!insideCacheFolder) {
			MbLog.logStorage(url + " not fetched, target " + path + " is outside the asset cache folder");
			listener.onResult(url, path, -1);
			return;
		}

		// Created on first use and then shared by every later fetcher through the static field.
		if (null == StorageManager.httpClient) {
			StorageManager.httpClient = manager.createHttpClient();
		}

		HttpGet get = new HttpGet(url);
		HttpResponse response = null;
		try {
			response = StorageManager.httpClient.execute(get);
		} catch (ClientProtocolException e) {
			MbLog.logStorageError("Fetch failed for " + url, e);
			listener.onResult(url, path, -1);
			return;
		} catch (IOException e) {
			MbLog.logStorageError("Fetch failed for " + url, e);
			listener.onResult(url, path, -1);
			return;
		}

		int responseCode = response.getStatusLine().getStatusCode();

		if (HttpStatus.SC_OK != responseCode) {
			MbLog.logStorage(url + " failed to download. HttpResponse: " + responseCode);
			listener.onResult(url, path, -1);
			return;
		}

		try {
			rawStream = response.getEntity().getContent();
			// contentStream starts as the raw stream so the copy loop and the closes work the same
			// whether or not gzip wrapping happens.
			contentStream = rawStream;
			if (manager.isGzipped(response)) {
				contentStream = new GZIPInputStream(rawStream);
			}

			File dst = new File(path);
			output = new FileOutputStream(dst);

			long bytesWritten = 0;

			byte[] buffer = new byte[16384];
			while (true) {
				// Each read fills up to 16384 bytes of the buffer; -1 marks the end of the stream.
				int readed = contentStream.read(buffer);
				if (readed == -1)
					break;
				// Counts bytes after decompression; the total is used only for the log line.
				bytesWritten += readed;
				output.write(buffer, 0, readed);
			}
			output.flush();
			output.close();
			contentStream.close();
			rawStream.close();
			MbLog.logStorage("StorageManager.fetchDone(" + url + ", " + path + ", " + bytesWritten + ")");
			listener.onResult(url, path, 0);

		} catch (Exception e) {
			MbLog.logStorageError("Fetch failed for " + url, e);
			listener.onResult(url, path, -1);
			// The output is still null if the failure came before it was opened, and the input
			// streams are closed all the same.
			try {
				if (output != null) {
					output.flush();
					output.close();
				}
				// If getContent itself failed, these stream fields can still be null, and the
				// resulting exception is swallowed by the inner catch.
				contentStream.close();
				rawStream.close();
			} catch (Exception ee) {
			}
		}
	}

	/**
	 * Canonical paths resolve '..' segments and symlinks before the check. The trailing separator
	 * keeps a sibling such as cache/.hide2 from matching cache/.hide.
	 */
	private boolean isInsideCacheFolder(File file) throws IOException {
		String base = manager.getFile().getAbsoluteFile().getCanonicalPath();
		String target = file.getAbsoluteFile().getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}

}
