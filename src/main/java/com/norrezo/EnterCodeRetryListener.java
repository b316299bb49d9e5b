/*
 * After a token refresh completes, reads the new token from the task and submits the saved code,
 * spinner and dialog of the owning EnterCodeListener.
 */
package com.norrezo;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.auth.GetTokenResult;

class EnterCodeRetryListener implements OnCompleteListener<GetTokenResult> {
    final EnterCodeListener owner;

    EnterCodeRetryListener( EnterCodeListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onComplete(Task<GetTokenResult> task) {
        owner.fragment.submitReferralCode(task.getResult().getToken(), owner.code, owner.spinner, owner.dialog);
    }
}
