// Stand-in for the TuSDK image SDK: a smudge brush.
package org.lasque.tusdk.modules.view.widget.smudge;

public class BrushData {
    public final String code;
    /** The paint colour; transparent (0) paints the original image back, as an eraser. */
    public final int color;

    public BrushData(String code, int color) {
        this.code = code;
        this.color = color;
    }
}
