/*
 * Runs analytics work on the handler's thread: message 1 triggers a tick on the logger, and
 * message 2, the timer LogEventTask posts 15 seconds after the latest event, queues a batch upload
 * followed by a session check.
 */
package libraries.marauder.analytics;

import android.os.Handler;
import android.os.Message;

class AnalyticsHandler extends Handler {
    final DefaultAnalyticsLogger logger;

    AnalyticsHandler(DefaultAnalyticsLogger defaultAnalyticsLogger) {
        this.logger = defaultAnalyticsLogger;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 1) {
            this.logger.handleTick();
        } else if (message.what == 2) {
            this.logger.enqueueTask(new BatchUploader(this.logger));
            this.logger.enqueueTask(new SessionCheckTask(this.logger));
        }
    }
}
