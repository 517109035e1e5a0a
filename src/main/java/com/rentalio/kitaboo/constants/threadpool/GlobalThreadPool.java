package com.rentalio.kitaboo.constants.threadpool;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The one pool that downloads and service calls run on. */
public class GlobalThreadPool {
	private static final int MAXIMUM_POOL_SIZE = 10;
	private static final int KEEP_ALIVE = 1;

	public static final Executor THREAD_POOL_EXECUTOR = newExecutor();

	private static ThreadPoolExecutor newExecutor() {
		ThreadPoolExecutor executor = new ThreadPoolExecutor(MAXIMUM_POOL_SIZE,
				MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		executor.allowCoreThreadTimeOut(true);
		return executor;
	}
}
