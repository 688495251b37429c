/* Stand-in for Google Mobile Ads' InterstitialAd (not served by any registry here): only the members this app calls. */
package com.google.android.gms.ads;

import android.content.Context;

/** Full-screen ad that is never loaded. */
public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        // No ad is ever requested, so the id is not kept.
    }

    public void loadAd(AdRequest request) {
        // No ad is ever loaded.
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        // Nothing loaded, so nothing to show.
    }
}
