/*
 * Clears a directory tree on a background thread and then notifies a listener. doInBackground runs
 * b, which walks the tree through c, and onPostExecute passes the result to d, which calls the
 * listener. By default files are deleted unless retained, directories only when forceDelete is
 * set, and entries directly inside the indicator directory only when forced.
 */
package com.pollfish.a;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class d extends AsyncTask<Void, Void, Boolean> {
    private WeakReference<Activity> activityReference;
    private boolean forceDelete = false;
    private String indicatorPath = null;
    private boolean ignoreIndicator = false;
    private a listener;
    /**
     * Absolute paths, matched exactly and case-sensitively; null or empty keeps nothing.
     */
    private ArrayList<String> retainedFiles;
    private String targetPath;

    public interface a {
        void a();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public d(Activity activity, a listener, ArrayList<String> retainedFiles, boolean ignoreIndicator, String targetPath, boolean forceDelete) {
        this.activityReference = new WeakReference<>(activity);
        this.listener = listener;
        this.retainedFiles = retainedFiles;
        this.ignoreIndicator = ignoreIndicator;
        this.targetPath = targetPath;
        this.forceDelete = forceDelete;
        try {
            if (activity() != null) {
                // With a null activity, indicatorPath stays null and the indicator rule is
                // skipped.
                this.indicatorPath = activity().getApplicationContext().getCacheDir().getAbsolutePath() + "/pollfish_cache/pollfish_indicator";
            }
        } catch (Exception exception) {
            // the indicator path stays unset when the cache directory is unavailable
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
            if (this.targetPath != null) {
                File targetDirectory = new File(this.targetPath);
                if (targetDirectory.exists()) {
                    // An exception anywhere in the walk, such as listFiles returning null, stops
                    // it and yields false.
                    c(targetDirectory);
                }
            }
            return true;
        } catch (Exception exception) {
            return false;
        }
    }

    void c(File file) {
        if (file.isDirectory()) {
            // Children go first so a directory is already empty when its own delete is tried.
            for (File child : file.listFiles()) {
                c(child);
            }
        }
        boolean shouldDelete = false;
        // Example: with retainedFiles holding "/c/t/a.txt", that file stays unless forced, while
        // "/c/t/b.txt" is deleted; directories always get false here.
        if ((this.retainedFiles == null || this.retainedFiles.size() <= 0 || !this.retainedFiles.contains(file.getAbsolutePath())) && !file.isDirectory()) {
            shouldDelete = true;
        }
        String parentPath = file.getParentFile().getAbsolutePath();
        // Unless ignoreIndicator is set, entries whose parent equals the indicator directory (compared
        // ignoring case) skip the retained-list rule and are deleted only when forced.
        if (this.ignoreIndicator || this.indicatorPath == null || parentPath == null || !this.indicatorPath.equalsIgnoreCase(parentPath)) {
            if (shouldDelete || this.forceDelete) {
                file.delete();
            }
        } else if (this.forceDelete) {
            // files directly inside the indicator directory are only removed when forced
            file.delete();
        }
    }

    protected void d(Boolean isCacheCleared) {
        // Runs on the main thread whether the walk returned true or false; the result is not
        // passed on.
        if (this.listener != null) {
            this.listener.a();
        }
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
