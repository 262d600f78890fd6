/*
 * Performs one HTTP request on its own worker thread and reports the outcome on the main handler.
 * start launches a DownloadRunnable, which calls performRequest to fill sizes and chunks and then
 * calls finish, while cancel reports a failure at once. Both finish and cancel clear worker under
 * the object lock, so only the first of them posts a DownloadCallback. That callback reads the
 * collected data under lock and passes it to FatAppDownload.
 */
package com.welletec.android.framework;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import com.welletec.android.trunk.AppGlobals;

public class DownloadTask {

    DownloadTask(
            FatAppDownload owner, 
            URL url, String cookie, 
            String method, String contentType, String body) {
        this.owner = owner;
        this.lock = new Object();
        
        this.sizes = new ArrayList<Integer>();
        this.chunks = new ArrayList<byte[]>();
        
        this.worker = null;
        this.url = url;
        this.cookie = cookie;
        this.requestMethod = method;
        this.contentType = contentType;
        this.requestBody = body;
    }


    /**
     * A null cookie, content type, body or method leaves that part of the request at the
     * connection's default. The body is sent UTF-8 encoded, with its byte length as the fixed
     * streaming length, which has to be set before the output stream is opened.
     */
    final void performRequest() throws IOException {
        String agent = System.getProperty("http.agent");
        HttpURLConnection connection = (HttpURLConnection)this.url.openConnection();
        connection.setRequestProperty("User-Agent", FatAppDownload.appName + "/" + agent);
        
        if (this.cookie != null) {
            connection.setRequestProperty("Cookie", this.cookie);
        }
        if (this.contentType != null) {
            connection.setRequestProperty("Content-Type", this.contentType);
        }
        if (this.requestBody != null) {
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(this.requestBody.getBytes("UTF8").length);
        }
        if (this.requestMethod != null) {
            connection.setRequestMethod(this.requestMethod);
        }
        if (this.requestBody != null) {
            OutputStream stream = connection.getOutputStream();
            stream.write(this.requestBody.getBytes("UTF8"));
            stream.close();
        }

        InputStream stream;
        try {
            stream = new BufferedInputStream(connection.getInputStream(), 8192);
        } catch (IOException e) {
            // An error status: the connection is let go before the failure is reported.
            connection.disconnect();
            throw e;
        }
        try {
            synchronized (this.lock) {
                // Reads until end of stream while holding lock, so DownloadCallback never sees a
                // partly filled list. Each chunk is a fresh 1024-byte array, and only as many
                // bytes as its matching size entry are valid. A 2500-byte body might give sizes
                // 1024, 1024 and 452, though any read may return fewer bytes.
                while (true) {
                    // TODO: buffer allocation should occur on main thread.
                    int chunk_size = 1024;
                    byte[] chunk = new byte[chunk_size];
                    int bytes = stream.read(chunk);
                    if (bytes < 0) {
                        break;
                    }
                    
                    this.sizes.add(Integer.valueOf(bytes));
                    this.chunks.add(chunk);
                }
            }
        } finally {
            stream.close();
        }
    }
    
    /**
     * Does nothing if cancel already ran, since worker is then null, so no second callback is
     * posted.
     */
    final synchronized void finish(boolean success) {
        if (this.worker != null) {
            // When worker thread finished as opposed to cancellation.
            this.worker = null;
            this.postCompletion(success);
        }
    }
    

    public synchronized void start() {
        this.worker = new Thread(new DownloadRunnable(this));
        this.worker.start();
    }

    /**
     * Interrupting does not wait for the worker. When the worker later calls finish, worker is
     * null and nothing more is posted.
     */
    public synchronized void cancel() {
        if (this.worker != null) {
            this.worker.interrupt();
            this.worker = null;
            
            // Report the cancellation on the main thread the same way
            // as a failed download.
            this.postCompletion(false);
        }
    }

    final FatAppDownload    owner;
    /**
     * Not set by the constructor; DownloadCallback uses it both to report the result and to remove
     * this task from owner.downloads.
     */
    int                     id;
    
    final Object            lock;
    final ArrayList<Integer> sizes;
    final ArrayList<byte[]> chunks;
    
    Thread                  worker;
    
    final URL               url;
    final String            cookie;
    final String            requestMethod;
    final String            contentType;
    final String            requestBody;

    private void postCompletion(boolean success) {
        final DownloadCallback cleanup = new DownloadCallback(this, success);
        AppGlobals.handler.post(cleanup);
    }
}
