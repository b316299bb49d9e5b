package com.norrezo;

import a1.c.a.b.g.e;

//** Handle failure */
class TokenFailureListener implements e {
    final TokenSuccessListener owner;

    TokenFailureListener(TokenSuccessListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onFailure(Exception e) {
        ((MainPage)owner.fragment.context).restartApp();
    }
}
