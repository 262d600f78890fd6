/*
 * Collects posted tasks and runs every one, in posting order, on each run call; run does not
 * remove them.
 */
package com.welletec.android.library;

import com.welletec.android.trunk.TaskRunner;

import java.util.ArrayList;
import java.util.List;

class RunnableQueue implements TaskRunner, Runnable {
    public List<Runnable> tasks = new ArrayList<>();

    @Override
    public void post(Runnable task) {
        tasks.add(task);
    }

    @Override
    public void run() {
        for (Runnable task : tasks) task.run();
    }
}
