package com.google.android.gms.internal.base;

import a.g.e;

import android.graphics.drawable.Drawable;

public final class zak extends e<Object, Drawable> {

    public zak() {
        // The constructor passes 10 to the superclass.
        super(10);
    }

}
