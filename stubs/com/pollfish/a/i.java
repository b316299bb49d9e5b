package com.pollfish.a;

import android.os.AsyncTask;

// Stand-in for the Pollfish SDK's background task base: an AsyncTask whose parts are
// a (in the background), b (before) and d (after, with the result).
public abstract class i<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected abstract Result a(Params... params);

    protected void b() {
    }

    protected void d(Result result) {
    }

    @Override
    protected void onPreExecute() {
        b();
    }

    @Override
    protected Result doInBackground(Params... params) {
        return a(params);
    }

    @Override
    protected void onPostExecute(Result result) {
        d(result);
    }
}
