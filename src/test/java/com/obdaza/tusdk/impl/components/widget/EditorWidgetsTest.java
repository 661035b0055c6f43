/*
 * Checks the colour and stroke rules of the editor widgets. An AppTuSdkTextButton shows orange
 * when selected. PaintTuSdkImageView replaces the stroke it is given. Buttons added to a
 * PhotoEditLinearLayout or a StickerParamsLinearLayout are recoloured by their parent.
 */
package com.obdaza.tusdk.impl.components.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.jalmetix.camera.AppTestBase;

import org.junit.Test;
import org.lasque.tusdk.core.TuSdkContext;
import org.lasque.tusdk.core.view.widget.button.TuSdkTextButton;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class EditorWidgetsTest extends AppTestBase {

    /**
     * The selected state set; assertColors and AdBadgeTest also use it.
     */
    static final int[] SELECTED = {android.R.attr.state_selected};
    final Context context = RuntimeEnvironment.getApplication();
    final AttributeSet attrs = Robolectric.buildAttributeSet().build();

    @Test
    public void widgetsApplyTheirColourAndStrokeRules() {
        assertEquals(TuSdkContext.getColor("lsq_color_orange"),
                new AppTuSdkTextButton(context, attrs).getTextColors().getColorForState(SELECTED, 0));

        PaintTuSdkImageView image = new PaintTuSdkImageView(context, attrs);
        // Both arguments are overridden. Green with width 9 becomes grey 0xFFADADAD with a width
        // of the display density rounded, so 1 at density 1.0.
        image.setStroke(0xFF00FF00, 9);
        assertEquals(0xFFADADAD, image.strokeColor);
        assertEquals(Math.round(context.getResources().getDisplayMetrics().density), image.strokeWidth);

        TuSdkTextButton photoButton = new TuSdkTextButton(context, attrs);
        // The layout exists only for this addView call, because the recolouring happens when the
        // button is added.
        new PhotoEditLinearLayout(context, attrs).addView(photoButton);
        assertColors(0xFF8D8D8D, 0xFF8D8D8D, photoButton.getTextColors());

        TuSdkTextButton stickerButton = new TuSdkTextButton(context, attrs);
        new StickerParamsLinearLayout(context, attrs).addView(stickerButton);
        assertColors(0xFF8D8D8D, TuSdkContext.getColor("lsq_filter_config_highlight"), stickerButton.getTextColors());
    }

    static void assertColors(int normal, int selected, ColorStateList colors) {
        assertEquals(normal, colors.getDefaultColor());
        assertEquals(selected, colors.getColorForState(SELECTED, 0));
    }
}
