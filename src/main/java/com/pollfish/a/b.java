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
    private WeakReference<Activity> activityReference;
    private String fileName = "";
    private QueueEmptyListener listener = null;
    private String queuePath = null;

    @Override
    protected void b() {
        super.b();
    }

    @Override
    protected void d(Void result) {
        super.d(result);
    }

    /**
     * The activity is held weakly so the task does not keep it alive. If it is already gone, queuePath
     * stays null and a() does nothing.
     */
    public b(String fileName, Activity activity, QueueEmptyListener listener) {
        try {
            this.fileName = fileName;
            this.activityReference = new WeakReference<>(activity);
            this.listener = listener;
            if (activity() != null) {
                this.queuePath = activity().getApplicationContext().getCacheDir().getAbsolutePath() + "/pollfish_queue";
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

    @Override
    protected Void a(Void... args) {
        try {
            if (this.queuePath != null) {
                File queueDirectory = new File(this.queuePath);
                if (queueDirectory.exists() && queueDirectory.listFiles() != null) {
                    File fileToDelete = new File(this.queuePath + "/" + this.fileName);
                    if (fileToDelete.exists()) {
                        fileToDelete.delete();
                    }
                    // The directory is listed after the delete, so the removed file is not counted
                    // toward the remaining entries.
                    File[] queueFiles = queueDirectory.listFiles();
                    if (queueFiles != null) {
                        // The listener fires only when it is set and the listing is exactly empty.
                        if (this.listener != null && queueFiles.length == 0) {
                            this.listener.onQueueEmpty();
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
