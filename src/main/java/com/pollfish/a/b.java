package com.pollfish.a;

import app.queue.listener.QueueEmptyListener;

import android.app.Activity;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Background task that deletes one named file from the pollfish_queue cache directory. It calls
 * the listener once that directory has no entries left.
 */
public class b extends i<Void, Void, Void> {
    private WeakReference<Activity> h;
    private String i = "";
    private QueueEmptyListener j = null;
    private String k = null;

    @Override
    protected void b() {
        super.b();
    }

    @Override
    protected void d(Void result) {
        super.d(result);
    }

    /**
     * The activity is held weakly so the task does not keep it alive. If it is already gone, k
     * stays null and a() does nothing.
     */
    public b(String fileName, Activity activity, QueueEmptyListener listener) {
        try {
            this.i = fileName;
            this.h = new WeakReference<>(activity);
            this.j = listener;
            if (l() != null) {
                this.k = l().getApplicationContext().getCacheDir().getAbsolutePath() + "/pollfish_queue";
            }
        } catch (Exception exception) {
            // the queue path stays unset when the cache directory is unavailable
        }
    }

    private Activity l() {
        WeakReference<Activity> weakReference = this.h;
        if (weakReference != null) {
            return weakReference.get();
        }
        return null;
    }

    @Override
    protected Void a(Void... args) {
        try {
            String str = this.k;
            if (str != null) {
                File indicatorParentDirectory = new File(str);
                if (indicatorParentDirectory.exists() && indicatorParentDirectory.listFiles() != null) {
                    File fileToDelete = new File(this.k + "/" + this.i);
                    if (fileToDelete.exists()) {
                        fileToDelete.delete();
                    }
                    // The directory is listed after the delete, so the removed file is not counted
                    // toward the remaining entries.
                    File[] queueFiles = indicatorParentDirectory.listFiles();
                    if (queueFiles != null) {
                        // The listener fires only when it is set and the listing is exactly empty.
                        if (!(this.j == null || queueFiles.length != 0 || this.j == null)) {
                            this.j.onQueueEmpty();
                        }
                        for (int idx = 0; idx < queueFiles.length; idx++) {
                        }
                    }
                }
            }
        } catch (Exception exception) {
            // failures while cleaning the queue are ignored
        }
        return null;
    }
}
