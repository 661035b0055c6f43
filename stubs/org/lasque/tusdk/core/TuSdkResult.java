// Stand-in for the TuSDK image SDK: what a component hands back.
package org.lasque.tusdk.core;

import android.graphics.Bitmap;

import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;

public class TuSdkResult {
    /** The image file of the result. */
    public ImageSqlInfo imageSqlInfo;
    /** The result image itself, where the component has one in memory. */
    public Bitmap image;
}
