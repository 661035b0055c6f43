/*
 * Drives the home activity's two editor entries under Robolectric and inspects the fragment placed
 * in the content container. The photo entry is tried four ways: with no file, with a non-image
 * file, with a small red PNG and with an oversized PNG in DCIM. A lifecycle callback captures each
 * editor fragment whose view is created. The camera entry is tried first without and then with a
 * camera feature. Its capture control must show an ad only after a delay and log completion.
 */
package com.jalmetix.camera.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import app.ads.AdManager;

import com.jalmetix.camera.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent.EditorFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.modules.components.edit.TuEditActionType;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.EnumSet;

public class EditorEntriesTest extends AppTestBase {

    /**
     * A fresh home screen is built before each test; both entries are methods on it.
     */
    private MainActivity activity;

    @Before
    public void startHome() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked file is decoded natively, as on a device
    public void photoEntryOpensEditorWithPickedPhotoAndDismissesIt() throws Exception {
        activity.openPhotoEditor();
        settle();
        assertNull(content());   // nothing picked opens nothing

        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File photo = new File(dir, "a.png");
        // A one-element array lets the anonymous callback record the editor fragment whose view
        // was created last; each later open overwrites it.
        final EditorFragment[] shown = new EditorFragment[1];
        // The false flag limits the callback to fragments of this manager, not those of nested
        // child managers.
        activity.getFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, android.os.Bundle b) {
                shown[0] = (EditorFragment) f;
            }
        }, false);
        // Three arbitrary bytes under a .png name, which no image decoder accepts.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        activity.openPhotoEditor();
        settle();
        assertNull(shown[0]);   // a file that is no image opens no editor

        Bitmap picked = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.RED);
        // This overwrites the same path, so the next pick finds a file that now decodes.
        write(picked, photo);
        activity.openPhotoEditor();
        settle();

        // sameAs compares size, config and pixels, so the editor received the decoded 6 by 4 red
        // image unchanged.
        assertTrue(picked.sameAs(shown[0].image));
        assertEquals(photo.getPath(), shown[0].imageSqlInfo.path);
        // Every TuEditActionType value is in the editor's disabled set.
        assertEquals(EnumSet.allOf(TuEditActionType.class), shown[0].option.disabledModules);
        assertNull(content());   // dismissed itself when done

        // This image is 4100 pixels wide. Halving gives 2050, still above 2048; quartering gives
        // 1025, the width expected below, so the decode sampled by four.
        write(Bitmap.createBitmap(4100, 2, Bitmap.Config.ARGB_8888), photo);
        activity.openPhotoEditor();
        settle();
        assertEquals(1025, shown[0].image.getWidth());   // sampled down to at most 2048 pixels a side
    }

    /**
     * PNG is lossless and ignores the quality value, so pixels round-trip exactly, which the
     * sameAs check relies on.
     */
    private static void write(Bitmap bitmap, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void cameraEntryStopsWithoutCameraElsePresentsCameraWhoseCaptureShowsAd() throws Exception {
        activity.openCamera();
        settle();
        // With no camera feature declared, the entry shows an alert and adds no fragment.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(content());

        // Declaring any camera lets the second open present the camera fragment.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        activity.openCamera();
        settle();
        TuCameraFragment camera = (TuCameraFragment) content();
        assertTrue(camera.option.saveToAlbum && camera.option.enableFilters && camera.option.enableFaceDetection
                && camera.option.enablePreview && camera.option.enableOnlineFilter && !camera.option.enableFiltersHistory);

        final boolean[] closed = new boolean[1];
        // The callback stores the flag it is handed; it must still be false right after the
        // capture and true once the delay has passed.
        AdManager.getInstance().setCallback(shown -> closed[0] = shown);
        ((ViewGroup) camera.getView()).getChildAt(0).performClick();
        settle();
        assertFalse(closed[0]);
        // The ad is scheduled rather than shown at once, so 1000 ms must pass before the callback
        // fires.
        assertEquals(1000, AdManager.getInstance().delayMillis);
        advance(1000);
        assertTrue(closed[0]);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> "拍照完成".equals(l.msg)));

        // On a device back pops this back stack first (Robolectric's back only finishes the activity).
        assertTrue(activity.getFragmentManager().popBackStackImmediate());
        settle();
        assertNull(content());
    }

    /**
     * Returns the fragment that currently fills the activity's content view, or null.
     */
    private Fragment content() {
        return activity.getFragmentManager().findFragmentById(android.R.id.content);
    }
}
