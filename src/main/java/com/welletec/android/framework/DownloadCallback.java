/*
 * Runs on the main handler to report one finished download to FatAppDownload and to remove the
 * task from the owner's download map. On success it copies the collected sizes and chunks into
 * arrays while holding the task's lock, and an empty download yields zero-length arrays. Removal
 * happens for both success and failure.
 */
package com.welletec.android.framework;

class DownloadCallback implements Runnable {

    DownloadCallback(DownloadTask parent, boolean success) {
        this.task = parent;
        this.success = success;
    }


    public void run() {
            
        if (this.success) {
            

            // Handle return messages on main thread.

            synchronized (this.task.lock) {
                
                int n = this.task.sizes.size();
                
                int[] sizes = new int[n];
                byte[][] chunks = new byte[n][];
                
                if (chunks.length > 0) {
                    for (int i = 0; i < sizes.length; i++) {
                        sizes[i] = this.task.sizes.get(i).intValue();
                    }
                    
                    // toArray fills the presized array in place, one entry per chunk, matching
                    // sizes by position.
                    chunks = this.task.chunks.toArray(chunks);
                }
                
                FatAppDownload.downloadCompleted(this.task.id, sizes, chunks);
            }
        }
        else {
            FatAppDownload.downloadFailed(this.task.id);
        }
        
        
        // Remove the record of this download.
        
        synchronized (this.task.owner.downloads) {
            this.task.owner.downloads.remove(this.task.id);
        }
    }

    final DownloadTask     task;
    final boolean          success;

}
