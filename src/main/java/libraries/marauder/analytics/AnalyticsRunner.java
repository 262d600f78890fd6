/*
 * Drains the logger's queued tasks in one pass, then sends the low-latency session once it is old
 * enough by writing it to a batch file and passing that file to the uploader.
 */
package libraries.marauder.analytics;

import java.io.File;
import java.io.IOException;

import libraries.common.logging.Logger;

class AnalyticsRunner implements Runnable {
    final DefaultAnalyticsLogger logger;

    AnalyticsRunner(DefaultAnalyticsLogger defaultAnalyticsLogger) {
        this.logger = defaultAnalyticsLogger;
    }

    private void sendLowLatencySession() {
        File file = null;
        // The session becomes due 5 seconds after its start, so one started at 1000 ms is sent at
        // the first run at or after 6000 ms.
        if (this.logger.lowLatencySession != null && System.currentTimeMillis() >= 5000L + this.logger.lowLatencySession.getStartTime()) {
            Logger.verbose(DefaultAnalyticsLogger.TAG, "Sending low-latency session");
            try {
                file = this.logger.storage.writeBatch(this.logger.lowLatencySession);
                // The session is cleared only after a successful write, so on IOException it stays
                // set and the next run tries again.
                this.logger.lowLatencySession = null;
            }
            catch (IOException e) {
                Logger.error(DefaultAnalyticsLogger.TAG, "Unable to store batch", e);
            }
            if (file != null) {
                this.logger.uploader.upload(file);
                return;
            }
        }
    }

    @Override
    public void run() {
        this.logger.runnerScheduled.set(false);
        while (!this.logger.pendingTasks.isEmpty()) {
            this.logger.pendingTasks.remove().run();
        }
        this.sendLowLatencySession();
    }
}
