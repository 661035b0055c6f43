/*
 * Shows a four-page subscription guide whose single button either advances the pager with an
 * indicator cross-fade or, on the last page, starts a yearly purchase. Leaving goes through
 * onBackPressed: a subscriber leaves directly, and anyone else sees a redeem dialog and then a
 * guide dialog before the screen finishes. The close view, the purchase result and the restore
 * alert all end in that same path. A PageChangeListener keeps the counter, texts and close view in
 * step with the page, and a looping shine across the button runs until the activity is destroyed.
 */
package com.jalmetix.camera.activity.subscript;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.billing.BillingManager2;
import app.common.dialog.BaseDialog;
import app.guide.StatusBarActivity;
import app.guide.dialog.RedeemDialog;
import app.guide.dialog.TwoStepGuideDialog;
import app.concurrent.ResultTask;
import app.util.ActivityTracker;
import app.util.BranchTracker;

import com.android.billingclient.api.Purchase;
import com.jalmetix.camera.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SubscriptActivity extends StatusBarActivity {
    /**
     * The looping shine animator, created once the mask has been measured; it is held in a field
     * so onDestroy can cancel it, and it stays null if the activity ends before the mask is
     * measured.
     */
    public ValueAnimator slideAnimator;

    @Override
    public void onBackPressed() {
        // Subscription state is read at press time, so a purchase made on this screen lets the
        // next back press leave normally.
        if(BillingManager2.getInstance().isSubscribed()) {
            super.onBackPressed();
        }else{
            // The redeem dialog is shown on the tracked top activity. Dismissing it finishes this
            // screen if the user is now subscribed; otherwise a second guide dialog is shown and
            // dismissing that finishes the screen, so both branches end here.
            final BaseDialog redeemDialog = new RedeemDialog();
            redeemDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(BillingManager2.getInstance().isSubscribed()) {
                        finish();
                    }else{
                        final BaseDialog guideDialog = new TwoStepGuideDialog();
                        guideDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finish();
                            }
                        });
                        guideDialog.showOn(ActivityTracker.getInstance().getTopActivity());
                    }
                }
            });
            redeemDialog.showOn(ActivityTracker.getInstance().getTopActivity());
        }
    }

    /**
     * Pages come from two parallel drawable arrays indexed by position, so both arrays must keep
     * the same length; getCount reads only backgroundImages.
     */
    public class GuidePagerAdapter extends PagerAdapter {

        public int[] backgroundImages = new int[]{
                R.drawable.guide_pay_bg_1,
                R.drawable.guide_pay_bg_2,
                R.drawable.guide_pay_bg_3,
                R.drawable.guide_pay_bg_4};

        /**
         * The third entry is 0, so the third page is given no icon resource.
         */
        public int[] iconImages = new int[]{
                R.drawable.guide_pay_icon_1,
                R.drawable.guide_pay_icon_2,
                0,
                R.drawable.guide_pay_icon_4};

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return backgroundImages.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a freshly inflated view that also serves as its own key:
            // instantiateItem returns it, isViewFromObject compares by identity and destroyItem
            // removes that same view.
            View view = View.inflate(container.getContext(), R.layout.item_view_pager_guide_pay, null);

            ImageView backgroundImage = view.findViewById(R.id.imageView6);
            ImageView icon = view.findViewById(R.id.icon);

            backgroundImage.setImageResource(backgroundImages[position]);
            icon.setImageResource(iconImages[position]);

            view.setTag(position);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_pay);
        setTransparentStatusBar();

        final TextView descText = findViewById(R.id.desc);
        final TextView currentText = findViewById(R.id.current);
        final TextView buttonText = findViewById(R.id.button_text);
        final ImageView maskView = findViewById(R.id.mask);
        final ImageView closeView = findViewById(R.id.close);

        // The close view starts hidden and appears only 3000 ms after the last page is selected,
        // if the pager is still there. Clicking it runs the same back handling as the system back
        // key.
        closeView.setVisibility(View.GONE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Four indicator images in page order; index i matches pager position i, which the button
        // handler relies on when it reads items i and i+1.
        final List<ImageView> indicatorViews = new ArrayList<>();
        indicatorViews.add(findViewById(R.id.imageView5));
        indicatorViews.add(findViewById(R.id.imageView6));
        indicatorViews.add(findViewById(R.id.imageView7));
        indicatorViews.add(findViewById(R.id.imageView8));

        final ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new GuidePagerAdapter());
        viewPager.addOnPageChangeListener(new PageChangeListener(this, currentText, viewPager, buttonText, descText, closeView));

        findViewById(R.id.roundFrameLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On any page before the last, the button advances. The current and next
                // indicators are captured before setCurrentItem changes the position.
                if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
                    final ImageView currentImage = indicatorViews.get(viewPager.getCurrentItem());
                    final ImageView nextImage = indicatorViews.get(viewPager.getCurrentItem() + 1);

                    // Event names use the one-based page number, so a click on the first page logs
                    // lead1_click.
                    BranchTracker.logEvent(String.format(Locale.ENGLISH, "lead%d_click", viewPager.getCurrentItem() + 1));

                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    // Only the two indicators taking part in the swap stay visible; all the others
                    // are hidden at once.
                    for (ImageView imageView : indicatorViews) {
                        if (imageView == currentImage || imageView == nextImage) {
                            imageView.setAlpha(1f);
                        } else {
                            imageView.setAlpha(0f);
                        }
                    }

                    // The next indicator fades in over 500 ms, and the current one fades out over
                    // the following 500 ms because of its start delay, so the whole swap takes
                    // 1000 ms.
                    ValueAnimator fadeIn = ValueAnimator.ofFloat(0f, 1f);
                    fadeIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float val = (float) animation.getAnimatedValue();
                            nextImage.setAlpha(val);
                        }
                    });
                    fadeIn.setDuration(500);
                    fadeIn.start();

                    ValueAnimator fadeOut = ValueAnimator.ofFloat(1f, 0f);
                    fadeOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float val = (float) animation.getAnimatedValue();
                            currentImage.setAlpha(val);
                        }
                    });
                    fadeOut.setStartDelay(500);
                    fadeOut.setDuration(500);
                    fadeOut.start();
                } else {
                    BranchTracker.logEvent("lead4_trial_click");

                    // On the last page, the button starts a purchase of the yearly product on the
                    // tracked top activity. The completion callback runs whatever the outcome and
                    // logs the purchase event only when the task succeeded.
                    BillingManager2.getInstance().purchase(ActivityTracker.getInstance().getTopActivity(), "gemini.yearly.com")
                    .addOnCompleteListener(new ResultTask.OnCompleteListener<List<Purchase>>() {
                        @Override
                        public void onComplete(ResultTask<List<Purchase>> task) {
                            if (task.isSuccessful()) {
                                BranchTracker.logEvent("lead4_trial_purchase");
                            }
                            // When billing reports a restored purchase, an alert says so and its
                            // OK button leads to onBackPressed. Otherwise onBackPressed runs at
                            // once, and it either leaves or shows the dialogs depending on
                            // subscription state.
                            if(BillingManager2.getInstance().isRestored()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTracker.getInstance().getTopActivity());
                                builder.setTitle(R.string.wonder_title);
                                builder.setMessage(R.string.wonder_recovered);
                                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        onBackPressed();
                                    }
                                });
                                builder.show();
                            }else{
                                onBackPressed();
                            }
                        }
                    });
                }
            }
        });

        // The width is zero before the first layout, so the runnable re-posts itself until the
        // mask has been measured.
        maskView.post(new Runnable() {
            @Override
            public void run() {
                if (maskView.getWidth() <= 0) {
                    maskView.post(this);
                    return;
                }
                // The mask slides from fully left of the button to fully past its right edge. With
                // a 100 px mask and a 300 px button it moves from -100 to 400 over 2000 ms, then
                // restarts forever.
                slideAnimator = ObjectAnimator.ofFloat(maskView, "translationX", -maskView.getWidth(), findViewById(R.id.roundFrameLayout).getWidth() + maskView.getWidth());
                slideAnimator.setDuration(2000);
                slideAnimator.setRepeatCount(ValueAnimator.INFINITE);
                slideAnimator.setRepeatMode(ValueAnimator.RESTART);
                slideAnimator.start();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancelling stops the infinite animator, which would otherwise keep running and holding
        // the mask view after the activity is gone.
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        super.onDestroy();
    }
}
