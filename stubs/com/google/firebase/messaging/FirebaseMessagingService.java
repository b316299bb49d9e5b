package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: FirebaseMessaging hands it the device's
// new tokens and the data messages sent to the device.
public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    // Attaches the service to the app's context, as Android does before onCreate.
    void attach(Context context) {
        attachBaseContext(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
