/*
 * Tests the photo collage screen, opened the way the home screen's collage entry opens it, with
 * photos placed in DCIM. photo() writes JPEGs whose width encodes their index and whose
 * modification time orders them, so shown() and edited() can tell which photo a view holds from
 * its width alone. until() settles repeatedly because images load on other threads. The tests
 * cover saving, the limits on how many photos are picked, template switching, menu placement,
 * mirror and rotate, and filtering or replacing an image.
 */
package com.jalmetix.camera.activity.splicing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ActivityTracker;
import app.util.DensityUtil;
import app.util.DeviceUtil;

import com.jalmetix.camera.AppTestBase;
import com.jalmetix.camera.R;
import com.jalmetix.camera.activity.MainActivity;
import com.jalmetix.camera.widget.ScaleImageView;

import org.junit.Test;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

public class PhotoCollageActivityTest extends AppTestBase {
    /**
     * Controller of the screen most recently opened by open(), used for lifecycle steps.
     */
    ActivityController<PhotoCollageActivity> controller;

    /** Places photo i in DCIM: it is 40 + i pixels wide, and a larger i is newer. */
    static String photo(int i) throws Exception {
        // Names are fixed per index, so calling photo(i) again overwrites the same file.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "p" + i + ".jpg");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Times are 1,000,000 ms apart, so photo 0 gets 1,000,000 and photo 2 gets 3,000,000, and
        // a larger index is newer.
        file.setLastModified(1000000L * (i + 1));
        return file.getPath();
    }

    /** Opens the collage from the home screen with photos 0..count-1 in DCIM, as the collage entry does. */
    PhotoCollageActivity open(int count) throws Exception {
        // The photos are in place before the home screen opens, so the picker can see them.
        for (int i = 0; i < count; i++) photo(i);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // The tracker starts the collage from the home screen; the intent recorded there then
        // builds the collage screen.
        ActivityTracker.getInstance().startActivity(PhotoCollageActivity.class, null);
        controller = Robolectric.buildActivity(PhotoCollageActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        settle();
        return controller.get();
    }

    /** Settles until done holds, for a bounded number of rounds (images load on the loader's threads). */
    static void until(BooleanSupplier done) throws Exception {
        // Settling runs at most 500 rounds; the final assertion fails the test if the condition
        // never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) settle();
        assertTrue(done.getAsBoolean());
    }

    /** The photo a slot shows, told by its width; -1 while it shows none. */
    static int shown(ScaleImageView v) {
        // Subtracting 40 from the intrinsic width gives the index: a 42-pixel-wide drawable is
        // photo 2.
        return v.getDrawable() == null ? -1 : v.getDrawable().getIntrinsicWidth() - 40;
    }

    static ScaleImageView slot(PhotoCollageActivity a, int n) {
        // n counts from 1, so slot 1 maps to the first id.
        return a.findViewById(new int[]{R.id.item_photo_splicing_image_1, R.id.item_photo_splicing_image_2, R.id.item_photo_splicing_image_3}[n - 1]);
    }

    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // Down and up at (5, 5) in the view's own coordinates, 10 ms apart, form a short tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the media store decodes the saved file natively
    public void collageOfThreePhotosIsSavedToFile() throws Exception {
        PhotoCollageActivity a = open(3);
        // Slots fill newest first: photo 2 in slot 1, photo 0 in slot 3.
        until(() -> shown(slot(a, 1)) == 2 && shown(slot(a, 2)) == 1 && shown(slot(a, 3)) == 0);
        tap(slot(a, 1));
        ShadowBuild.setBrand("Xiaomi");   // whose DCIM/Camera folder is missing: nothing can be written
        a.findViewById(R.id.activity_photo_collage_save).performClick();
        // Half a second lets the failed save post its toast.
        advance(500);
        assertEquals("Could not save to album", ShadowToast.getTextOfLatestToast());
        // The failed save inserted nothing into the media store.
        assertTrue(shadowOf(a.getContentResolver()).getInsertStatements().isEmpty());
        assertFalse(a.isFinishing());   // the collage stays, to be saved again

        ShadowBuild.setBrand("generic");
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs(); // the device's DCIM (its Camera folder for the Xiaomi case below)
        a.findViewById(R.id.activity_photo_collage_save).performClick();
        // The click clears the selected slot's display flag at once, before the save has run.
        assertFalse(slot(a, 1).isDisplay);
        // Committing pending transactions lets the lookup find the loading dialog; the settle that
        // follows lets the save complete.
        a.getFragmentManager().executePendingTransactions();
        assertTrue(a.getFragmentManager().findFragmentByTag("LoadingDialog").isAdded());
        settle();

        // Only files are listed, so the Camera folder made above is skipped.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM").listFiles(File::isFile);
        assertEquals(1, saved.length);
        // The name is IMG_ followed by eight digits, an underscore, six digits and .jpg.
        assertTrue(saved[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        try (FileInputStream in = new FileInputStream(saved[0])) {
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the file holds JPEG data.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        assertEquals(1, shadowOf(a.getContentResolver()).getInsertStatements().size());
        assertTrue(shadowOf(a.getContentResolver()).getDeletedUris().isEmpty()); // the media store row stays
        assertEquals("Saved to album", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The screen finishes only after a further 500 ms.
        advance(500);
        assertTrue(a.isFinishing());

        ShadowBuild.setBrand("Xiaomi");
        // For this brand saveBitmap writes into DCIM/Camera, which now exists.
        a.saveBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "x.jpg");
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/x.jpg").isFile());
    }

    @Test
    public void pickOfTwoToNinePhotosElseTheScreenFinishes() throws Exception {
        // With no photos the screen stays open; it finishes only on resuming with nothing picked.
        PhotoCollageActivity none = open(0);
        assertFalse(none.isFinishing());
        controller.pause().resume(); // back from the picker with nothing picked
        assertTrue(none.isFinishing());
        // A single photo is below the minimum of two, so the screen finishes.
        assertTrue(open(1).isFinishing());
        PhotoCollageActivity a = open(10);
        // Ten photos are capped at nine.
        assertEquals(9, a.selectedMedia.size());
        // Nine photos offer six templates, while three photos offer seven below, so the template
        // count depends on how many photos are picked.
        assertEquals(6, a.adapter.getItemCount());
    }

    @Test
    public void templateListBindsAndASwitchRefillsEvenWithAnImageSelected() throws Exception {
        PhotoCollageActivity a = open(3);
        RecyclerView list = a.findViewById(R.id.activity_photo_collage_recycler_view);
        View first = list.getChildAt(0);
        assertEquals(7, a.adapter.getItemCount());
        assertTrue(first.isSelected() && a.adapter.items.get(0).isChecked());
        // Items are spaced by a 4 dp right decoration.
        assertEquals(DensityUtil.dp2px(4), list.getLayoutManager().getRightDecorationWidth(first));
        // The first template for three photos has slots 1 to 3 and no fourth.
        assertNotNull(first.findViewById(R.id.item_photo_splicing_image_3));
        assertNull(first.findViewById(R.id.item_photo_splicing_image_4));
        until(() -> shown(slot(a, 1)) == 2);

        tap(slot(a, 1));
        // Scrolling to the last of seven items recycles a holder, which must bind its selection
        // state afresh.
        list.scrollToPosition(6);
        advance(100);
        list.getLayoutManager().findViewByPosition(6).performClick(); // a recycled holder, bound again
        advance(100);
        assertTrue(a.adapter.items.get(6).isChecked() && !a.adapter.items.get(0).isChecked());
        assertTrue(list.getLayoutManager().findViewByPosition(6).isSelected());
        // Switching templates hides the menu that the tap opened.
        assertEquals(View.GONE, a.menuLayout.getVisibility());
        // The new template refills all three slots in the same newest-first order.
        until(() -> shown(slot(a, 1)) == 2 && shown(slot(a, 2)) == 1 && shown(slot(a, 3)) == 0);
    }

    static int[] at(View v) {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        return xy;
    }

    @Test
    public void menuShowsBelowTheTappedImageCentredAndOnScreen() throws Exception {
        PhotoCollageActivity a = open(3); // first template: three side by side
        View menu = a.menuLayout;
        tap(slot(a, 1));
        advance(100);
        assertTrue(slot(a, 1).isSelected());
        assertEquals(View.VISIBLE, menu.getVisibility());
        // The menu's top is the image's bottom plus a 10 dp gap.
        assertEquals(at(slot(a, 1))[1] + slot(a, 1).getHeight() + DensityUtil.dp2px(10), at(menu)[1]);
        // Centring under slot 1 would push the menu off the left edge, so it is held at x 0.
        assertEquals(0, at(menu)[0]);

        tap(slot(a, 2));
        advance(100);
        assertFalse(slot(a, 1).isSelected());
        // For the middle slot the two centres line up, within one pixel to allow for integer
        // halving.
        assertEquals(at(slot(a, 2))[0] + slot(a, 2).getWidth() / 2, at(menu)[0] + menu.getWidth() / 2, 1);

        tap(slot(a, 3));
        advance(100);
        // For the right slot the menu is held so that its right edge meets the screen's edge.
        assertEquals(DeviceUtil.getScreenWidth(), at(menu)[0] + menu.getWidth());
        // Tapping the selected image again deselects it and hides the menu.
        tap(slot(a, 3));
        assertFalse(slot(a, 3).isSelected());
        assertEquals(View.GONE, menu.getVisibility());

        a.findViewById(R.id.activity_photo_collage_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void mirrorFlipsAndRotateTurnsTheSelectedImage() throws Exception {
        PhotoCollageActivity a = open(3);
        ScaleImageView v = slot(a, 1);
        until(() -> shown(v) == 2);
        tap(v);
        // Size and the mapped top-left corner are taken before either action is applied.
        float w = v.getWidth(), h = v.getHeight();
        float[] corner = {0, 0};
        v.getImageMatrix().mapPoints(corner);
        float x = corner[0], y = corner[1];

        a.findViewById(R.id.activity_photo_collage_menu_mirror).performClick();
        corner = new float[]{0, 0};
        v.getImageMatrix().mapPoints(corner);
        // Mirroring reflects x about the view's width and keeps y: a corner at x 10 in a view 100
        // wide moves to 90.
        assertEquals(w - x, corner[0], 0.01);
        assertEquals(y, corner[1], 0.01);

        a.findViewById(R.id.activity_photo_collage_menu_rotate).performClick();
        corner = new float[]{0, 0};
        v.getImageMatrix().mapPoints(corner);
        // Rotation turns 90 degrees clockwise about the centre (w/2, h/2), sending the mirrored
        // corner (w - x, y) to (w/2 - (y - h/2), h/2 + (w - x - w/2)).
        assertEquals(w / 2 - (y - h / 2), corner[0], 0.01);
        assertEquals(h / 2 + (w - x - w / 2), corner[1], 0.01);
    }

    /** The photo the editor stand-in was handed. */
    static int edited(PhotoCollageActivity a) {
        // Pending transactions are committed so the editor fragment can be found.
        a.getFragmentManager().executePendingTransactions();
        // As in shown(), the width minus 40 names the photo.
        return ((TuEditMultipleComponent.EditorFragment) a.getFragmentManager().findFragmentById(android.R.id.content)).image.getWidth() - 40;
    }

    @Test
    public void filterEditsTheFileShownAlsoAfterReplace() throws Exception {
        PhotoCollageActivity a = open(3);
        ScaleImageView v = slot(a, 1);
        until(() -> shown(v) == 2);
        tap(v);
        a.findViewById(R.id.activity_photo_collage_menu_filter).performClick(); // threw on the picker's tag
        assertEquals(2, edited(a));
        settle();

        // Photo 7 is the newest file, and after the replace below slot 1 shows it.
        String newer = photo(7);
        a.findViewById(R.id.activity_photo_collage_menu_replace).performClick();
        until(() -> shown(v) == 7);
        // The slot's tag follows the replacement, and the filter edits the path held in that tag.
        assertEquals(newer, ((ImageSqlInfo) v.getTag()).path);
        a.findViewById(R.id.activity_photo_collage_menu_filter).performClick();
        assertEquals(7, edited(a));
        settle();
        // After the edit the tag and the shown image still refer to photo 7.
        assertEquals(newer, ((ImageSqlInfo) v.getTag()).path);
        assertEquals(7, shown(v));
    }
}
