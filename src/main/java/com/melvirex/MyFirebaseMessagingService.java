/*
 * Receives Firebase Cloud Messaging pushes and token refreshes. onMessageReceived reads the
 * message, userpoints, coins and type entries from the data payload, broadcasts them through
 * MainPage.broadcastMessage, then picks a Notifier notification by type. onNewToken keeps each new
 * token in Prefs.
 */
package com.melvirex;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norrezo.MainPage;
import com.norrezo.winfreebies.freecashapp.R;
import com.utility.Prefs;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        System.out.println(remoteMessage.getData());
        String Title=  remoteMessage.getData().get("message");
        String up=  remoteMessage.getData().get("userpoints");
        String cc=  remoteMessage.getData().get("coins");
        // A push without "type" goes on as an unknown type, so neither switch meets a null String.
        String type=  remoteMessage.getData().containsKey("type") ? remoteMessage.getData().get("type") : "";
        String upp="";
        // Formatted before the Title check, though only the credit and debit branch uses it; the
        // resource string is given the raw userpoints value, which may be null.
        upp=String.format(getResources().getString(R.string.updated_balance), up);
        Notifier notifier=new Notifier(getApplicationContext());
        // A push without a "message" entry is ignored: nothing is broadcast or shown, even when it
        // carries userpoints or coins.
        if(Title !=null)
        {
            // Runs before the switch, so every push with a message is broadcast, whatever its
            // type.
            MainPage.broadcastMessage(getApplicationContext(),type, Title, up, cc);

            // Unknown types, and a missing one, are still broadcast but show no notification.
            switch (type)
            {
                case "credit":
                case "debit":
                    // Credit and debit share one balance notification, with the message as its
                    // title and the updated-balance text as its body.
                    notifier.showBalanceNotification(Title,upp);

                    break;
                case "redeem":
                    notifier.showNotification(getResources().getString(R.string.rewards_requested),Title);

                    break;
                case "pending":
                    notifier.showNotification(getResources().getString(R.string.processing),Title);

                    break;
                case "approved":
                    notifier.showNotification(getResources().getString(R.string.approved),Title);

                    break;
                case "declined":
                    notifier.showNotification(getResources().getString(R.string.declined),Title);

                    break;
                case "auction":
                    notifier.showNotification(getResources().getString(R.string.auction),Title);

                    break;
                case "message":
                    notifier.showNotification(getResources().getString(R.string.app_name),Title);

                    break;
            }

        }

    }

    @Override
    public void onNewToken(String token) {
        Log.d("FCM", "Token refreshed");
        // Saved under the "gcmid" key for later reads through Prefs.
        Prefs.putString(getApplicationContext(), "gcmid", token);
    }
}
