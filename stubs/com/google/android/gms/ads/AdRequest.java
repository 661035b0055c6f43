// Stand-in for the Google Mobile Ads request: an empty request built by its Builder.
package com.google.android.gms.ads;

/**
 * One ad request; it carries nothing, the stand-in answers every request the same way.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
