package com.fyber.network;

import android.support.annotation.NonNull;

import com.fyber.SdkCore;
import com.fyber.utils.HttpRequest;
import com.fyber.utils.Logger;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * A operation that reads the content of a remote file
 */
public final class RemoteFileOperation implements Callable {

    /**
     * Schedules a remote file operation
     * on the SDK's executor
     * @param path The URL of the file
     * @return The {@link Future} will return the file as a String
     *         upon retrieval, or null if the operation could not be scheduled
     */
    public static Future<String> submit(@NonNull final String path) {
        // Returns null before the SDK starts, so callers must check for null, not only the Future.
        if (SdkCore.getInstance().isStarted()) {
            return SdkCore.getInstance().submit(new RemoteFileOperation(path));
        }
        return null;
    }

    private String path;

    private RemoteFileOperation(@NonNull final String path) {
        this.path = path;
    }

    @Override
    public final Object call() {
        return readFile();
    }

    /**
     * Reads a file from a source given
     * on {@link RemoteFileOperation} constructor
     * @return The String representation of the file
     */
    private String readFile() {
        // Stays null when the fetch fails, so the Future holds null, not an exception.
        String output = null;
        try {
            String content = (String) HttpRequest.forUrl(path).fetch().getContent();
            output = content;
        } catch (IOException e) {
            // The IOException is logged and swallowed, so get() never throws for network errors.
            Logger.error("RemoteFileOperation", e.getMessage(), e);
        }
        return output;
    }
}
