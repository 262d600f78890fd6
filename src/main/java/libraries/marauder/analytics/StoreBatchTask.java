package libraries.marauder.analytics;

/**
 * Stores the current batch, so that it can be uploaded, and starts the next one.
 */
class StoreBatchTask implements Runnable {
    final DefaultAnalyticsLogger logger;

    StoreBatchTask(DefaultAnalyticsLogger logger) {
        this.logger = logger;
    }

    @Override
    public void run() {
        logger.storeBatch();
    }
}
