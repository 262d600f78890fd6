package libraries.marauder.analytics;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

import libraries.common.logging.Logger;
import libraries.marauder.analytics.util.json.JsonObject;
import libraries.marauder.analytics.util.policy.UploadPolicy;

/**
 * Logs analytics events in batches for one session. A batch is stored as a file and uploaded 15 s
 * after its last event, or at once when it holds 50; stored batches are uploaded while the
 * UploadPolicy allows, one at a time. A first, empty batch announces the session once it is 5 s
 * old.
 *
 * Create it on a thread with a Looper, such as the main thread: its timers run there, while events,
 * files and uploads are handled on a thread of its own.
 */
public class DefaultAnalyticsLogger {
    static final String TAG = "DefaultAnalyticsLogger";
    static final long TICK_INTERVAL = 5000L;

    final Context context;
    final URL uploadUrl;
    final AnalyticsStorage storage;
    final Uploader uploader = new Uploader();
    final AnalyticsHandler handler;
    final AtomicBoolean runnerScheduled = new AtomicBoolean();
    final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    private final ExecutorService runner = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable task) {
            Thread thread = new Thread(task, "analytics");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final UUID sessionId = UUID.randomUUID();
    private final long startTime = System.currentTimeMillis();
    Session lowLatencySession = new Session(sessionId, 0, startTime);
    Session currentBatch = new Session(sessionId, 1, startTime);
    private final List<File> toUpload = new ArrayList<>();

    /**
     * @param uploadUrl where batches are posted, as JSON
     */
    public DefaultAnalyticsLogger(Context context, URL uploadUrl) {
        this.context = context;
        this.uploadUrl = uploadUrl;
        storage = new AnalyticsStorage(context);
        handler = new AnalyticsHandler(this);
        handler.sendEmptyMessageDelayed(1, TICK_INTERVAL);
    }

    /**
     * Logs an event; module and extra may be null.
     */
    public void logEvent(String name, String module, JsonObject extra) {
        enqueueTask(new LogEventTask(this, new AnalyticsEvent(name, module, extra)));
    }

    void enqueueTask(Runnable task) {
        pendingTasks.add(task);
        if (runnerScheduled.compareAndSet(false, true)) runner.execute(new AnalyticsRunner(this));
    }

    /** Every few seconds: look for stored batches to upload, and let the runner see the session. */
    void handleTick() {
        enqueueTask(new SessionCheckTask(this));
        handler.sendEmptyMessageDelayed(1, TICK_INTERVAL);
    }

    void prepareEvent(AnalyticsEvent event) {
        event.setTime(System.currentTimeMillis() - startTime);
    }

    /** The batch is full: store and upload it now. */
    void sendBatch() {
        handler.sendEmptyMessage(2);
    }

    void storeBatch() {
        Session batch = currentBatch;
        if (batch.getEvents().isEmpty()) return;
        currentBatch = new Session(sessionId, batch.getSequence() + 1, startTime);
        try {
            storage.writeBatch(batch);
        } catch (IOException e) {
            Logger.error(TAG, "Unable to store batch", e);
        }
    }

    /** Lists the stored batches, oldest first. */
    void prepareUpload() {
        toUpload.clear();
        File[] files = AnalyticsUtils.getStorageDir(context).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".batch");
            }
        });
        if (files == null) return;
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        toUpload.addAll(Arrays.asList(files));
    }

    void startUpload() {
        if (!toUpload.isEmpty()) uploader.upload(toUpload.remove(0));
    }

    /**
     * Posts one batch file at a time while the UploadPolicy allows; a sent file is deleted, and the
     * next is looked for at once. A file that fails or is held stays for a later check.
     */
    class Uploader {
        private boolean busy;

        synchronized boolean isBusy() {
            return busy;
        }

        void upload(final File file) {
            synchronized (this) {
                if (busy || !UploadPolicy.getInstance().isUploadAllowed()) return;
                busy = true;
            }
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean sent = post(file);
                    synchronized (Uploader.this) {
                        busy = false;
                    }
                    if (sent) {
                        file.delete();
                        enqueueTask(new SessionCheckTask(DefaultAnalyticsLogger.this));
                    } else {
                        Logger.warn(TAG, "Unable to upload %s", file);
                    }
                }
            }, "analytics-upload");
            thread.setDaemon(true);
            thread.start();
        }

        private boolean post(File file) {
            try {
                byte[] body = new byte[(int) file.length()];
                DataInputStream in = new DataInputStream(new FileInputStream(file));
                try {
                    in.readFully(body);
                } finally {
                    in.close();
                }
                HttpURLConnection connection = (HttpURLConnection) uploadUrl.openConnection();
                try {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setFixedLengthStreamingMode(body.length);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                    int code = connection.getResponseCode();
                    return code >= 200 && code < 300;
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                return false;
            }
        }
    }
}
