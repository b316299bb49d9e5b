package com.norrezo;

import a1.c.a.b.g.e;

class EnterCodeFailureListener implements e {
    final EnterCodeListener owner;

    EnterCodeFailureListener(EnterCodeListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onFailure(Exception e) {
        ((MainPage)owner.fragment.context).restartApp();
    }
}
