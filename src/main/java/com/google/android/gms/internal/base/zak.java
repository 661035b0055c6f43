/*
 * An LruCache of drawables keyed by any object and capped at 10 entries.
 */
package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;
import android.util.LruCache;

public final class zak extends LruCache<Object, Drawable> {

    public zak() {
        super(10);
    }

}
