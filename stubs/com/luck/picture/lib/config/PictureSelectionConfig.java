// Stand-in for the picture selector's configuration: only named as a type by the project's callbacks.
package com.luck.picture.lib.config;

/**
 * A picker's settings; the stand-in picker keeps its few settings in b.f.a.a.k0.
 */
public class PictureSelectionConfig {
}
