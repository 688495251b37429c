/* Stand-in for Google Mobile Ads' AdView (not served by any registry here): only the members this app calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Banner view that never shows an ad. */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // No ad is ever loaded.
    }
}
