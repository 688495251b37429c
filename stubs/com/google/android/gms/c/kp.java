/* Stand-in for Firebase Analytics' obfuscated measurement class kp (not served by any registry here): only the members this app calls. */
package com.google.android.gms.c;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Measurement side that records each event in the Android log. */
public class kp {

    private static kp instance;

    private FirebaseAnalytics analytics;

    /** Returns the shared instance, created on the first call. */
    public static synchronized kp a(Context context) {
        if (instance == null) {
            instance = new kp();
        }
        return instance;
    }

    /** Returns this instance's FirebaseAnalytics wrapper, created once. */
    public synchronized FirebaseAnalytics n() {
        if (analytics == null) {
            analytics = new FirebaseAnalytics(this);
        }
        return analytics;
    }

    public kp m() {
        return this;
    }

    /** Records the event by writing it to the Android log. */
    public void a(String name, Bundle params) {
        if (params != null) {
            params.keySet(); // unparcels the bundle so toString shows its contents
        }
        Log.i("FirebaseAnalytics", "logEvent " + name + " " + params);
    }
}
