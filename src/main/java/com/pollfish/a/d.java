package com.pollfish.a;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Background task that walks the target directory bottom-up. It deletes files whose absolute path
 * is not in the retained list, and keeps directories unless forceDelete is set.
 */
public class d extends AsyncTask<Void, Void, Boolean> {
    private WeakReference<Activity> a;
    private boolean f = false;
    private String g = null;
    private boolean e = false;
    private a c;
    private ArrayList<String> d;
    private String b;

    public interface a {
        void a();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * The indicator path is fixed under the cache directory. When the activity is gone at
     * construction, it stays null and the indicator rule never applies.
     */
    public d(Activity activity, a listener2, ArrayList<String> retainedFiles2, boolean ignoreT, String targetPath2, boolean forceDelete2) {
        this.a = new WeakReference<>(activity);
        this.c = listener2;
        this.d = retainedFiles2;
        this.e = ignoreT;
        this.b = targetPath2;
        this.f = forceDelete2;
        try {
            if (a() != null) {
                this.g = a().getApplicationContext().getCacheDir().getAbsolutePath() + "/pollfish_cache/pollfish_indicator";
            }
        } catch (Exception exception) {
            // the indicator path stays unset when the cache directory is unavailable
        }
    }

    private Activity a() {
        WeakReference<Activity> weakReference = this.a;
        if (weakReference != null) {
            return weakReference.get();
        }
        return null;
    }

    /**
     * Returns false only when an exception stops the walk. Files that were not deleted still give
     * true.
     */
    protected Boolean b(Void... args) {
        try {
            if (this.b != null) {
                File indicatorParentDirectory = new File(this.b);
                if (indicatorParentDirectory.exists()) {
                    c(indicatorParentDirectory);
                }
            }
            return true;
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * Children are handled before the directory itself, because File.delete fails on a non-empty
     * directory.
     */
    void c(File file) {
        if (file.isDirectory()) {
            // listFiles may return null for an unreadable directory. The resulting exception ends
            // the whole walk, and b reports false.
            for (File child : file.listFiles()) {
                c(child);
            }
        }
        boolean shouldDelete = false;
        // Retained entries must match getAbsolutePath exactly, so relative paths in the list never
        // protect a file.
        if ((this.d == null || this.d.size() <= 0 || !this.d.contains(file.getAbsolutePath())) && !file.isDirectory()) {
            shouldDelete = true;
        }
        String parentPath = file.getParentFile().getAbsolutePath();
        // Unless ignoreT is set, entries whose parent equals the indicator directory (compared
        // ignoring case) skip the retained-list rule and are deleted only when forced.
        if (this.e || this.g == null || parentPath == null || !this.g.equalsIgnoreCase(parentPath)) {
            if (shouldDelete || this.f) {
                file.delete();
            }
        } else if (this.f) {
            // files directly inside the indicator directory are only removed when forced
            file.delete();
        }
    }

    /**
     * Runs on the main thread after the walk and notifies the listener whatever the result.
     */
    protected void d(Boolean isCacheCleared) {
        a onCleanupListener = this.c;
        if (onCleanupListener != null) {
            onCleanupListener.a();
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
