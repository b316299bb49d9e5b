package com.norrezo;

import a1.c.a.b.g.d;
import a1.c.a.b.g.i;

import com.google.firebase.auth.p_2;

/** Access the fetched id token. */
class TokenRetryListener implements d<p_2> {
    final TokenSuccessListener owner;

    TokenRetryListener(TokenSuccessListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void a(i<p_2> task) {
        owner.fragment.fetchBalance(task.l().c(), owner.spinner, owner.icon);
    }
}
