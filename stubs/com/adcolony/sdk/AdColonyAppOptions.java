package com.adcolony.sdk;

// Stand-in for AdColony's AdColonyAppOptions: the privacy options change nothing here.
public class AdColonyAppOptions {
    public AdColonyAppOptions setPrivacyFrameworkRequired(String framework, boolean required) {
        return this;
    }

    public AdColonyAppOptions setPrivacyConsentString(String framework, String consent) {
        return this;
    }
}
