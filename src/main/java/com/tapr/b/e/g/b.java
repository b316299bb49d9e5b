/*
 * Calls the super constructor with the name "Offers" and the path "offers/<offerId>", so id "42"
 * gives "offers/42", and sets the GET type; x() returns the stored id.
 */
package com.tapr.b.e.g;

public class b extends g {

    private String offerId;

    public b(String offerId, a1.f.e.e.a delegate) {
        super("Offers", String.format("%s/%s", "offers", offerId), delegate);
        c(g.a.TRRequestHTTPTypeGET);
        this.offerId = offerId;
    }


    @Override
    public void m() {
        super.m();
        h();
        b();
        k();
    }


    @Override
    public void o() {
        super.o();
    }

    public String x() {
        return this.offerId;
    }

}
