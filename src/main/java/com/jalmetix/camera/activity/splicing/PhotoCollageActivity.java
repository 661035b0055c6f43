/*
 * Builds a photo collage screen where the user picks two to nine photos, chooses a frame layout
 * for that photo count from a horizontal list, and then edits each image slot before saving the
 * whole frame to the gallery as a JPEG. onCreate fills layoutsByCount and opens the picker. The
 * picker's callback stores selectedMedia and calls selectLayout, which inflates the chosen layout
 * into collageContainer and has fillCollage bind photo i to slot i + 1. The tag of menuLayout
 * holds the image view that is currently selected, and every menu action (replace, mirror, rotate,
 * filter) reads it. Saving captures the container, waits for the ad callback, writes the file and
 * closes the screen shortly after a successful write.
 */
package com.jalmetix.camera.activity.splicing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.BaseListAdapter;
import app.ads.AdManager;
import app.common.dialog.LoadingDialog;
import app.guide.StatusBarActivity;
import app.guide.state.GuideState;
import app.util.ActivityTracker;
import app.util.DateFormatter;
import app.util.DensityUtil;
import app.util.DeviceUtil;
import ui.clickhook.Disabled;
import app.picture.callback.ValueCallback;

import b.f.a.a.k0;
import b.f.a.a.l0;

import com.luck.picture.lib.entity.LocalMedia;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.jalmetix.camera.R;
import com.jalmetix.camera.widget.ScaleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.impl.components.edit.TuEditMultipleOption;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;
import org.lasque.tusdk.modules.components.edit.TuEditActionType;

public class PhotoCollageActivity extends StatusBarActivity {

    /**
     * Floating action menu for the selected image. Its tag is the selected ScaleImageView, or null
     * when no image is selected, and showMenuAt and fillCollage keep its visibility in step with
     * that tag.
     */
    public LinearLayout menuLayout;
    public FrameLayout collageContainer;
    /**
     * Layout currently checked in the list. selectLayout unchecks this one before checking the new
     * one, so at most one item stays checked.
     */
    public GuideState selectedItem;
    public PhotoCollageAdapter adapter;
    /**
     * Maps a photo count to the layout choices offered for it. It is filled once by initLayouts
     * before the picker can return, so the picker callback can look up the list.
     */
    public HashMap<Integer, List<GuideState>> layoutsByCount = new HashMap<>();
    /**
     * Picked photos in slot order, where entry i is shown in the view with id
     * item_photo_splicing_image_(i+1). It stays null until the first pick returns a non-empty
     * list.
     */
    public List<LocalMedia> selectedMedia;
    /**
     * Lets onResume skip its no-photos check on the resume that follows onCreate, when the picker
     * cannot have returned yet.
     */
    public boolean firstResume = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_splicing);
        // Shifts all content down by the status bar height. showMenuAt subtracts the same height
        // when it turns window coordinates into a margin.
        findViewById(R.id.activity_photo_collage_root).setPadding(0, DeviceUtil.getStatusBarHeight(), 0, 0);
        menuLayout = findViewById(R.id.activity_photo_collage_menu);
        collageContainer = findViewById(R.id.activity_photo_collage_result);
        RecyclerView recyclerView = findViewById(R.id.activity_photo_collage_recycler_view);
        // Horizontal strip of layout thumbnails, one row per layout choice for the current photo
        // count.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        adapter = new PhotoCollageAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Puts a 4 dp gap to the right of every row, including the last one.
            public int space = DensityUtil.dp2px(4.0F);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.right = space;
            }
        });
        // All six buttons go to this activity's onClick, which switches on the view id.
        findViewById(R.id.activity_photo_collage_save).setOnClickListener(this);
        findViewById(R.id.activity_photo_collage_back).setOnClickListener(this);
        findViewById(R.id.activity_photo_collage_menu_replace).setOnClickListener(this);
        findViewById(R.id.activity_photo_collage_menu_mirror).setOnClickListener(this);
        findViewById(R.id.activity_photo_collage_menu_rotate).setOnClickListener(this);
        findViewById(R.id.activity_photo_collage_menu_filter).setOnClickListener(this);
        // Must run before pickMedia, because the picker callback reads layoutsByCount.
        initLayouts();
        // Allows up to nine photos, which matches the nine slot ids that fillCollage and the save
        // path use.
        pickMedia(9, new ValueCallback<List<LocalMedia>>() {
            @Override
            public void accept(List<LocalMedia> result) {
                // The picker can return after the activity has been destroyed, and in that case no
                // views are touched.
                if (isDestroyed()) {
                    return;
                }
                // A collage needs at least two photos
                if (result.size() <= 1) {
                    finish();
                    return;
                }

                selectedMedia = result;
                // The list offered matches the number of photos picked. For example, three photos
                // offer the seven 3_x layouts, and the first of them is applied right away.
                List<GuideState> layouts = layoutsByCount.get(result.size());
                adapter.setItems(layouts);
                // selectLayout first unchecks selectedItem, which is this same item, and then
                // checks it again, so this item ends up checked.
                selectedItem = layouts.get(0);
                selectLayout(selectedItem);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume after the first, a screen that still has no photos closes. This is the
        // case when the picker returned nothing, because pickMedia never calls back with an empty
        // list.
        if (!firstResume) {
            if (selectedMedia == null || selectedMedia.size() == 0) {
                finish();
            }
        }
        firstResume = false;
    }

    /**
     * Registers the layout resources for each photo count from 2 to 9. They offer 5, 7, 6, 7, 7,
     * 6, 7 and 6 choices respectively, and each list's order is the order of the thumbnails in the
     * strip.
     */
    public final void initLayouts() {
        List<GuideState> list2 = new ArrayList<>();
        list2.add(new GuideState(R.layout.item_photo_splicing_2_1));
        list2.add(new GuideState(R.layout.item_photo_splicing_2_2));
        list2.add(new GuideState(R.layout.item_photo_splicing_2_3));
        list2.add(new GuideState(R.layout.item_photo_splicing_2_4));
        list2.add(new GuideState(R.layout.item_photo_splicing_2_5));
        layoutsByCount.put(2, list2);

        List<GuideState> list3 = new ArrayList<>();
        list3.add(new GuideState(R.layout.item_photo_splicing_3_1));
        list3.add(new GuideState(R.layout.item_photo_splicing_3_2));
        list3.add(new GuideState(R.layout.item_photo_splicing_3_3));
        list3.add(new GuideState(R.layout.item_photo_splicing_3_4));
        list3.add(new GuideState(R.layout.item_photo_splicing_3_5));
        list3.add(new GuideState(R.layout.item_photo_splicing_3_6));
        list3.add(new GuideState(R.layout.item_photo_splicing_3_7));
        layoutsByCount.put(3, list3);

        List<GuideState> list4 = new ArrayList<>();
        list4.add(new GuideState(R.layout.item_photo_splicing_4_1));
        list4.add(new GuideState(R.layout.item_photo_splicing_4_2));
        list4.add(new GuideState(R.layout.item_photo_splicing_4_3));
        list4.add(new GuideState(R.layout.item_photo_splicing_4_4));
        list4.add(new GuideState(R.layout.item_photo_splicing_4_5));
        list4.add(new GuideState(R.layout.item_photo_splicing_4_6));
        layoutsByCount.put(4, list4);

        List<GuideState> list5 = new ArrayList<>();
        list5.add(new GuideState(R.layout.item_photo_splicing_5_1));
        list5.add(new GuideState(R.layout.item_photo_splicing_5_2));
        list5.add(new GuideState(R.layout.item_photo_splicing_5_3));
        list5.add(new GuideState(R.layout.item_photo_splicing_5_4));
        list5.add(new GuideState(R.layout.item_photo_splicing_5_5));
        list5.add(new GuideState(R.layout.item_photo_splicing_5_6));
        list5.add(new GuideState(R.layout.item_photo_splicing_5_7));
        layoutsByCount.put(5, list5);

        List<GuideState> list6 = new ArrayList<>();
        list6.add(new GuideState(R.layout.item_photo_splicing_6_1));
        list6.add(new GuideState(R.layout.item_photo_splicing_6_2));
        list6.add(new GuideState(R.layout.item_photo_splicing_6_3));
        list6.add(new GuideState(R.layout.item_photo_splicing_6_4));
        list6.add(new GuideState(R.layout.item_photo_splicing_6_5));
        list6.add(new GuideState(R.layout.item_photo_splicing_6_6));
        list6.add(new GuideState(R.layout.item_photo_splicing_6_7));
        layoutsByCount.put(6, list6);

        List<GuideState> list7 = new ArrayList<>();
        list7.add(new GuideState(R.layout.item_photo_splicing_7_1));
        list7.add(new GuideState(R.layout.item_photo_splicing_7_2));
        list7.add(new GuideState(R.layout.item_photo_splicing_7_3));
        list7.add(new GuideState(R.layout.item_photo_splicing_7_4));
        list7.add(new GuideState(R.layout.item_photo_splicing_7_5));
        list7.add(new GuideState(R.layout.item_photo_splicing_7_6));
        layoutsByCount.put(7, list7);

        List<GuideState> list8 = new ArrayList<>();
        list8.add(new GuideState(R.layout.item_photo_splicing_8_1));
        list8.add(new GuideState(R.layout.item_photo_splicing_8_2));
        list8.add(new GuideState(R.layout.item_photo_splicing_8_3));
        list8.add(new GuideState(R.layout.item_photo_splicing_8_4));
        list8.add(new GuideState(R.layout.item_photo_splicing_8_5));
        list8.add(new GuideState(R.layout.item_photo_splicing_8_6));
        list8.add(new GuideState(R.layout.item_photo_splicing_8_7));
        layoutsByCount.put(8, list8);

        List<GuideState> list9 = new ArrayList<>();
        list9.add(new GuideState(R.layout.item_photo_splicing_9_1));
        list9.add(new GuideState(R.layout.item_photo_splicing_9_2));
        list9.add(new GuideState(R.layout.item_photo_splicing_9_3));
        list9.add(new GuideState(R.layout.item_photo_splicing_9_4));
        list9.add(new GuideState(R.layout.item_photo_splicing_9_5));
        list9.add(new GuideState(R.layout.item_photo_splicing_9_6));
        layoutsByCount.put(9, list9);
    }

    /**
     * Moves the checked flag to item, redraws the strip, then replaces the collage frame with
     * item's layout and refills its slots from selectedMedia.
     */
    public final void selectLayout(GuideState item) {
        if (selectedItem != null) {
            selectedItem.setChecked(false);
        }
        selectedItem = item;
        item.setChecked(true);
        // Rebinds every row, so both the old and the new row redraw their selected state in
        // onBindItem.
        adapter.notifyDataSetChanged();
        // Clears the old layout first so that fillCollage's findViewById calls only find slots of
        // the new layout.
        collageContainer.removeAllViews();
        // Inflating with collageContainer as the root attaches the new layout directly inside it.
        View.inflate(this, item.getLayoutId(), collageContainer);
        fillCollage();
    }

    /**
     * Configures the media selection with maxSelect and registers a result listener. Only the
     * listener's b method forwards results, and only non-null, non-empty lists reach callback, so
     * an empty pick never calls it.
     */
    public final void pickMedia(int maxSelect, ValueCallback<List<LocalMedia>> callback) {
        k0 selection = l0.a(this).e(b.f.a.a.s0.a_2.q());
        selection.b(b.f.a.a.v0.a_2.f());
        selection.e(maxSelect);
        selection.f(1);
        selection.g(2);
        selection.d(true);
        selection.c(true);
        selection.a(new b.f.a.a.z0.j<LocalMedia>() {
            @Override
            public void a() {
            }

            @Override
            public void b(List<LocalMedia> data) {
                if (data != null && data.size() != 0) {
                    callback.accept(data);
                }
            }
        });
    }

    /**
     * Binds each picked photo to its slot in the current layout, resetting the slot's selection
     * and display state and attaching the touch listener that handles pan, zoom and tap.
     */
    public final void fillCollage() {
        // A non-null menu tag means an image is selected, so a layout switch while the menu is
        // open clears that selection and hides the menu before the new layout's images are filled.
        if (menuLayout.getTag() != null) {
            menuLayout.setTag(null);
            menuLayout.setVisibility(View.GONE);
        }
        // Slot ids in fixed order, where index i is slot i + 1. The order must match how
        // selectedMedia is indexed here, on save and on replace.
        int[] imageIds = new int[]{R.id.item_photo_splicing_image_1,
                R.id.item_photo_splicing_image_2,
                R.id.item_photo_splicing_image_3,
                R.id.item_photo_splicing_image_4,
                R.id.item_photo_splicing_image_5,
                R.id.item_photo_splicing_image_6,
                R.id.item_photo_splicing_image_7,
                R.id.item_photo_splicing_image_8,
                R.id.item_photo_splicing_image_9};
        // The loop runs once per picked photo. A null selectedMedia gives zero iterations.
        for (int i = 0; i < (selectedMedia == null ? 0 : selectedMedia.size()); i++) {
            ScaleImageView imageView = collageContainer.findViewById(imageIds[i]);
            // A layout that has no view for this slot id skips the photo.
            if (imageView != null) {
                LocalMedia media = selectedMedia.get(i);
                // The tag holds the file shown as an ImageSqlInfo, the form the filter edits;
                // replace and filter set it again to the file they show.
                ImageSqlInfo info = new ImageSqlInfo();
                info.path = media.l();
                imageView.setTag(info);
                // Each slot gets its own listener, with its own matrices, and taps on the slot
                // arrive at the click listener below.
                imageView.setOnTouchListener(new ZoomTouchListener(imageView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the selected image again hides the menu
                        View lastSelected = (View) menuLayout.getTag();
                        if (lastSelected == v) {
                            menuLayout.setTag(null);
                            menuLayout.setVisibility(View.GONE);
                            v.setSelected(false);
                        } else {
                            // Clears the previous image's highlight before showMenuAt highlights v
                            // and moves the menu to it.
                            if (lastSelected != null) {
                                lastSelected.setSelected(false);
                            }
                            PhotoCollageActivity.this.showMenuAt(v);
                        }
                    }
                }));
                // A freshly bound slot starts unselected, and setIsDisplay(true) reverses the
                // false value the save path sets before it captures the frame.
                imageView.setSelected(false);
                imageView.setIsDisplay(true);
                // The media's l() value is loaded as a file scheme URI, the same value that went
                // into the tag's path.
                ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(media.l()), imageView);
            }
        }
    }

    /**
     * Highlights v, places the menu under it and records v in the menu's tag. The tag is set last,
     * and the menu actions rely on it.
     */
    public final void showMenuAt(View v) {
        v.setSelected(true);

        int[] location = new int[2];
        v.getLocationInWindow(location);
        // A menu that has never been measured reports width 0, so it is measured with an AT_MOST
        // bound of 10000 px to get its natural width for the centering below.
        if (menuLayout.getMeasuredWidth() == 0) {
            int maxSize = View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST);
            menuLayout.measure(maxSize, maxSize);
        }

        // Place the menu below the image, centered and kept inside the screen
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) menuLayout.getLayoutParams();
        // The top margin is the image's bottom edge in the window, minus the status bar padding of
        // the root, plus a 10 dp gap. For example, with y 300, height 400, status bar 60 and 10 dp
        // equal to 30 px, the margin is 300 + 400 - 60 + 30 = 670.
        layoutParams.topMargin = location[1] + v.getHeight() - DeviceUtil.getStatusBarHeight() + DensityUtil.dp2px(10.0F);
        // This centers the menu on the image. For example, an image at x 100 that is 300 wide,
        // with a menu 500 wide, gives 100 - 100 = 0. A negative value is clamped to 0, and a value
        // past screen width minus menu width pins the menu to the right edge.
        int diff = location[0] - (menuLayout.getMeasuredWidth() - v.getWidth()) / 2;
        layoutParams.leftMargin = diff;
        if (diff < 0) {
            layoutParams.leftMargin = 0;
        } else if (diff > DeviceUtil.getScreenWidth() - menuLayout.getMeasuredWidth()) {
            layoutParams.leftMargin = DeviceUtil.getScreenWidth() - menuLayout.getMeasuredWidth();
        }
        menuLayout.setLayoutParams(layoutParams);
        menuLayout.setVisibility(View.VISIBLE);
        menuLayout.setTag(v);
    }

    /**
     * Handles the back and save buttons and the four menu actions. The menu actions work on the
     * image stored in menuLayout's tag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_photo_collage_back: {
                finish();
                break;
            }
            case R.id.activity_photo_collage_save: {
                // Hide the selection markers before capturing the collage
                int[] imageIds = new int[]{R.id.item_photo_splicing_image_1,
                        R.id.item_photo_splicing_image_2,
                        R.id.item_photo_splicing_image_3,
                        R.id.item_photo_splicing_image_4,
                        R.id.item_photo_splicing_image_5,
                        R.id.item_photo_splicing_image_6,
                        R.id.item_photo_splicing_image_7,
                        R.id.item_photo_splicing_image_8,
                        R.id.item_photo_splicing_image_9};
                // Same slot walk as fillCollage. It marks each filled slot as not displayed so the
                // capture below shows the frame without selection markers.
                for (int i = 0; i < (selectedMedia == null ? 0 : selectedMedia.size()); i++) {
                    ScaleImageView imageView = collageContainer.findViewById(imageIds[i]);
                    if (imageView != null) {
                        imageView.setIsDisplay(false);
                    }
                }
                // The bitmap captures the container as it is drawn now, including every slot's
                // pan, zoom, mirror and rotation. The capture happens before the ad or the dialog
                // appear.
                collageContainer.setDrawingCacheEnabled(true);
                collageContainer.buildDrawingCache();
                final Bitmap bitmap = collageContainer.getDrawingCache();

                // The dialog is shown on whichever activity is on top, because the ad may already
                // cover this screen.
                final LoadingDialog loadingDialog = new LoadingDialog();
                loadingDialog.showOn(ActivityTracker.getInstance().getTopActivity());
                AdManager.getInstance().showAd();
                // The callback is registered after showAd. The save runs in onResult whether
                // success is true or false.
                AdManager.getInstance().setCallback(new AdManager.ResultCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (!loadingDialog.isDetached()) {
                            loadingDialog.dismiss();
                        }
                        // Clears the callback so a later ad result does not run this save again.
                        AdManager.getInstance().setCallback(null);

                        // A failed save leaves the screen open, so the collage can be saved again.
                        if (!saveBitmap(bitmap, DateFormatter.formatTime(System.currentTimeMillis()))) return;

                        // Closes the screen 500 ms after a successful save.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 500);
                    }
                });
                break;
            }
            case R.id.activity_photo_collage_menu_replace: {
                // The image that was selected when the menu was opened. The same view is used when
                // the picker returns.
                final ScaleImageView imageView = (ScaleImageView) menuLayout.getTag();
                pickMedia(1, new ValueCallback<List<LocalMedia>>() {
                    @Override
                    public void accept(List<LocalMedia> result) {
                        // The picture, the image's tag and its entry in selectedMedia are swapped,
                        // so a layout switch shows the new file; slot n holds entry n - 1.
                        String slot = getResources().getResourceEntryName(imageView.getId());
                        // For example, entry name item_photo_splicing_image_3 ends in '3', and '3'
                        // - '1' = 2, which is the third photo.
                        selectedMedia.set(slot.charAt(slot.length() - 1) - '1', result.get(0));
                        ImageSqlInfo info = new ImageSqlInfo();
                        info.path = result.get(0).l();
                        imageView.setTag(info);
                        ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(result.get(0).l()), imageView);
                    }
                });
                break;
            }
            case R.id.activity_photo_collage_menu_mirror: {
                ScaleImageView imageView = (ScaleImageView) menuLayout.getTag();
                // Acts on the selected view only. selectedMedia and the view's tag are left
                // unchanged.
                imageView.mirror();
                break;
            }
            case R.id.activity_photo_collage_menu_rotate: {
                ScaleImageView imageView = (ScaleImageView) menuLayout.getTag();
                // Acts on the selected view only, like mirror. selectedMedia and the tag are left
                // unchanged.
                imageView.rotate();
                break;
            }
            case R.id.activity_photo_collage_menu_filter: {
                final ScaleImageView imageView = (ScaleImageView) menuLayout.getTag();
                // On success, the view's tag becomes the edited ImageSqlInfo and the view reloads
                // from its path. When error is non-null, the image is left unchanged.
                TuSdkComponent.TuSdkComponentDelegate delegate = new TuSdkComponent.TuSdkComponentDelegate() {
                    @Override
                    public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
                        if (error == null) {
                            imageView.setTag(result.imageSqlInfo);
                            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(result.imageSqlInfo.path), imageView);
                        }
                    }
                };
                // The helper component supplies the activity that hosts the multi-edit component.
                TuSdkComponent component = new TuSdkHelperComponent(this);
                TuEditMultipleComponent editComponent = TuSdkGeeV1.editMultipleCommponent(component.activity(), delegate);
                TuEditMultipleOption option = editComponent.componentOption().editMultipleOption();
                // Seven edit modules are disabled, so the editor offers only the remaining
                // modules.
                option.disableModule(TuEditActionType.TypeSmudge);
                option.disableModule(TuEditActionType.TypeVignette);
                option.disableModule(TuEditActionType.TypeHolyLight);
                option.disableModule(TuEditActionType.TypeHDR);
                option.disableModule(TuEditActionType.TypeSharpness);
                option.disableModule(TuEditActionType.TypeWipeFilter);
                option.disableModule(TuEditActionType.TypeAperture);
                // The tag passed in is the ImageSqlInfo set by fillCollage, by replace or by an
                // earlier filter run, so a second filter run starts from the last edited file. The
                // editor closes itself when it finishes.
                editComponent.setImageSqlInfo((ImageSqlInfo) imageView.getTag()).setAutoDismissWhenCompleted(true).showComponent();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Writes bitmap as a JPEG named name into the gallery folder, adds it to the media store and
     * reports the outcome to the user. It returns true only when compression succeeded, and then
     * the file is also scanned.
     */
    public boolean saveBitmap(Bitmap bitmap, String name) {
        String fileName;
        // The folder depends on the device brand: one brand gets DCIM/Camera, all others DCIM
        // itself. The name is a time-based file name from DateFormatter.
        if (Build.BRAND.toLowerCase().equals("xiaomi")) {
            fileName = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + name;
        } else {
            fileName = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + name;
        }
        File file = new File(fileName);
        // Removes a file of the same name before writing.
        if (file.exists()) {
            file.delete();
        }
        boolean saved = false;
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file is closed in every case, and added to the media store when JPEG
            // compression at quality 90 succeeds; only then are the scan broadcast and the success
            // message sent, else a failure message.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                out.flush();
                out.close();
                saved = true;
                // Adds the written file to the media store, with name as its title.
                MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), name, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Compression that failed or threw leaves saved false, which shows the failure message and
        // skips the scan broadcast.
        if (!saved) {
            TuSdk.messageHub().showError(this, R.string.lsq_save_saveToAlbum_failed);
            return false;
        }
        // Asks the media scanner to index the new file through its file URI.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileName)));
        TuSdk.messageHub().showSuccess(this, R.string.lsq_save_saveToAlbum_succeed);
        return true;
    }

    /**
     * List adapter whose rows preview each layout choice by inflating that layout into the row.
     */
    public class PhotoCollageAdapter extends BaseListAdapter<GuideState> {

        @Override
        public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same shell layout, and onBindItem fills in the layout preview.
            return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_splicing, parent, false));
        }

        public class PhotoViewHolder extends BaseViewHolder {
            public ImageView adIcon;
            public ViewGroup contentLayout;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                this.adIcon = itemView.findViewById(R.id.ad_icon);
                this.contentLayout = itemView.findViewById(R.id.item_photo_splicing_content);
                // Makes the ad icon transparent when Disabled reports true. onBindItem also sets
                // the icon GONE for every row.
                if (Disabled.isDisabled()) {
                    this.adIcon.setAlpha(0);
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Applies the item at this holder's stored position as the collage layout.
                        PhotoCollageActivity.this.selectLayout(PhotoCollageAdapter.this.items.get(PhotoViewHolder.this.position));
                    }
                });
            }

            @Override
            public void onBindItem(int position) {
                // Holders are reused, so the previous preview is removed before the next one is
                // inflated.
                this.contentLayout.removeAllViews();
                GuideState item = items.get(position);
                adIcon.setVisibility(View.GONE);
                View.inflate(contentLayout.getContext(), item.getLayoutId(), this.contentLayout);
                // The row's selected state follows the item's checked flag, which highlights the
                // current layout.
                this.itemView.setSelected(item.isChecked());
            }
        }
    }

    /**
     * Per-slot touch handler. A single finger pans and two fingers zoom the view's image matrix,
     * while taps go through the GestureDetector to the click listener.
     */
    public class ZoomTouchListener implements View.OnTouchListener {
        public GestureDetector gestureDetector;
        public float lastScale;
        /**
         * Finger spacing when the second pointer went down. It is the base of the zoom ratio.
         */
        public float oldDist = 1.0f;
        public PointF midPoint = new PointF();
        public Matrix matrix = new Matrix();
        /**
         * The matrix at the start of the current gesture. Every move rebuilds from it, so the
         * changes from successive events do not add up.
         */
        public Matrix savedMatrix = new Matrix();
        public PointF startPoint = new PointF();
        // 0 = idle, 1 = dragging, 2 = pinch zooming
        public int touchMode = 0;

        public ZoomTouchListener(final View target, final View.OnClickListener clickListener) {
            // Only single taps are acted on. Every other gesture callback does nothing or returns
            // false.
            gestureDetector = new GestureDetector(PhotoCollageActivity.this, new GestureDetector.OnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return false;
                }

                @Override
                public final void onShowPress(MotionEvent e) {
                }

                @Override
                public final boolean onSingleTapUp(MotionEvent e) {
                    if (clickListener != null) {
                        clickListener.onClick(target);
                    }
                    return false;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    return false;
                }

                @Override
                public final void onLongPress(MotionEvent e) {
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return false;
                }
            });
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every event is fed to the detector first, so taps are seen, and then it is handled
            // for pan and zoom.
            gestureDetector.onTouchEvent(event);
            ImageView view = (ImageView) v;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    // Starts from the view's current image matrix, so the result of the previous
                    // gesture is where the next one begins.
                    matrix.set(view.getImageMatrix());
                    savedMatrix.set(matrix);
                    startPoint.set(event.getX(), event.getY());
                    touchMode = 1;
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDist = computeSpacing(event);
                    // Spacing of 10 px or less does not start a zoom, because dividing by such a
                    // small oldDist would give very large scale ratios.
                    if (oldDist > 10.0f) {
                        savedMatrix.set(matrix);
                        midPoint = computeMidPoint(event);
                        touchMode = 2;
                        break;
                    }
                    break;
                // Lifting any finger ends the gesture. A finger that stays down does not resume
                // dragging until a new ACTION_DOWN.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == 2) {
                        float newDist = computeSpacing(event);
                        if (newDist > 10.0f) {
                            matrix.set(savedMatrix);
                            // For example, fingers 100 px apart at the start and 150 px apart now
                            // give a scale of 1.5 around the starting midpoint.
                            float tScale = newDist / oldDist;
                            lastScale = tScale;
                            matrix.postScale(tScale, tScale, midPoint.x, midPoint.y);
                        }
                    } else if (touchMode == 1) {
                        matrix.set(savedMatrix);
                        // The offset is measured from the first touch point and applied to
                        // savedMatrix, so it is the total drag, not a per-event step.
                        matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                    }
                    break;
            }
            // The matrix is applied after every event, and returning true consumes the whole touch
            // sequence.
            view.setImageMatrix(matrix);
            return true;
        }

        /**
         * Distance between the first two pointers. For example, (0,0) and (30,40) give 50. It is
         * only called while two pointers are down.
         */
        public final float computeSpacing(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt((x * x) + (y * y));
        }

        /**
         * Point halfway between the first two pointers. Zoom scales around it.
         */
        public final PointF computeMidPoint(MotionEvent event) {
            return new PointF((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
        }
    }
}
