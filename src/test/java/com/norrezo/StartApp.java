/*
 * Walks the app from its launcher screen, printing each screen's class name and texts and taking
 * the next screen from follow until it gives null.
 */
package com.norrezo;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The README's start: launches the app at its launcher and prints each screen until one waits for the user. */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppHarness {
    @Test
    public void start() {
        Activity a = Robolectric.buildActivity(SplashPage.class).setup().get();
        settle();
        while (a != null) {
            System.out.println("== " + a.getClass().getName());
            for (String t : texts(a.getWindow().getDecorView())) System.out.println("   " + t);
            a = follow(a);
        }
    }
}
