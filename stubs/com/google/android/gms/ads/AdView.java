package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** Stand-in for the ad banner: a blank View; no ad is fetched or shown. */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    /**
     * Discards the size, and there is no getAdSize here.
     */
    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String unitId) {
    }

    public void loadAd(AdRequest request) {
    }
}
