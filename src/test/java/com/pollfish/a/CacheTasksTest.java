/*
 * Robolectric tests that create files under the application's cache directory, run b, d or e
 * against them and check which files remain. Each one is run through
 * executeOnExecutor(Runnable::run), so its work finishes on the test thread before the next line.
 * Anything posted to the main looper waits for an explicit idle.
 */
package com.pollfish.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.queue.listener.QueueEmptyListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheTasksTest {
    private Activity activity;
    private File cache;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).get();
        cache = activity.getApplicationContext().getCacheDir();
    }

    /**
     * Creates the folder chain if needed and an empty file, asserting the file did not exist yet,
     * so a leftover fails the test early.
     */
    private static File touch(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        assertTrue(file.createNewFile());
        return file;
    }

    @Test
    public void emptyingTheQueueCallsTheListenerOnce() throws IOException {
        File queue = new File(cache, "pollfish_queue");
        touch(queue, "one");
        touch(queue, "two");
        // A one-element array lets the lambda count calls, since a lambda can only capture
        // effectively final locals.
        int[] calls = {0};
        QueueEmptyListener listener = () -> calls[0]++;
        new b("one", activity, listener).executeOnExecutor(Runnable::run);
        assertFalse(new File(queue, "one").exists());
        // With "two" still queued, the listener must not have been called yet.
        assertEquals(0, calls[0]);
        new b("two", activity, listener).executeOnExecutor(Runnable::run);
        // The main looper is idled before counting, since a call posted there would not have run
        // otherwise.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, queue.list().length);
        assertEquals(1, calls[0]);
    }

    @Test
    public void cleanupSparesRetainedAndIndicatorFilesUnlessForced() throws IOException {
        File root = new File(cache, "pollfish_cache");
        File kept = touch(root, "kept");
        File dropped = touch(root, "dropped");
        File indicator = touch(new File(root, "pollfish_indicator"), "indicator");
        ArrayList<String> retained = new ArrayList<>();
        // The retained list is given kept's absolute path, not its name.
        retained.add(kept.getAbsolutePath());
        int[] done = {0};
        new d(activity, () -> done[0]++, retained, false, root.getPath(), false).executeOnExecutor(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, done[0]);
        assertTrue(kept.exists() && indicator.exists());
        assertFalse(dropped.exists());
        // Run again with a null listener and the last argument true, the whole root folder must be
        // gone, retained file and indicator folder included.
        new d(activity, null, retained, false, root.getPath(), true).executeOnExecutor(Runnable::run);
        assertFalse(root.exists());
    }

    @Test
    public void queueIsRemovedWhole() throws IOException {
        File queue = new File(cache, "pollfish_queue");
        // The queue holds a non-empty subfolder as well as a file, so removing only plain files
        // would leave the queue in place.
        touch(new File(queue, "sub"), "a");
        touch(queue, "b");
        new e(activity).executeOnExecutor(Runnable::run);
        assertFalse(queue.exists());
    }
}
