package com.norrezo;

import a1.c.a.b.g.d;
import a1.c.a.b.g.i;

import com.google.firebase.auth.p_2;

class EnterCodeRetryListener implements d<p_2> {
    final EnterCodeListener owner;

    EnterCodeRetryListener( EnterCodeListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void a(i<p_2> task) {
        owner.fragment.submitReferralCode(task.l().c(), owner.code, owner.spinner, owner.dialog);
    }
}
