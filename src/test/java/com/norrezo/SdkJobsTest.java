/*
 * Robolectric tests of points reaching a signed-in user: a rewarded video credits once and is then
 * refused while cooling down, and the welcome bonus granted at first start arrives by server push.
 * Each test opens MainPage for its own uid. It checks the balance twice, through points and
 * through the user ApiClient has stored on the device, so the server's record and the app's copy
 * must move together. settle follows every tap before anything is asserted.
 */
package com.norrezo;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.norrezo.winfreebies.freecashapp.R;
import com.utility.ApiClient;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest extends AppHarness {

    @Test
    public void rewardedVideoCreditsItsPointsOnce() {
        MainPage main = startMain("v1");
        int before = points("v1");
        // The video buttons are reached from the more-videos button, so that screen is opened
        // before the video tap.
        main.findViewById(R.id.button_more_videos).performClick();
        settle();

        main.findViewById(R.id.button_video_adcolony).performClick();
        // The tap on the video only opens a dialog; the credit comes from the dialog's proceed
        // button.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_proceed).performClick();
        settle();
        assertEquals(before + 5, points("v1"));
        // Comparing with ApiClient's stored user as well shows the app took the new balance, not
        // only the server.
        assertEquals(before + 5, ApiClient.getUser(main).getPoints());

        main.findViewById(R.id.button_video_adcolony).performClick(); // cooling down now
        settle();
        // The refused second tap shows the not-ready toast, and the unchanged balance after it is
        // what proves the credit happened only once.
        assertEquals(main.getString(R.string.video_not_ready), ShadowToast.getTextOfLatestToast());
        assertEquals(before + 5, points("v1"));
    }

    // A new user's first start: the device's token goes with the registration, and the server's push of the
    // welcome bonus reaches the stored user, the toolbar and a notification.
    @Test
    public void serverPushOfTheWelcomeBonusReachesToolbarAndNotifies() {
        MainPage main = startMain("p1");
        // No tap is made here: the 100 points come from the first start itself, and the checks
        // follow them into the server count, the stored user and the toolbar's points text.
        assertEquals(100, points("p1"));
        assertEquals(100, ApiClient.getUser(main).getPoints());
        assertEquals("100", ((TextView) main.findViewById(R.id.toolbar).findViewById(R.id.points)).getText().toString());
        // Robolectric's shadow of NotificationManager lists every notification posted, so the size
        // check proves the bonus was announced exactly once.
        List<Notification> shown = Shadows.shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
        // The expected title is the message field ApiServer puts in its push, and the expected
        // text names the balance after it.
        assertEquals("You got 100 points: Welcome Bonus", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Your balance is now 100 points", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));

        // a push with a message but no type: still broadcast, and neither the service nor the page stops on it
        Map<String, String> untyped = new HashMap<>();
        untyped.put("message", "Hello");
        // FirebaseMessaging.token() addresses the push to this device, as the server does with the
        // stored fcm token.
        FirebaseMessaging.send(FirebaseMessaging.token(), untyped);
        settle();
        // Still one notification and 100 points: the untyped push neither adds a notification nor
        // changes the balance.
        assertEquals(1, Shadows.shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertEquals(100, ApiClient.getUser(main).getPoints());
    }
}
