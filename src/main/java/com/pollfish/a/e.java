/*
 * Deletes the queue directory under the app cache, together with everything inside it, on a
 * background thread. The constructor resolves the path once from the activity's cache directory.
 * doInBackground calls b, which walks the tree through c, deleting children before each directory,
 * and reports true unless an exception interrupts the walk.
 */
package com.pollfish.a;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;

public class e extends AsyncTask<Void, Void, Boolean> {
    private WeakReference<Activity> activityReference;
    private String queuePath = null;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public e(Activity activity) {
        try {
            this.activityReference = new WeakReference<>(activity);
            if (activity() != null) {
                // A null activity leaves queuePath null, so b then does nothing and still returns
                // true.
                this.queuePath = activity.getApplicationContext().getCacheDir().getAbsolutePath() + "/pollfish_queue";
            }
        } catch (Exception exception) {
            // the queue path stays unset when the cache directory is unavailable
        }
    }

    private Activity activity() {
        if (this.activityReference != null) {
            return this.activityReference.get();
        }
        return null;
    }

    protected Boolean b(Void... args) {
        try {
            if (this.queuePath != null) {
                File queueDirectory = new File(this.queuePath);
                if (queueDirectory.exists()) {
                    c(queueDirectory);
                }
            }
            return true;
        } catch (Exception exception) {
            return false;
        }
    }

    void c(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                c(child);
            }
        }
        // Deletes files and directories alike, including the root passed from b, and a delete that
        // fails is not reported.
        file.delete();
    }

    protected void d(Boolean isCacheCleared) {
        super.onPostExecute(isCacheCleared);
    }

    @Override
    protected Boolean doInBackground(Void... args) {
        return b(args);
    }

    @Override
    protected void onPostExecute(Boolean isCacheCleared) {
        d(isCacheCleared);
    }
}
