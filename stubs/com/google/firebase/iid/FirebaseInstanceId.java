package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.UUID;

// Stand-in for Firebase Instance ID's FirebaseInstanceId: a generated token, kept until deleted.
public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        if (token == null)
            token = UUID.randomUUID().toString();
        return Tasks.forResult(new InstanceIdResult(token));
    }

    public void deleteInstanceId() throws IOException {
        token = null;
    }
}
