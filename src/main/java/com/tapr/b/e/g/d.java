/*
 * Uses the path "campaign_completes" with the GET type and passes true to g(). v() returns true
 * when the timestamp from P() reports f() or its c() is zero.
 */
package com.tapr.b.e.g;

public class d extends g {

    public d(a1.f.e.e.a delegate) {
        super("Rewards", "campaign_completes", delegate);

        c(g.a.TRRequestHTTPTypeGET);
        g(true);
    }

    @Override
    public void i() {
        h();
        k();
    }

    @Override
    public boolean v() {
        a1.f.e.e.g.d campaignTimestamp = a1.f.e.b.L().P();
        return campaignTimestamp.f() || campaignTimestamp.c() == 0L;
    }

}
