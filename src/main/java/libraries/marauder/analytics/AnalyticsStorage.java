/*
 * Persists sessions as JSON batch files in the app's analytics directory. writeBatch creates the
 * directory if needed, removes any file with the same id-and-sequence name, stamps the session
 * with the current time, then writes its serialized JSON and returns the file.
 */
package libraries.marauder.analytics;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import libraries.common.logging.Logger;

class AnalyticsStorage {
    private final File storageDir;

    public AnalyticsStorage(Context context) {
        this.storageDir = AnalyticsUtils.getStorageDir(context);
    }

    private void ensureDirectory() {
        if (!this.storageDir.exists()) {
            // A failed mkdir is only logged, so the FileWriter below then throws an IOException to
            // the caller.
            if (!this.storageDir.mkdir()) {
                Logger.error("AnalyticsStorage", "Unable to open analytics storage.");
            }
        }
    }

    public File writeBatch(Session session) throws IOException {
        this.ensureDirectory();
        File file = new File(this.storageDir, AnalyticsUtils.getBatchFileName(session));
        if (file.exists()) {
            if (!file.delete()) {
                Logger.warn("AnalyticsStorage", "File %s was not deleted", file);
            }
        }
        session.setTimestamp(System.currentTimeMillis());
        String content = JsonSerializer.serialize(session).toString();
        PrintWriter printWriter = new PrintWriter(new FileWriter(file));
        printWriter.write(content);
        printWriter.close();
        return file;
    }
}
