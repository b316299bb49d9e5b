package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;

// Stand-in for Firebase Instance ID's FirebaseInstanceId: hands the device's messaging token
// (FirebaseMessaging makes and keeps it) and deletes it.
public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult(FirebaseMessaging.token()));
    }

    public void deleteInstanceId() throws IOException {
        FirebaseMessaging.deleteToken();
    }
}
