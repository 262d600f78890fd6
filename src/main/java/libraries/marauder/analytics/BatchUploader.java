package libraries.marauder.analytics;

/**
 * Stores the current batch, so that it can be uploaded, and starts the next one.
 */
class BatchUploader implements Runnable {
    final DefaultAnalyticsLogger logger;

    BatchUploader(DefaultAnalyticsLogger logger) {
        this.logger = logger;
    }

    @Override
    public void run() {
        logger.storeBatch();
    }
}
