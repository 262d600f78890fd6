/*
 * Prepares one event and adds it to the current batch, then sends the batch once it holds 50
 * events, or otherwise restarts the 15-second timer that later sends it.
 */
package libraries.marauder.analytics;

import libraries.common.logging.Logger;

class LogEventTask implements Runnable {
    private AnalyticsEvent event;
    final DefaultAnalyticsLogger logger;

    LogEventTask(DefaultAnalyticsLogger defaultAnalyticsLogger, AnalyticsEvent analyticsEvent) {
        this.logger = defaultAnalyticsLogger;
        this.event = analyticsEvent;
    }

    @Override
    public void run() {
        this.logger.prepareEvent(this.event);
        Logger.verbose(DefaultAnalyticsLogger.TAG, "New event %s.", this.event);
        this.logger.currentBatch.addEvent(this.event);
        // Cancelling the pending timer first makes the 15 seconds count from the latest event, so
        // a steady stream delays the flush until the size limit is reached.
        this.logger.handler.removeMessages(2);
        if (this.logger.currentBatch.getEvents().size() >= 50) {
            this.logger.sendBatch();
            return;
        }
        this.logger.handler.sendEmptyMessageDelayed(2, 15000L);
    }
}
