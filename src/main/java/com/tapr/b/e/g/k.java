/*
 * Uses the path "versions" under the name "Version". Its i() only passes a fixed SDK version text
 * to a1.f.e.f.f.s. The enum lists three version statuses.
 */
package com.tapr.b.e.g;

public class k extends g {

    public enum a {

        TRVersionStatusOK
        , TRVersionStatusUpdateAvailable
        , TRVersionStatusUpdateNow
    }

    public k(a1.f.e.e.a delegate) {
        super("Version", "versions", delegate);

        o();
    }

    @Override
    public void i() {
        a1.f.e.f.f.s(String.format("TapResearch SDK Version: %s", "2.0.14"));
    }

}
