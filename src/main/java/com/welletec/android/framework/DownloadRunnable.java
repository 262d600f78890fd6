/*
 * Worker-thread body of a download: it runs the request and always calls finish, passing true only
 * if performRequest returned normally. IO and security exceptions count as failures; any other
 * exception still passes through finish and then propagates.
 */
package com.welletec.android.framework;

import java.io.IOException;

class DownloadRunnable implements Runnable {
    
    DownloadRunnable(DownloadTask parent) {
        this.task = parent;
        this.succeeded = false;
    }
    

    public void run() {
        try {
            this.task.performRequest();
            this.succeeded = true;
        }
        catch (IOException exception) {
        }
        catch (SecurityException exception) {
            // android.permission.INTERNET has probably not been set.
            // TODO: how to check?
        }
        finally {
            this.task.finish(this.succeeded);
        }
    }

    final DownloadTask     task;
    boolean                succeeded;

}
