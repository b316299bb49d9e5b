/*
 * Once a token refresh completes, fetches the balance with the fresh token, reusing the spinner
 * and reload icon held by the owning TokenSuccessListener.
 */
package com.norrezo;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.auth.GetTokenResult;

/** Access the fetched id token. */
class TokenRetryListener implements OnCompleteListener<GetTokenResult> {
    final TokenSuccessListener owner;

    TokenRetryListener(TokenSuccessListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onComplete(Task<GetTokenResult> task) {
        owner.fragment.fetchBalance(task.getResult().getToken(), owner.spinner, owner.icon);
    }
}
