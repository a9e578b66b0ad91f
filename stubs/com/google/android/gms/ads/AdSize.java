package com.google.android.gms.ads;

/** Stand-in for the ad size. */
public final class AdSize {
    /**
     * No width or height, unlike the real 320x50 banner.
     */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
