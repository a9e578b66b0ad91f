package com.google.android.gms.ads;

/** Stand-in for the ad size. */
public final class e {
    public static final e m = new e();

    private e() {
    }
}
