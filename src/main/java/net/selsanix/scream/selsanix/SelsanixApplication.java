/*
 * Keeps the created Application in a static field so code without a Context can reach it, and
 * lazily makes one analytics Tracker that every later caller shares.
 */
package net.selsanix.scream.selsanix;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class SelsanixApplication extends Application {

    // The app's Analytics property id is not part of this project: a placeholder
    private static final String ANALYTICS_TRACKING_ID = "UA-00000000-0";

    private static SelsanixApplication sInstance;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static SelsanixApplication getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        // Throws NullPointerException if called before onCreate has set sInstance.
        return sInstance.getApplicationContext();
    }

    /**
     * Synchronized so two threads cannot both see null and build separate trackers.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(ANALYTICS_TRACKING_ID);
        }
        return mTracker;
    }
}
