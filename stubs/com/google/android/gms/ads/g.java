package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** Stand-in for the ad banner: a blank View; no ad is fetched or shown. */
public class g extends View {
    public g(Context context) {
        super(context);
    }

    public void setAdSize(e size) {
    }

    public void setAdUnitId(String unitId) {
    }

    public void a(d request) {
    }
}
