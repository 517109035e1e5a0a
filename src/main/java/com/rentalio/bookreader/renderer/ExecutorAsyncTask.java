package com.rentalio.bookreader.renderer;

import android.os.AsyncTask;

import com.rentalio.commons.threadpool.task.ThreadPoolTask;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * On rejection the task runs inline on the calling thread, so doInBackground blocks the caller; an
 * exception there is only logged.
 */
public abstract class ExecutorAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> implements ThreadPoolTask {

	// Runs the task synchronously on the calling thread when the executor rejects it
	public void executeWithExecutor(Executor executor, Params... params) {
		try {
			if (executor != null) {
				executeOnExecutor(executor, params);
			} else {
				execute(params);
			}
		} catch (RejectedExecutionException e) {
			e.printStackTrace();
			onPreExecute();
			if (isCancelled()) {
				onCancelled();
			} else {
				onPostExecute(doInBackground(params));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Kind of work, as the subclass names it; 0 when it does not.
	 */
	@Override
	public int getTaskType() {
		return 0;
	}

	/**
	 * Urgency, as the subclass rates it (page renders 2, tiles 1); 0 when it does not.
	 */
	public int getPriority() {
		return 0;
	}
}
