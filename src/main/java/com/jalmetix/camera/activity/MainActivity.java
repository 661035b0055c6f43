/*
 * Home screen with four feature buttons (photo, collage, camera, sticker) whose actions run only
 * for a subscriber, each with a lock icon shown while BillingManager2 reports no subscription.
 * Non-subscribers get a SubscriptDialog both from runIfUnlocked and from back press; the action
 * runs after dismissal only if the subscription then holds, while back press finishes the activity
 * on any dismissal. On first launch the GuideLayout overlay is aimed at the collage button until
 * its flow completes and records a preference key. Photo and sticker both lead to the TuSdk
 * multi-edit component on a downsampled bitmap, and camera opens the TuSdk camera.
 */
package com.jalmetix.camera.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.ads.AdManager;
import app.guide.GuidePagerAdapter;
import app.guide.StatusBarActivity;
import app.guide.dialog.SubscriptDialog;
import app.billing.BillingManager2;
import app.common.dialog.BaseDialog;
import app.util.ActivityTracker;
import app.util.PrefsStore;

import b.f.a.a.k0;
import b.f.a.a.l0;
import b.f.a.a.z0.j;
import app.logging.Logger;

import com.luck.picture.lib.entity.LocalMedia;
import com.jalmetix.camera.R;
import com.jalmetix.camera.activity.splicing.PhotoCollageActivity;

import java.util.List;

import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraOption;
import org.lasque.tusdk.impl.components.edit.TuEditMultipleOption;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;
import org.lasque.tusdk.modules.components.edit.TuEditActionType;

public class MainActivity extends StatusBarActivity {
    /** The longest side, in pixels, of a photo handed to the editor. */
    private static final int MAX_EDIT_SIDE = 2048;

    public ViewPager viewPager;
    public ImageView photoLock, collageLock, cameraLock, stickerLock;
    /**
     * Used only by the camera capture callback, which calls showAfterDelay(1000L) on it.
     */
    public AdManager adManager = AdManager.getInstance();
    public GuidePagerAdapter pagerAdapter;
    /**
     * Starts as whether the guide-done preference key exists and becomes true when the guide
     * completes.
     */
    public boolean guideSubscribed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        viewPager = findViewById(R.id.activity_main_view_pager);
        photoLock = findViewById(R.id.activity_main_photo_lock);
        collageLock = findViewById(R.id.activity_main_collage_lock);
        cameraLock = findViewById(R.id.activity_main_camera_lock);
        stickerLock = findViewById(R.id.activity_main_sticker_lock);

        // Passing this requires StatusBarActivity to be a View.OnClickListener; all four buttons
        // route to onClick below.
        findViewById(R.id.activity_main_camera).setOnClickListener(this);
        findViewById(R.id.activity_main_photo).setOnClickListener(this);
        findViewById(R.id.activity_main_collage).setOnClickListener(this);
        findViewById(R.id.activity_main_sticker).setOnClickListener(this);

        pagerAdapter = new GuidePagerAdapter(viewPager, false);

        GuideLayout guideLayout = findViewById(R.id.guide_layout);
        // Only whether the key exists is checked, so storing any value marks the guide done.
        guideSubscribed = PrefsStore.contains("showGuideSubscribe");
        if (!guideSubscribed) {
            // setGuideHollowView posts its work, so the collage button has been measured by the
            // time the cut-out is placed.
            guideLayout.setGuideHollowView(findViewById(R.id.activity_main_collage));
            guideLayout.setVisibility(View.VISIBLE);
            guideLayout.setOnGuideCompleteListener(new GuideLayout.GuideCompleteListener() {
                @Override
                public void onComplete() {
                    // Recording the key keeps the guide from showing on later launches, and
                    // refreshing the locks covers a subscription taken in the guide's dialog.
                    PrefsStore.putString("showGuideSubscribe", "");
                    guideSubscribed = true;
                    refreshLocks(MainActivity.this);
                }
            });
        } else {
            guideLayout.setVisibility(View.GONE);
        }

        // Sets the icons from the subscription state at creation; the guide completion listener
        // refreshes them again.
        updateLockVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-scroll stops while paused and restarts on resume, so the pager does not advance
        // while off screen.
        if (pagerAdapter != null) {
            pagerAdapter.pauseAutoScroll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pagerAdapter != null) {
            pagerAdapter.resumeAutoScroll();
        }
    }

    public final void updateLockVisibility() {
        // Each of the four lock icons is hidden for a subscriber and shown otherwise.
        boolean subscribed = BillingManager2.getInstance().isSubscribed();
        photoLock.setVisibility(subscribed ? View.GONE : View.VISIBLE);
        collageLock.setVisibility(subscribed ? View.GONE : View.VISIBLE);
        cameraLock.setVisibility(subscribed ? View.GONE : View.VISIBLE);
        stickerLock.setVisibility(subscribed ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // A non-subscriber cannot leave directly: the subscribe dialog shows first, and the
        // activity finishes when it is dismissed whether or not they subscribed.
        if (BillingManager2.getInstance().isSubscribed()) {
            super.onBackPressed();
        } else {
            BaseDialog subscriptDialog = new SubscriptDialog();
            subscriptDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            subscriptDialog.showOn(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Photo and sticker both lead to openPhotoEditor; every button's action is wrapped so it
        // runs only for a subscriber.
        switch (v.getId()) {
            case R.id.activity_main_photo:
                runIfUnlocked("lock_edit", R.string.main_001, new Runnable() {
                    @Override
                    public void run() {
                        openPhotoEditor();
                    }
                });
                break;
            case R.id.activity_main_collage:
                runIfUnlocked("lock_collage", R.string.main_002, new Runnable() {
                    @Override
                    public void run() {
                        ActivityTracker.getInstance().startActivity(PhotoCollageActivity.class, null);
                    }
                });
                break;
            case R.id.activity_main_camera:
                runIfUnlocked("lock_camera", R.string.main_003, new Runnable() {
                    @Override
                    public void run() {
                        openCamera();
                    }
                });
                break;
            case R.id.activity_main_sticker:
                runIfUnlocked("lock_sticker", R.string.main_004, new Runnable() {
                    @Override
                    public void run() {
                        openPhotoEditor();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Runs the action at once for a subscriber. Otherwise it shows the subscribe dialog and checks
     * the subscription again on dismissal: subscribing inside the dialog and then closing it runs
     * the action, closing without subscribing does nothing.
     */
    public final void runIfUnlocked(String key, int titleRes, Runnable run) {
        if (BillingManager2.getInstance().isSubscribed()) {
            run.run();
        } else {
            BaseDialog subscriptDialog = new SubscriptDialog();
            subscriptDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (BillingManager2.getInstance().isSubscribed()) {
                        run.run();
                    }
                }
            });
            subscriptDialog.showOn(this);
        }
    }

    /**
     * Static entry used from the guide's completion listener; it only delegates to
     * updateLockVisibility.
     */
    public static void refreshLocks(MainActivity activity) {
        activity.updateLockVisibility();
    }

    public void openPhotoEditor() {
        k0 pictureSelectionModel = l0.a(this)
                .e(b.f.a.a.s0.a_2.q());
        pictureSelectionModel.b(b.f.a.a.v0.a_2.f());
        pictureSelectionModel.e(1);
        pictureSelectionModel.f(1);
        pictureSelectionModel.g(1);
        pictureSelectionModel.d(true);
        pictureSelectionModel.c(true);
        pictureSelectionModel.a(new j<LocalMedia>() {
            @Override
            public void b(List<LocalMedia> list) {
                // Null or empty lists end here, so every list.get(0) below has an item; only the
                // first item is used.
                if (list == null || list.size() == 0) return;
                // The delegate ignores the result; the component is set below to dismiss itself
                // when done.
                TuSdkComponent.TuSdkComponentDelegate delegate = new TuSdkComponent.TuSdkComponentDelegate() {
                    @Override
                    public void onComponentFinished(TuSdkResult tuSdkResult, Error error, TuFragment tuFragment) {
                    }
                };
                TuEditMultipleComponent multipleComponent = TuSdkGeeV1.editMultipleCommponent(MainActivity.this, delegate);
                TuEditMultipleOption option = multipleComponent.componentOption().editMultipleOption();
                //屏蔽以下编辑功能
                option.disableModule(TuEditActionType.TypeSmudge);
                option.disableModule(TuEditActionType.TypeVignette);
                option.disableModule(TuEditActionType.TypeHolyLight);
                option.disableModule(TuEditActionType.TypeHDR);
                option.disableModule(TuEditActionType.TypeSharpness);
                option.disableModule(TuEditActionType.TypeWipeFilter);
                option.disableModule(TuEditActionType.TypeAperture);
                // The file is decoded sampled down by powers of two until its longer side is at
                // most MAX_EDIT_SIDE, so a large camera photo fits in memory; a file that does not
                // decode opens no editor.
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass only fills outWidth and outHeight without allocating pixels; the
                // flag must be reset before the second pass or that call would return no bitmap
                // either.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(list.get(0).n(), options);
                options.inJustDecodeBounds = false;
                // Example: a 4000x3000 photo gives 4000/1 > 2048, then 4000/2 = 2000, so
                // inSampleSize ends at 2 and decodes about 2000x1500. If the bounds pass fails,
                // the sizes are -1, the loop never runs and the decode below yields null.
                options.inSampleSize = 1;
                while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_EDIT_SIDE) options.inSampleSize *= 2;
                Bitmap bitmap = BitmapFactory.decodeFile(list.get(0).n(), options);
                if (bitmap == null) return;
                // The info carries the same n() string as its path, handed to the component next
                // to the decoded bitmap.
                ImageSqlInfo sqlInfo = new ImageSqlInfo();
                sqlInfo.path = list.get(0).n();
                // With auto-dismiss on, the component closes itself when editing completes, which
                // is why the empty delegate above is enough.
                multipleComponent
                        //传入需要使用的图片
                        .setImage(bitmap)
                        .setImageSqlInfo(sqlInfo)
                        .setAutoDismissWhenCompleted(true)
                        .showComponent();
            }

            @Override
            public void a() {
            }
        });
    }

    public void openCamera() {
        // When the helper returns true, the method ends without building any camera option.
        if (CameraHelper.showAlertIfNotSupportCamera(this)) return;
        // 创建设置配置类
        TuCameraOption option = new TuCameraOption();

        option.setSaveToAlbum(true); // 拍摄完成是否保存到相册

        // 如果关闭滤镜功能，可以去除下面滤镜相关的配置
        option.setEnableFilters(true); // 是否启用滤镜功能
        option.setShowFilterDefault(true); // 是否默认选中滤镜
        option.setEnableFilterConfig(true); // 是否启用滤镜配置选项
        option.setSaveLastFilter(true); // 是否保存最后一次选择的滤镜
        option.setAutoSelectGroupDefaultFilter(true); // 是否自动选择分组第一个滤镜
        option.setEnableFiltersHistory(false); // 是否启用滤镜历史功能
        //设置是否启用在线滤镜
        option.setEnableOnlineFilter(true);
        // 设置是否启用显示在线滤镜子标题
        option.setDisplayFiltersSubtitles(true);
        //是否启用使用音量键拍摄
        option.setEnableCaptureWithVolumeKeys(true);
        //是否启用长按拍摄
        option.setEnableLongTouchCapture(true);

        option.enableFaceDetection = true;
        option.setEnablePreview(true);
        // 创建相机视图控制器
        TuCameraFragment fragment = option.fragment();
        // 设置协议
        fragment.setDelegate(new TuCameraFragment.TuCameraFragmentDelegate() {
            // Of the four callbacks only the captured one acts, logging and calling
            // adManager.showAfterDelay(1000L) after each photo; the async one returns false and
            // the rest are empty.
            @Override
            public boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment, TuSdkResult result) {
                //通过此方法获取拍摄完成数据  异步处理
                return false;
            }

            @Override
            public void onTuCameraFragmentCaptured(TuCameraFragment fragment, TuSdkResult result) {
                Logger.debug("拍照完成");
                adManager.showAfterDelay(1000L);
            }

            @Override
            public void onTuAlbumDemand(TuCameraFragment fragment) {

            }

            @Override
            public void onComponentError(TuFragment fragment, TuSdkResult result, Error error) {
            }
        });
        // Presents the configured camera fragment modally from this activity through the TuSdk
        // helper.
        TuSdkHelperComponent componentHelper = new TuSdkHelperComponent(this);
        componentHelper.presentModalNavigationActivity(fragment, true);
    }
}
