/*
 * Replaces FirebaseAuth's current user with one whose getIdToken always fails, so that code
 * refreshing tokens meets a refused user.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

// For the tests: the signed-in account whose token refresh Firebase refuses (e.g. a disabled account).
public class RefusedUser {
    public static void refuse(String uid) throws Exception {
        // The field is private, so it is reached by reflection with setAccessible; renaming it
        // makes getDeclaredField throw NoSuchFieldException.
        java.lang.reflect.Field f = FirebaseAuth.class.getDeclaredField("currentUser");
        f.setAccessible(true);
        f.set(FirebaseAuth.getInstance(), new FirebaseUser(uid, null, null, null) {
            @Override
            public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
                // Tasks.forException returns an already completed, failed task, so listeners see
                // the failure at once, whatever forceRefresh is.
                return Tasks.forException(new Exception("user disabled"));
            }
        });
    }
}
