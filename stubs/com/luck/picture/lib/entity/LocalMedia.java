// Stand-in for the picture selector's picked media item: one image file.
package com.luck.picture.lib.entity;

/**
 * One picked image; l() and n() both give its file path.
 */
public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    /** The file path to display. */
    public String l() {
        return path;
    }

    /** The file path to decode. */
    public String n() {
        return path;
    }
}
