package com.rentalio.commons.threadpool;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's shared executors: one for ordinary background work (downloads, service calls), a
 * separate one for urgent work (page rendering) so it never waits behind the other, and one that
 * runs the UGC syncs one at a time.
 */
public class GlobalThreadPool {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int POOL_SIZE = Math.max(2, CPU_COUNT);

    public static final Executor THREAD_POOL_EXECUTOR = newPool(POOL_SIZE);

    public static final Executor THREAD_POOL_EXECUTOR_URGENT = newPool(POOL_SIZE);

    /**
     * Opening a book syncs its UGC twice (the shelf's sync and the reader's): one at a time, the
     * second finds sent what the first sent, and no item reaches the server twice.
     */
    public static final Executor UGC_SYNC_EXECUTOR = newPool(1);

    private static Executor newPool(int size) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
