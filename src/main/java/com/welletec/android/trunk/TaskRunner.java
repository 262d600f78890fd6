package com.welletec.android.trunk;

/**
 * Somewhere to run tasks.
 */
public interface TaskRunner {
    void post(Runnable task);

    /**
     * enqueue is post by default; a runner may override it to queue work differently.
     */
    default void enqueue(Runnable task) {
        post(task);
    }
}
