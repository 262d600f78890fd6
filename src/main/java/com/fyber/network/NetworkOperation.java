package com.fyber.network;

import com.fyber.utils.HttpRequest;
import com.fyber.utils.Logger;
import com.fyber.utils.UrlBuilder;

import java.io.IOException;

/**
 * An abstract network operation. it uses the {@link HttpRequest}
 * in order to perform blocking operations. It has
 * already a stub implementation for {@link #run()}
 * which is the entry point for every subclass.
 * Subclasses should only worry about implementing
 * the appropriate operations.
 * @param <V> The generic class of the parsed response
 */
public abstract class NetworkOperation<V> implements Runnable {

    /**
     * The request to be filled and sent
     */
    protected UrlBuilder request;

    protected NetworkOperation(final UrlBuilder request) {
        this.request = request;
    }

    /**
     * Default entry point for network operations
     */
    @Override
    public void run() {
        execute();
    }

    /**
     * Acts as the main {@link #run()} executor for
     * network running. Depending on the result of
     * {@link #shouldExecute()} it builds the URL
     * and executes the {@link HttpRequest} retrieval
     * @return The process's result
     */
    protected final V execute() {
        // Stays null when shouldExecute returns false, so callers then get null.
        Object result = null;

        if (shouldExecute()) {
            try {
                String url = request.buildUrl();
                Logger.debug(getOperationName(), "sending request to " + url);
                HttpRequest response = HttpRequest.forUrl(url).fetch();
                result = parseResponse(response);
            } catch (IOException e) {
                Logger.error(getOperationName(),"An error occurred", e);
                result = handleError(e);
            }
        }
        // Unchecked cast; a subclass returning some other type fails only where the result is
        // used.
        return (V) result;
    }

    /**
     * Parse the response from the server
     * @param command The {@link HttpRequest} containing the whole response
     * @return The parsed result
     * @throws IOException
     */
    protected abstract V parseResponse(HttpRequest command) throws IOException;

    /**
     * Handle an IO error (usually a network error)
     * @param exception The IO error
     * @return The resulted value
     */
    protected abstract V handleError(IOException exception);

    /**
     * Template method that checks if a network operation can
     * occur. (@see {@link #execute} for more)
     * @return true if the operation has to occur, false
     */
    protected abstract boolean shouldExecute();

    /**
     * Gathers of the name of the operation for logging purposes
     * @return The name of the operation
     */
    protected abstract String getOperationName();
}
