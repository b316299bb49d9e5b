package com.norrezo;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tapr.sdk.TapResearch;
import com.norrezo.winfreebies.freecashapp.R;
import com.utility.Prefs;

import java.io.IOException;

import androidx.multidex.MultiDexApplication;

/**
 * this Class is used to provide
 * Context through out the project
 */
public class MainApplication extends MultiDexApplication {
    /**
     * this instance is used of get
     * application context in all class
     */
    private static MainApplication instance;

    /**
     * Setting the instance in the constructor makes getAppContext usable before onCreate runs.
     */
    public MainApplication() {
        instance = this;
    }

    /**
     * this method is used to get
     * applicationn Context in any class
     */
    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        MobileAds.initialize(this);

        // "alerts" defaults to true, so the first branch below is taken until the preference is
        // set to false.
        boolean alertsEnabled = Prefs.getBoolean(getAppContext(),"alerts",true);

        FirebaseMessaging.getInstance();

        TapResearch.configure(getResources().getString(R.string.tap_research_api_key), this);

        if (alertsEnabled)
            FirebaseMessaging.getInstance();
        else
            try {
                FirebaseInstanceId.getInstance().deleteInstanceId();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }
}
