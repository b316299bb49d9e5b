/*
 * Builds a notification from a title and body text and posts it. Tapping it opens MainPage. Both
 * public methods call post and differ only in the notification id they pass. post builds a new tap
 * intent and builder on every call, so nothing is kept between posts except the Context.
 */
package com.melvirex;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.norrezo.MainPage;
import com.norrezo.winfreebies.freecashapp.R;

/** Posts the push messages as notifications on the default channel; a tap opens MainPage. */
public class Notifier {

    // Balance updates replace one another; every other message gets its own notification.
    private static final int BALANCE_ID = 1;

    private final Context context;

    public Notifier(Context context) {
        this.context = context;
    }

    public void showNotification(String title, String text) {
        // The millisecond clock is cast to int, which keeps its low 32 bits, so the id can be
        // negative. Posts made in different milliseconds get different ids, so each one shows
        // separately.
        post((int) System.currentTimeMillis(), title, text);
    }

    public void showBalanceNotification(String title, String text) {
        post(BALANCE_ID, title, text);
    }

    private void post(int id, String title, String text) {
        Intent intent = new Intent(context, MainPage.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent. FLAG_IMMUTABLE is required when targeting Android 12 or later.
        PendingIntent open = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(R.string.default_notification_channel_id))
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(open);
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }
}
