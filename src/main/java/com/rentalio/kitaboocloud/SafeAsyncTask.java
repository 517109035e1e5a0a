package com.rentalio.kitaboocloud;

import android.os.AsyncTask;

/**
 * AsyncTask of the shelf's background jobs that states a priority (higher is more urgent). The
 * callers start it with execute(), so it runs on AsyncTask's serial executor.
 */
public abstract class SafeAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /** Rank of this task among the shelf's background jobs; higher is more urgent. */
    public abstract int getPriority();
}
