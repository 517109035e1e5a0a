package com.rentalio.commons.threadpool.task;

/**
 * A task run on the global thread pool; the type tells what kind of work it is.
 */
public interface ThreadPoolTask {

    int getTaskType();
}
