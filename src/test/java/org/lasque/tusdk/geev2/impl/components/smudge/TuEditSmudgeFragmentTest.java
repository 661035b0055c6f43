/*
 * Drives the smudge editing fragment, presented modally over a bare activity with a 40 by 40
 * image. The delegate keeps the last edited result in the edited field. One test paints a stroke,
 * undoes and redoes it, completes, and cancels. One walks the brush size buttons and checks
 * selection, background drawables and the size hint radii. One, drawing natively, checks that the
 * eraser paints the original image back until a brush is picked again. Every click goes through
 * click(), which waits before clicking and settles after it.
 */
package org.lasque.tusdk.geev2.impl.components.smudge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalmetix.camera.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.lasque.tusdk.core.TuSdkContext;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.widget.smudge.SmudgeView;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;
import org.lasque.tusdk.modules.view.widget.smudge.BrushSize.SizeType;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

public class TuEditSmudgeFragmentTest extends AppTestBase {

    private Activity activity;
    private TuEditSmudgeFragment fragment;
    private TuSdkResult edited;

    /**
     * A new activity, fragment and delegate are made before each test, so the state of edited and
     * the undo history never carry over between tests.
     */
    @Before
    public void attach() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        fragment = new TuEditSmudgeFragment();
        fragment.setImage(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        fragment.setDelegate(new TuEditSmudgeFragment.TuEditSmudgeFragmentDelegate() {
            public void onTuEditSmudgeFragmentEdited(TuEditSmudgeFragment f, TuSdkResult result) { edited = result; }
            public boolean onTuEditSmudgeFragmentEditedAsync(TuEditSmudgeFragment f, TuSdkResult result) { return false; }
            public void onComponentError(TuFragment f, TuSdkResult result, Error error) { }
        });
        new TuSdkHelperComponent(activity).presentModalNavigationActivity(fragment, false);
        settle();
    }

    @Test
    public void smudgeScreenPaintsUndoesRedoesCompletesAndCancels() throws Exception {
        for (View v : new View[]{fragment.getSmudgeView(), fragment.getCancelButton(), fragment.getCompleteButton(),
                fragment.getUndoButton(), fragment.getRedoButton(), fragment.getOriginalButton(), fragment.getSizeAnimView(),
                fragment.getEraserBrushSizeButton(), fragment.getBrushButton(), fragment.getBrushWrapView(),
                fragment.getBrushSizeWrapView(), fragment.getBrushBarView()}) {
            assertNotNull(v);
        }
        View smudge = fragment.getSmudgeView();
        // A single ACTION_DOWN counts as a full stroke: undo becomes enabled and redo stays
        // disabled.
        smudge.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertState(true, false);
        click(fragment.getUndoButton());
        assertState(false, true);
        click(fragment.getRedoButton());
        assertState(true, false);
        click(fragment.getCompleteButton());
        // assertSame requires that the delegate receives the very bitmap object the smudge view
        // holds.
        assertSame(fragment.getSmudgeView().getSmudgedImage(), edited.image);
        click(fragment.getCancelButton());
        assertFalse(fragment.isAdded());
    }

    @Test
    public void sizeButtonsSelectHighlightAndHintFromOldToNewSize() throws Exception {
        // Each row's "hint from" equals the previous row's "hint to", starting at 24 and ending
        // back at 24 on the medium button. The large button selects the customized size with value
        // 0.8, and the super-large button selects LargeBrush.
        Object[][] cases = {   // button, size, custom value, hint from, hint to
                {fragment.getSmallBrushSizeButton(), SizeType.SmallBrush, 0f, 24, 12},
                {fragment.getLargeBrushSizeButton(), SizeType.CustomizeBrush, 0.8f, 12, 28},
                {fragment.getSuperLargeBrushSizeButton(), SizeType.LargeBrush, 0f, 28, 36},
                {fragment.getMediumBrushSizeButton(), SizeType.MediumBrush, 0f, 36, 24}};
        for (Object[] c : cases) {
            click((View) c[0]);
            assertSame(c[1], fragment.getBrushBarView().brushSize);
            if (c[1] == SizeType.CustomizeBrush) assertEquals((float) c[2], SizeType.CustomizeBrush.getCustomizeBrushValue(), 0);
            assertEquals(c[3], fragment.getSizeAnimView().fromRadius);
            assertEquals(c[4], fragment.getSizeAnimView().toRadius);
            // Only the button just clicked may show the selected background; the other three must
            // show the plain one.
            for (Object[] other : cases) {
                assertEquals(TuSdkContext.getDrawableResId(other == c ? "lsq_geev2_brush_size_bg_selected" : "lsq_geev2_brush_size_bg"),
                        shadowOf(((android.widget.ImageView) other[0]).getDrawable()).getCreatedFromResId());
            }
        }
        // A known brush code is selected and gives true; an unknown code gives false.
        assertTrue(fragment.selectBrushCode("Eraser"));
        assertFalse(fragment.selectBrushCode("Nope"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the strokes are drawn natively
    public void eraserButtonPaintsTheOriginalBackUntilABrushIsChosen() throws Exception {
        // The white bitmap becomes the image the eraser paints back, so an erased dab reads
        // Color.WHITE.
        Bitmap white = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        SmudgeView smudge = fragment.getSmudgeView();
        smudge.setImageBitmap(white);
        assertEquals(0xFF212121, dab(smudge));   // the bar's first brush
        click(fragment.getEraserBrushSizeButton());
        assertTrue(fragment.getEraserBrushSizeButton().isSelected() && !fragment.getBrushButton().isSelected());
        assertEquals(Color.WHITE, dab(smudge));
        // Picking a brush from the bar turns the eraser off and selects the brush button again;
        // child 1 paints 0xFFE53935.
        click(fragment.getBrushBarView().getChildAt(1));
        assertTrue(!fragment.getEraserBrushSizeButton().isSelected() && fragment.getBrushButton().isSelected());
        assertEquals(0xFFE53935, dab(smudge));
    }

    /** Touches the middle of the image and gives the colour left there. */
    private static int dab(SmudgeView smudge) {
        // The touch is at the centre of the view, while the pixel is read at (20, 20), the centre
        // of the 40 by 40 bitmap. This relies on the view showing the image centred on itself.
        smudge.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, smudge.getWidth() / 2f, smudge.getHeight() / 2f, 0));
        return smudge.getSmudgedImage().getPixel(20, 20);
    }

    private void assertState(boolean undo, boolean redo) {
        assertEquals(undo, fragment.getUndoButton().isEnabled());
        assertEquals(redo, fragment.getRedoButton().isEnabled());
        // Each button's drawable has to follow its enabled state, so the check covers both the
        // enabled flag and the drawable resource.
        assertEquals(TuSdkContext.getDrawableResId(undo ? "lsq_geev2_style_default_edit_undo" : "lsq_geev2_style_default_edit_undo_disable"),
                shadowOf(fragment.getUndoButton().getDrawable()).getCreatedFromResId());
        assertEquals(TuSdkContext.getDrawableResId(redo ? "lsq_geev2_style_default_edit_redo" : "lsq_geev2_style_default_edit_redo_diable"),
                shadowOf(fragment.getRedoButton().getDrawable()).getCreatedFromResId());
    }

    private void click(View v) throws Exception {
        advance(400);   // the screen's buttons pass on one click in 300 ms
        v.performClick();
        // The click's effects are settled before the caller asserts on them.
        settle();
    }
}
