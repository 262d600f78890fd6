package com.welletec.android.trunk;

/**
 * The task runners of startup: the main thread, the worker (native) thread and the render thread.
 */
public class RunnerSet {
    public final TaskRunner mainRunner;
    /** The worker thread's runner: its tasks run before the activity is bound. */
    public final TaskRunner secondaryRunner;
    /**
     * The render thread's runner, for work that must run on that thread.
     */
    public final TaskRunner renderRunner;

    public RunnerSet(TaskRunner mainRunner, TaskRunner secondaryRunner, TaskRunner renderRunner) {
        this.mainRunner = mainRunner;
        this.secondaryRunner = secondaryRunner;
        this.renderRunner = renderRunner;
    }
}
