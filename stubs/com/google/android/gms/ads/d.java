package com.google.android.gms.ads;

/** Stand-in for an ad request; it asks for nothing. */
public final class d {
    private d() {
    }

    /** The request builder. */
    public static final class a_2 {
        public d a() {
            return new d();
        }
    }
}
