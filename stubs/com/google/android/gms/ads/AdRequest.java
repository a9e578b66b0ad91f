package com.google.android.gms.ads;

/** Stand-in for an ad request; it asks for nothing. */
public final class AdRequest {
    private AdRequest() {
    }

    /** The request builder. */
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
