// Stand-in for the TuSDK image SDK: an image file.
package org.lasque.tusdk.core.utils.sqllite;

public class ImageSqlInfo {
    /** The file's path. */
    public String path;
}
