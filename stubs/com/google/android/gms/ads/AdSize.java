// Stand-in for the Google Mobile Ads banner size: a width and height in dp.
package com.google.android.gms.ads;

/**
 * A banner's size in dp.
 */
public final class AdSize {
    /** The 300x250 dp banner. */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    final int widthDp;
    final int heightDp;

    public AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
