package com.rentalio.commons.threadpool;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's shared executors: one for ordinary background work (downloads, service calls) and a
 * separate one for urgent work (page rendering) so it never waits behind the other.
 */
public class GlobalThreadPool {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int POOL_SIZE = Math.max(2, CPU_COUNT);

    public static final Executor THREAD_POOL_EXECUTOR = newPool();

    public static final Executor THREAD_POOL_EXECUTOR_URGENT = newPool();

    private static Executor newPool() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
