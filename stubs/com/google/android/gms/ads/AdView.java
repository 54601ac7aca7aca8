// Stand-in for the ad library's banner view, which is not served here: a plain View that holds
// its settings and loads and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** Loads nothing: no ad is fetched or shown. */
    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
