/*
 * Full-screen first-run guide overlay that leads the user through three taps: the cut-out
 * highlight over a target view, a check box, then a next button that hides the overlay and opens a
 * subscribe dialog. initViews stacks the inflated guide content under a dimming HollowView and a
 * hand image, and wires click listeners that swap which of these are visible. setGuideHollowView
 * aims the cut-out and hand at a target after layout. The listener given to
 * setOnGuideCompleteListener is called when that dialog is dismissed.
 */
package com.jalmetix.camera.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.guide.dialog.GuideSubscribeDialog;
import app.common.dialog.BaseDialog;
import app.camera.core.ui.HollowView;
import app.util.ActivityTracker;

import com.jalmetix.camera.R;

public class GuideLayout extends FrameLayout {
    public ConstraintLayout guideContent;
    public HollowView hollowView;
    public ImageView guideHand;
    public ImageView leftHand, rightHand;
    public ImageView checkButton;
    public TextView nextButton;

    /**
     * May stay null; the dismiss handler checks it before calling, so a guide without a listener
     * still closes quietly.
     */
    public GuideCompleteListener completeListener;

    public GuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public final void initViews(Context context) {
        // Inflated without a parent and then added as a child here, which is why the findViewById
        // calls below can find its views: they run after this addView.
        guideContent = (ConstraintLayout) View.inflate(context, R.layout.layout_guide, null);
        FrameLayout.LayoutParams params;
        addView(guideContent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Starts hidden and only appears after the cut-out is tapped.
        guideContent.setVisibility(GONE);

        hollowView = new HollowView(context);
        // Partly transparent black in ARGB form, drawn over the hidden guide content because it is
        // added after it.
        hollowView.setBackgroundColor(0xAA000000);
        params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(hollowView, params);

        guideHand = new ImageView(context);
        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        guideHand.setImageResource(R.drawable.guide_hand_1);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        // Added last, so the hand draws above the dimming layer.
        addView(guideHand, params);

        leftHand = findViewById(R.id.left_hand);
        rightHand = findViewById(R.id.right_hand);
        nextButton = findViewById(R.id.next);
        checkButton = findViewById(R.id.check);

        // Next and the right hand stay hidden until the check box is tapped, so next cannot be
        // reached first.
        nextButton.setVisibility(GONE);
        rightHand.setVisibility(GONE);

        //点击空白不可关闭
        setOnClickListener(new OnClickListener() {
            // An empty handler still makes this layout clickable, so taps that miss the child
            // views are consumed here instead of reaching the screen beneath.
            @Override
            public void onClick(View v) {
            }
        });

        //点击镂空区域展开引导内容
        hollowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the cut-out swaps the dimmed highlight and the hand for the guide
                // content.
                guideHand.setVisibility(GONE);
                hollowView.setVisibility(GONE);
                guideContent.setVisibility(VISIBLE);
            }
        });

        //点击勾选
        checkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checking moves the hand hint from left to right and reveals next; nothing
                // unchecks it.
                checkButton.setImageResource(R.drawable.guide_check_selected);
                nextButton.setVisibility(VISIBLE);
                rightHand.setVisibility(VISIBLE);
                leftHand.setVisibility(GONE);
            }
        });

        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the whole overlay first; the completion listener runs only when the dialog
                // is dismissed, however it is closed.
                setVisibility(GONE);
                BaseDialog dialog = new GuideSubscribeDialog();
                dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (completeListener != null) {
                            completeListener.onComplete();
                        }
                    }
                });
                dialog.showOn(ActivityTracker.getInstance().getTopActivity());
            }
        });
    }

    public void setGuideHollowView(View target) {
        // Posted so it runs after the pending layout pass, when target has a measured width; read
        // before layout it could still be 0.
        post(new Runnable() {
            @Override
            public void run() {
                guideHand.setVisibility(VISIBLE);
                hollowView.setVisibility(VISIBLE);
                // Passes half the target's measured width, e.g. a 240 px wide view gives 120,
                // along with the hand image.
                hollowView.focusOn(target, (int) (target.getMeasuredWidth() * 0.5f), guideHand);
            }
        });
    }

    public void setOnGuideCompleteListener(GuideCompleteListener complete) {
        this.completeListener = complete;
    }

    public interface GuideCompleteListener {
        void onComplete();
    }
}
