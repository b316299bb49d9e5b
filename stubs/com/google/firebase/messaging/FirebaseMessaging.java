package com.google.firebase.messaging;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.UUID;

// Stand-in for Firebase Cloud Messaging's FirebaseMessaging, device side: the device's token is made when
// the app first asks for messaging, kept in the app's own storage (as FCM keeps it) until
// FirebaseInstanceId deletes it, and handed to the manifest's messaging service through onNewToken. A data
// message sent to the device's current token reaches that service's onMessageReceived on the main
// thread; one sent to any other token is dropped. Topic subscriptions succeed at once.
public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private static final String TOKEN = "token";

    public static FirebaseMessaging getInstance() {
        token();
        return instance;
    }

    /**
     * Subscribes to nothing, because send() matches only the device token, so a message sent to a
     * topic never arrives, unlike with FCM.
     */
    public Task<Void> subscribeToTopic(String topic) {
        return Tasks.forResult(null);
    }

    // The device's token; a device without one gets a new one, handed to the messaging service.
    public static synchronized String token() {
        Application app = application();
        String token = store(app).getString(TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            store(app).edit().putString(TOKEN, token).apply();
            service(app).onNewToken(token);
        }
        return token;
    }

    public static synchronized void deleteToken() {
        store(application()).edit().remove(TOKEN).apply();
    }

    // FCM's delivery of a data message sent to token (from any thread): the device whose current
    // token it is gets it on its main thread. Without an app running here there is no device.
    public static void send(String token, Map<String, String> data) {
        Looper main = Looper.getMainLooper();
        if (main == null) return;
        // onMessageReceived runs here on the main thread, where FCM calls it on a background
        // thread, so long work in it blocks the UI.
        new Handler(main).post(() -> {
            Application app = application();
            if (app != null && token.equals(store(app).getString(TOKEN, null)))
                service(app).onMessageReceived(new RemoteMessage(data));
        });
    }

    // The running app, as Android's ActivityThread knows it (null when none runs).
    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SharedPreferences store(Application app) {
        return app.getSharedPreferences("com.google.firebase.messaging", Application.MODE_PRIVATE);
    }

    // The service that the app's manifest declares for MESSAGING_EVENT, created and attached to the app.
    private static FirebaseMessagingService service(Application app) {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        String name = app.getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name;
        try {
            FirebaseMessagingService service = (FirebaseMessagingService) Class.forName(name).getDeclaredConstructor().newInstance();
            service.attach(app);
            service.onCreate();
            return service;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
