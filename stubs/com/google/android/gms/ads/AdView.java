// Stand-in for Google Mobile Ads, which is not served: an empty view that logs its load.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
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

    public AdSize getAdSize() {
        return adSize;
    }

    /**
     * Only logs; the library requests and displays an ad.
     */
    public void loadAd(AdRequest request) {
        Log.i("Ads", "banner load " + adUnitId + " width " + adSize.getWidth());
    }
}
