/*
 * Uses the path "device_players". m() adds the current device identifier under
 * "device_identifier", and v() returns true while that identifier is null.
 */
package com.tapr.b.e.g;

public class c extends g {

    public c(String name, a1.f.e.e.a delegate) {
        super(name, "device_players", delegate);
    }

    @Override
    public void i() {
        k();
    }

    @Override
    public void m() {
        super.m();
        d("device_identifier", a1.f.e.b.L().z());
        j();
    }

    @Override
    public boolean v() {
        return a1.f.e.b.L().z() == null;
    }

}
