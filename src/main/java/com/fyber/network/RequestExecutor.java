package com.fyber.network;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A custom executor that works with {@link com.fyber.utils.HttpRequest} operations
 */
public final class RequestExecutor extends ThreadPoolExecutor  {

	/**
	 * Default {@link java.util.concurrent.ThreadPoolExecutor} constructor.
     * see {@link java.util.concurrent.Executors#newFixedThreadPool(int)}
	 */
	public RequestExecutor() {
		// Three core and three max threads with an unbounded queue make a fixed pool of three;
		// extra requests wait in the queue.
		super(3, 3, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(),
                new PriorityThreadFactory());
	}
}
