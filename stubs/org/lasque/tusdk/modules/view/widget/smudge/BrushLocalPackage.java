// Stand-in for the TuSDK image SDK: the brushes that come with the app.
package org.lasque.tusdk.modules.view.widget.smudge;

import java.util.Arrays;
import java.util.List;

public class BrushLocalPackage {
    private static final BrushLocalPackage SHARED = new BrushLocalPackage();

    /** The painting brushes, in the brush bar's order. */
    public final List<BrushData> brushes = Arrays.asList(
            new BrushData("Pen", 0xFF212121),
            new BrushData("Marker", 0xFFE53935));
    private final BrushData eraser = new BrushData("Eraser", 0);

    public static BrushLocalPackage shared() {
        return SHARED;
    }

    public BrushData getEeaserBrush() {
        return eraser;
    }

    /** The painting brush with the code, or null when there is none. */
    public BrushData getBrushWithCode(String code) {
        for (BrushData brush : brushes) {
            if (brush.code.equals(code)) return brush;
        }
        return null;
    }
}
