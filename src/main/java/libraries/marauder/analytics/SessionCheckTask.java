/*
 * Prepares stored data for upload, then starts an upload only when the upload policy allows it and
 * the uploader is not busy.
 */
package libraries.marauder.analytics;

import libraries.marauder.analytics.util.policy.UploadPolicy;

class SessionCheckTask implements Runnable {
    final DefaultAnalyticsLogger logger;

    SessionCheckTask(DefaultAnalyticsLogger defaultAnalyticsLogger) {
        this.logger = defaultAnalyticsLogger;
    }

    @Override
    public void run() {
        this.logger.prepareUpload();
        if (UploadPolicy.getInstance().isUploadAllowed() && !this.logger.uploader.isBusy()) {
            this.logger.startUpload();
            return;
        }
    }
}
