/*
 * Runs a smudge (paint-over) image editor screen whose views are looked up by resource name
 * through lazy getters. Each getter caches its view on first use and, for most controls, attaches
 * the shared click listener, a touch listener or a delegate. loadView calls every getter up front
 * so all the wiring is in place, disables undo/redo, and fills the brush bar; viewDidLoad then
 * starts the image load and applies the default brush size. Clicks go through dispatcherViewClick
 * into brush, eraser, size and history actions, which push their choices to both the SmudgeView
 * and the BrushBarView. Edited results reach the delegate either asynchronously or through
 * notifyProcessing.
 */
package org.lasque.tusdk.geev2.impl.components.smudge;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.lasque.tusdk.core.TuSdkContext;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.view.TuSdkImageView;
import org.lasque.tusdk.core.view.TuSdkViewHelper;
import org.lasque.tusdk.core.view.widget.button.TuSdkImageButton;
import org.lasque.tusdk.core.view.widget.button.TuSdkTextButton;
import org.lasque.tusdk.geev2.impl.components.widget.smudge.BrushBarView;
import org.lasque.tusdk.impl.components.widget.smudge.SmudgeView;
import org.lasque.tusdk.impl.components.widget.smudge.TuBrushSizeAnimView;
import org.lasque.tusdk.modules.components.TuSdkComponentErrorListener;
import org.lasque.tusdk.modules.components.smudge.TuEditSmudgeFragmentBase;
import org.lasque.tusdk.modules.view.widget.smudge.BrushData;
import org.lasque.tusdk.modules.view.widget.smudge.BrushLocalPackage;
import org.lasque.tusdk.modules.view.widget.smudge.BrushSize.SizeType;
import org.lasque.tusdk.modules.view.widget.smudge.BrushTableViewInterface;

public class TuEditSmudgeFragment extends TuEditSmudgeFragmentBase implements BrushBarView.BrushBarViewDelegate {

    /**
     * The layout is resolved by name at runtime, and onCreateView installs it as the root layout
     * of this fragment.
     */
    public static int getLayoutId(){ return TuSdkContext.getLayoutResId("tusdk_geev2_impl_component_edit_smudge_fragment"); }

    @Override
    public void asyncLoadImageCompleted(Bitmap resultImage) {
        // The base class handles the result first; a null bitmap then leaves the smudge view
        // unchanged.
        super.asyncLoadImageCompleted(resultImage);
        if (resultImage == null) return;

        if(this.getSmudgeView() != null){
            this.getSmudgeView().setImageBitmap(resultImage);
        }
    }

    /**
     * 异步处理图片
     *
     * @param result 图片处理结果
     * @return 代理的异步处理结果, 未设置代理时返回false
     */
    @Override
    public boolean asyncNotifyProcessing(TuSdkResult result) {
        // Without a delegate this returns false, so no asynchronous handling is reported for the
        // result.
        if (this.delegate == null) return false;
        return this.delegate.onTuEditSmudgeFragmentEditedAsync(this, result);
    }
    /**
     * 撤销最大次数
     */
    private int maxUndoCount = 5;
    /** 选择的画笔大小 */
    private SizeType brushSize;
    /** 默认笔刷大小 */
    private SizeType defaultBrushSize;
    /** 橡皮大小 */
    private SizeType eraserBrushSize;
    /** 是否记住最后一次选择的笔刷 */
    private boolean saveLastBrush;
    /** 画笔代号组 */
    private List<String> brushGroup;
    /** 画笔分类工具条cell布局ID */
    private int brushBarCellLayoutId;
    /** 画笔分类工具条cell宽度 */
    private int brushBarCellWidth;
    /** 画笔工具条 高度 */
    private int brushBarHeight;

    /** 代理 */
    private TuEditSmudgeFragmentDelegate delegate;

    /** 涂抹视图 */
    private SmudgeView smudgeView;
    /** 取消按钮 */
    private TuSdkImageButton cancelButton;
    /** 完成按钮 */
    private TuSdkImageButton completeButton;
    /** 撤销按钮 */
    private TuSdkImageView undoButton;
    /** 重做按钮 */
    private TuSdkImageView redoButton;
    /** 原图按钮 */
    private TuSdkImageButton originalButton;
    /** 画笔尺寸容器 */
    private ViewGroup sizeSelectGroup;
    /** 小笔刷尺寸按钮 */
    private TuSdkImageView smallBrushSizeButton;
    /** 中笔刷尺寸按钮 */
    private TuSdkImageView mediumBrushSizeButton;
    /** 大笔刷尺寸按钮 */
    private TuSdkImageView largeBrushSizeButton;
    /** 超大笔刷尺寸按钮 */
    private TuSdkImageView superLargeBrushSizeButton;

    /** 橡皮按钮 */
    private TuSdkTextButton eraserBrushSizeButton;
    /** 画笔按钮 */
    private TuSdkTextButton brushButton;
    /** 画笔选择视图 */
    private View brushWrapView;

    /** 画笔尺寸控制 */
    private BrushBarView brushBarView;
    /** 画笔大小提示 */
    private TuBrushSizeAnimView sizeAnimView;

    /**
     * 撤销最大次数
     *
     * @return 撤销最大次数
     */
    public int getMaxUndoCount() {
        return maxUndoCount;
    }

    /**
     * 设置撤销最大次数
     *
     * @param maxUndoCount 撤销最大次数
     */
    public void setMaxUndoCount(int maxUndoCount) {
        // Only takes effect if called before getSmudgeView first finds the view, because the count
        // is copied into the smudge view once, at that lookup.
        this.maxUndoCount = maxUndoCount;
    }

    /**
     * 默认笔刷大小
     *
     * @return 默认笔刷大小
     */
    public SizeType getDefaultBrushSize() {
        // A null default is replaced by MediumBrush and stored, so later calls return the same
        // value and setDefaultBrushSize(null) falls back to it again.
        if (defaultBrushSize == null) defaultBrushSize = SizeType.MediumBrush;
        return defaultBrushSize;
    }

    /**
     * 设置默认笔刷大小
     *
     * @param defaultBrushSize 默认笔刷大小
     */
    public void setDefaultBrushSize(SizeType defaultBrushSize) {
        this.defaultBrushSize = defaultBrushSize;
    }

    /**
     * 橡皮大小
     *
     * @return 橡皮大小
     */
    public SizeType getEraserBrushSize() {
        // When no eraser size has been set, this returns CustomizeBrush with a custom value of 0.5
        // but does not store it, so the field stays null.
        if (eraserBrushSize == null)
            return SizeType.CustomizeBrush.setCustomizeBrushValue(0.5f);
        return eraserBrushSize;
    }

    /**
     * Every button shares this listener, and the dispatcher tells them apart by view id.
     */
    public View.OnClickListener mButtonClickListener = new TuSdkViewHelper.OnSafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            dispatcherViewClick(v);
        }
    };

    /**
     * 按钮点击触发
     *
     * @param sender 被点击的视图
     */
    public void dispatcherViewClick(View sender) {
        // Each comparison calls a getter, so a view that has not been looked up yet is found, and
        // its listener attached, during the dispatch.
        if (equalViewIds(sender, this.getCancelButton())) {
            handleBackButton();
        } else if (equalViewIds(sender, this.getCompleteButton())) {
            handleCompleteButton();
        } else if (equalViewIds(sender, this.getUndoButton())) {
            handleUndoButton();
        } else if (equalViewIds(sender, this.getRedoButton())) {
            handleRedoButton();
        } else if (equalViewIds(sender, this.getEraserBrushSizeButton())) {
            // The eraser paints until a brush is chosen again in the brush bar.
            getEraserBrushSizeButton().setSelected(true);
            getBrushButton().setSelected(false);
            // "Eraser" is the special code that selectBrushCode maps to the local package's eraser
            // brush instead of a named brush.
            selectBrushCode("Eraser");
        } else {
            // Clicks from any view not matched here, such as the brush wrap view, fall through
            // and are ignored.
            SizeType sizeType = null;

            if (equalViewIds(sender, this.getSmallBrushSizeButton())) {
                sizeType = SizeType.SmallBrush;
            } else if (equalViewIds(sender, this.getMediumBrushSizeButton())) {
                sizeType = SizeType.MediumBrush;
            } else if (equalViewIds(sender, this.getLargeBrushSizeButton())) {
                // The large button uses CustomizeBrush at 0.8 rather than LargeBrush; setBrushSize
                // highlights it by matching CustomizeBrush, while the super-large button is the
                // one that maps to LargeBrush.
                sizeType = SizeType.CustomizeBrush.setCustomizeBrushValue(0.8f);
            } else if (equalViewIds(sender, this.getSuperLargeBrushSizeButton())) {
                sizeType = SizeType.LargeBrush;
            } else {
                // Only these four size buttons change the size; any other sender ends here with no
                // effect.
                return;
            }

            // Changing size does not touch the eraser and brush selection, so the current brush or
            // eraser keeps painting at the new size.
            this.setBrushSize(sizeType);
        }
    }

    /** 监听触屏动作,处理原始图片 */
    @SuppressLint("ClickableViewAccessibility")
    public View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Multi-touch gestures, or a touch before the original button is known, return false
            // so the event is left unconsumed.
            if (originalButton == null || event.getPointerCount() > 1) return false;

            // The original image shows only while the button is held down: down shows it, and up,
            // a cancelled touch or an outside touch restores the edited view. Returning true
            // consumes the event, so no click is fired.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    handleOriginalButton(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    handleOriginalButton(false);
                    break;
            }
            return true;
        }
    };

    /**
     * 处理原图按钮触发事件
     *
     * @param down true:原图按钮按下 false:原图按钮释放
     */
    public void handleOriginalButton(boolean down) {
        // Only the pressed state is passed on; the base class's down and up handlers do the actual
        // switch between the original and edited images.
        if (down) {
            handleOrigianlButtonDown();
        } else {
            handleOrigianlButtonUp();
        }
    }

    /**
     * 是否记住最后一次选择的笔刷
     *
     * @return true:是否记住最后一次选择的笔刷
     */
    public boolean isSaveLastBrush() {
        return saveLastBrush;
    }

    /**
     * 设置是否记住最后一次选择的笔刷
     *
     * @param saveLastBrush
     */
    public void setSaveLastBrush(boolean saveLastBrush) {
        this.saveLastBrush = saveLastBrush;
    }

    /**
     * 画笔代号组
     *
     * @return 画笔代号组
     */
    public List<String> getBrushGroup() {
        return brushGroup;
    }

    /**
     * 画笔代号组
     *
     * @param brushGroup 画笔代号组
     */
    public void setBrushGroup(List<String> brushGroup) {
        this.brushGroup = brushGroup;
    }

    /**
     * 画笔分类工具条cell布局ID
     *
     * @return cell布局ID
     */
    public int getBrushBarCellLayoutId() {
        return brushBarCellLayoutId;
    }

    /**
     * 设置画笔分类工具条cell布局ID
     *
     * @param brushBarCellLayoutId cell布局ID
     */
    public void setBrushBarCellLayoutId(int brushBarCellLayoutId) {
        this.brushBarCellLayoutId = brushBarCellLayoutId;
    }

    /**
     * 画笔分类工具条cell宽度
     *
     * @return cell宽度
     */
    public int getBrushBarCellWidth() {
        return brushBarCellWidth;
    }

    /**
     * 设置画笔分类工具条cell宽度
     *
     * @param brushBarCellWidth 画笔工具条 单元格宽度
     */
    public void setBrushBarCellWidth(int brushBarCellWidth) {
        this.brushBarCellWidth = brushBarCellWidth;
    }

    /**
     * 设置画笔分类工具条cell宽度 (dp) <br/>
     * 等同于：setBrushBarCellWidth(TuSdkContext.dip2px(dpWidth))
     *
     * @param dpWidth 单元格宽度
     */
    public void setBrushBarCellWidthDP(int dpWidth) {
        // Converts density-independent pixels to pixels for the current screen, then stores the
        // value like setBrushBarCellWidth.
        this.setBrushBarCellWidth(TuSdkContext.dip2px(dpWidth));
    }

    /** 画笔工具条 高度 */
    public int getBrushBarHeight() {
        return brushBarHeight;
    }

    /** 画笔工具条 高度 */
    public void setBrushBarHeight(int brushBarHeight) {
        this.brushBarHeight = brushBarHeight;
    }

    /** 画笔工具条 高度 */
    public void setBrushBarHeightDP(int dpHeight) {
        // Same dp-to-pixel conversion as the cell width, applied to the bar height.
        this.setBrushBarHeight(TuSdkContext.dip2px(dpHeight));
    }

    /** 代理 */
    public TuEditSmudgeFragmentDelegate getDelegate() {
        return delegate;
    }

    /** 代理 */
    public void setDelegate(TuEditSmudgeFragmentDelegate delegate) {
        this.delegate = delegate;
        // The delegate interface extends the component error listener, so the same object also
        // receives errors.
        this.setErrorListener(delegate);
    }

    /** 涂抹视图 */
    @Override
    public SmudgeView getSmudgeView() {
        // On first success, the view gets this fragment as its delegate and the current undo
        // limit. If the id is missing, null is returned and the lookup is retried on the next
        // call, so callers here check for null.
        if (smudgeView == null) {
            smudgeView = (SmudgeView) getViewById("lsq_smudgeView");
            if (smudgeView != null) {
                smudgeView.setDelegate(this);
                smudgeView.setMaxUndoCount(this.getMaxUndoCount());
            }
        }
        return smudgeView;
    }

    /**
     * 取消按钮
     *
     * @return 取消按钮
     */
    public TuSdkImageButton getCancelButton() {
        // Same lazy pattern as the other buttons: look up once, attach the shared click listener,
        // and cache; a missing view leaves the field null for a later retry.
        if (cancelButton == null) {
            cancelButton = (TuSdkImageButton) getViewById("lsq_bar_cancelButton");
            if (cancelButton != null) {
                cancelButton.setOnClickListener(mButtonClickListener);
            }
        }
        return cancelButton;
    }

    /**
     * 完成按钮
     *
     * @return 完成按钮
     */
    public TuSdkImageButton getCompleteButton() {
        if (completeButton == null) {
            completeButton = (TuSdkImageButton) getViewById("lsq_bar_completeButton");
            if (completeButton != null) {
                completeButton.setOnClickListener(mButtonClickListener);
            }
        }
        return completeButton;
    }

    /** 撤销按钮 */
    public TuSdkImageView getUndoButton() {
        if (undoButton == null) {
            undoButton = (TuSdkImageView) getViewById("lsq_bar_undoButton");
            if (undoButton != null) {
                undoButton.setOnClickListener(mButtonClickListener);
            }
        }
        return undoButton;
    }

    /** 重做按钮 */
    public TuSdkImageView getRedoButton() {
        if (redoButton == null) {
            redoButton = (TuSdkImageView) getViewById("lsq_bar_redoButton");
            if (redoButton != null) {
                redoButton.setOnClickListener(mButtonClickListener);
            }
        }
        return redoButton;
    }

    /** 原图按钮 */
    public TuSdkImageButton getOriginalButton() {
        if (originalButton == null) {
            originalButton = (TuSdkImageButton) getViewById("lsq_bar_originalButton");
            if (originalButton != null) {
                // This button gets the touch listener instead of a click listener, because it
                // needs both press and release to show the original image while it is held.
                originalButton.setOnTouchListener(mOnTouchListener);
            }
        }
        return originalButton;
    }

    /** 画笔尺寸提示 */
    @Override
    public TuBrushSizeAnimView getSizeAnimView() {
        if (sizeAnimView == null) {
            // Only looked up and cached; the base class is handed it through the overridden
            // getter, and startSizeAnimation drives it.
            sizeAnimView = (TuBrushSizeAnimView) getViewById("lsq_size_anim_view");
        }
        return sizeAnimView;
    }

    /**  橡皮按钮 */
    public TuSdkTextButton getEraserBrushSizeButton() {
        if (eraserBrushSizeButton == null) {
            eraserBrushSizeButton = (TuSdkTextButton) getViewById("lsq_brush_eraserButton");
            if (eraserBrushSizeButton != null) {
                // Selected state uses the blue color; the eraser starts unselected because a
                // normal brush is active at first.
                eraserBrushSizeButton.setSelectedColor(TuSdkContext.getColor("lsq_color_blue"));
                eraserBrushSizeButton.setSelected(false);
                eraserBrushSizeButton.setOnClickListener(mButtonClickListener);
            }
        }
        return eraserBrushSizeButton;
    }
    /** 画笔尺寸ViewGroup */
    public ViewGroup getBrushSizeWrapView() {
        if (sizeSelectGroup == null) {
            sizeSelectGroup = (ViewGroup) getViewById("lsq_brush_bar_size_container");
        }
        return sizeSelectGroup;
    }
    /** 画笔按钮 */
    public TuSdkTextButton getBrushButton() {
        if (brushButton == null) {
            brushButton = (TuSdkTextButton) getViewById("lsq_brush_brushButton");
            if (brushButton != null) {
                // The brush button starts selected to match the eraser starting unselected. It
                // gets no click listener here, and its state changes only through the eraser click
                // and onBrushBarViewSelected.
                brushButton.setSelectedColor(TuSdkContext.getColor("lsq_color_blue"));
                brushButton.setSelected(true);
            }
        }
        return brushButton;
    }

    /** 画笔选择 */
    public View getBrushWrapView() {
        if (brushWrapView == null) {
            brushWrapView = getViewById("lsq_brush_brushWrapView");
            if (brushWrapView != null) {
                brushWrapView.setOnClickListener(mButtonClickListener);
            }
        }
        return brushWrapView;
    }

    /** 小笔刷尺寸按钮 */
    public TuSdkImageView getSmallBrushSizeButton() {
        if (smallBrushSizeButton == null) {
            smallBrushSizeButton = (TuSdkImageView) getViewById("lsq_small_brush_size_btn");
            // The layout must contain this id, since the listener is attached without a null
            // check; the same holds for the other three size buttons.
            smallBrushSizeButton.setOnClickListener(mButtonClickListener);
        }
        return smallBrushSizeButton;
    }

    /** 中笔刷尺寸按钮 */
    public TuSdkImageView getMediumBrushSizeButton() {
        if (mediumBrushSizeButton == null) {
            mediumBrushSizeButton = (TuSdkImageView) getViewById("lsq_medium_brush_size_btn");
            mediumBrushSizeButton.setOnClickListener(mButtonClickListener);
        }
        return mediumBrushSizeButton;
    }

    /** 大笔刷尺寸按钮 */
    public TuSdkImageView getLargeBrushSizeButton() {
        if (largeBrushSizeButton == null) {
            largeBrushSizeButton = (TuSdkImageView) getViewById("lsq_large_brush_size_btn");
            largeBrushSizeButton.setOnClickListener(mButtonClickListener);
        }
        return largeBrushSizeButton;
    }

    /** 超大笔刷尺寸按钮 */
    public TuSdkImageView getSuperLargeBrushSizeButton() {
        if (superLargeBrushSizeButton == null) {
            superLargeBrushSizeButton = (TuSdkImageView) getViewById("lsq_super_large_brush_size_btn");
            superLargeBrushSizeButton.setOnClickListener(mButtonClickListener);
        }
        return superLargeBrushSizeButton;
    }

    /** 画笔选择视图 */
    public BrushBarView getBrushBarView() {
        if (brushBarView == null) {
            brushBarView = (BrushBarView) getViewById("lsq_brush_bar");
            if (brushBarView != null) {
                // The bar copies these settings once, at its first lookup, so the group, cell
                // layout, width, height and save-last flag must be set before loadView runs.
                brushBarView.setBrushGroup(this.getBrushGroup());
                brushBarView.setSaveLastBrush(this.isSaveLastBrush());
                brushBarView.setBrushBarCellLayoutId(this.getBrushBarCellLayoutId());
                brushBarView.setBrushBarCellWidth(this.getBrushBarCellWidth());
                brushBarView.setAction(BrushTableViewInterface.BrushAction.ActionEdit);
                // A height of 0 or less (the default) keeps the height from the layout.
                if (this.getBrushBarHeight() > 0) {
                    brushBarView.setHeight(this.getBrushBarHeight());
                }

                // Registering this fragment routes brush picks from the bar to
                // onBrushBarViewSelected.
                brushBarView.setDelegate(this);
            }
        }
        return brushBarView;
    }

    /** 画笔尺寸按钮点击时触发 */
    @Override
    public void onBrushSizeButtonClick() {
    }

    /** 撤销和恢复按钮状态变更时触发 */
    @Override
    public void onRefreshStepStatesWithHistories(int undoCount, int redoCount) {
        // A count of 0 shows the disabled drawable, and the next lines also disable the button, so
        // a click cannot reach the undo or redo handler when there is no history.
        getUndoButton().setImageResource(TuSdkContext.getDrawableResId(undoCount > 0 ? "lsq_geev2_style_default_edit_undo" : "lsq_geev2_style_default_edit_undo_disable"));
        getRedoButton().setImageResource(TuSdkContext.getDrawableResId(redoCount > 0 ? "lsq_geev2_style_default_edit_redo" : "lsq_geev2_style_default_edit_redo_diable"));
        getUndoButton().setEnabled(undoCount > 0);
        getRedoButton().setEnabled(redoCount > 0);
    }

    /** 画笔栏选中画笔时触发 */
    @Override
    public void onBrushBarViewSelected(BrushBarView view, BrushData brushData) {
        // A null pick is ignored. Otherwise the selection state is the reverse of an eraser click:
        // brush on, eraser off.
        if (brushData != null) {
            getEraserBrushSizeButton().setSelected(false);
            getBrushButton().setSelected(true);
            this.selectBrushCode(brushData.code);
        }
    }

    /**
     * 加载视图
     */
    @Override
    public void loadView(ViewGroup view) {
        super.loadView(view);

        // Each getter is called here for its side effect of finding the view and attaching its
        // listener before the user can touch anything.
        getSmudgeView();
        getCancelButton();
        getCompleteButton();
        getUndoButton();
        getRedoButton();
        getOriginalButton();
        getSizeAnimView();
        getEraserBrushSizeButton();
        getBrushButton();
        getBrushWrapView();
        getSmallBrushSizeButton();
        getMediumBrushSizeButton();
        getLargeBrushSizeButton();
        getSuperLargeBrushSizeButton();
        // No history exists yet, so both undo and redo start disabled.
        this.onRefreshStepStatesWithHistories(0, 0);
        if(getBrushBarView() != null){
            // Brushes are loaded only after getBrushBarView has applied the fragment's settings to
            // the bar.
            this.getBrushBarView().loadBrushes();
        }
    }

    /**
     *  视图加载完成后触发
     */
    @Override
    public void viewDidLoad(ViewGroup view) {
        super.viewDidLoad(view);

        // The image load starts first; the default size follows, and because brushSize is still
        // null at that point no size animation plays.
        this.loadImageWithThread();
        this.setBrushSize(this.getDefaultBrushSize());
    }

    /**
     * 通知处理结果 <br/>
     * 如已显示结果预览则不再通知代理
     *
     * @param result 需要处理的图片结果
     */
    @Override
    public void notifyProcessing(TuSdkResult result) {
        // If a result preview was shown, the delegate is not notified at all.
        if (this.showResultPreview(result)) return;

        if (this.delegate == null) return;
        this.delegate.onTuEditSmudgeFragmentEdited(this, result);
    }

    /**
     * 选择一个涂抹笔刷
     *
     * @param brushCode 涂抹笔刷头代号
     */
    @Override
    public boolean selectBrushCode(String brushCode) {

        BrushData brushData;
        // A null code would throw here. Any code other than "Eraser" is looked up by name in the
        // shared local brush package.
        if (brushCode.equals("Eraser")) {
            brushData = BrushLocalPackage.shared().getEeaserBrush();
        } else {
            brushData = BrushLocalPackage.shared().getBrushWithCode(brushCode);
        }

        // An unknown code returns false and leaves the current brush in the smudge view unchanged.
        if (brushData == null) return false;

        if(this.getSmudgeView() != null){
            this.getSmudgeView().setBrush(brushData);
        }
        return true;
    }

    /**
     * 设置画笔大小
     * @param size 画笔尺寸
     */
    public void setBrushSize(SizeType size) {

        // Each button compares the size by identity against a different constant, so at most one
        // button is highlighted; a size matching none of them highlights none.
        getSmallBrushSizeButton().setImageResource(TuSdkContext.getDrawableResId(size == SizeType.SmallBrush ? "lsq_geev2_brush_size_bg_selected" : "lsq_geev2_brush_size_bg"));
        getMediumBrushSizeButton().setImageResource(TuSdkContext.getDrawableResId(size == SizeType.MediumBrush ? "lsq_geev2_brush_size_bg_selected" : "lsq_geev2_brush_size_bg"));
        getLargeBrushSizeButton().setImageResource(TuSdkContext.getDrawableResId(size == SizeType.CustomizeBrush ? "lsq_geev2_brush_size_bg_selected" : "lsq_geev2_brush_size_bg"));
        getSuperLargeBrushSizeButton().setImageResource(TuSdkContext.getDrawableResId(size == SizeType.LargeBrush ? "lsq_geev2_brush_size_bg_selected" : "lsq_geev2_brush_size_bg"));

        if(this.brushSize != null) {
            // The animation runs from the old size to the new one. A custom value is scaled by 36
            // and a preset's getValue by 12, with the result truncated; for example, the large
            // button's 0.8 gives 0.8 × 36 = 28.8, which becomes 28.
            this.startSizeAnimation((int)((this.brushSize == SizeType.CustomizeBrush ? this.brushSize.getCustomizeBrushValue() : this.brushSize.getValue()) * (this.brushSize == SizeType.CustomizeBrush ? 36 : 12)),
                    (int)((size == SizeType.CustomizeBrush ? size.getCustomizeBrushValue() : size.getValue()) * (size == SizeType.CustomizeBrush ? 36 : 12)));
        }

        this.brushSize = size;
        // The bar's result is used without a null check, so the layout must include the brush bar
        // for this call to work.
        this.getBrushBarView().setBrushSize(size);

        if(this.getSmudgeView() != null){
            this.getSmudgeView().setBrushSize(size);
        }
    }

    /**
     * 设置橡皮擦大小
     * @param size 橡皮擦大小
     */
    public void setEraserSize(SizeType size) {
        // Only the eraser size is stored; the four size-button highlights and brushSize are left
        // as they are.
        this.eraserBrushSize = size;

        // Eraser sizes are always read as custom values scaled by 36; for example, the default 0.5
        // gives 18.
        this.startSizeAnimation((int)(getEraserBrushSize().getCustomizeBrushValue() * 36), (int)(this.eraserBrushSize.getCustomizeBrushValue() * 36));
        // The eraser size is pushed to the bar and to the smudge view in the same way as
        // setBrushSize does for brushes.
        this.getBrushBarView().setBrushSize(this.eraserBrushSize);

        if(this.getSmudgeView() != null){
            this.getSmudgeView().setBrushSize(this.eraserBrushSize);
        }
    }

    /**
     * Extending the error listener lets setDelegate register the same object for errors as well as
     * for results.
     */
    public interface TuEditSmudgeFragmentDelegate extends TuSdkComponentErrorListener {
        /**
         * 组件执行成功
         *
         * @param fragment 当前组件控制器
         * @param result   组件执行结果
         */
        void onTuEditSmudgeFragmentEdited(TuEditSmudgeFragment fragment, TuSdkResult result);

        /**
         * 调用异步通知处理
         *
         * @param fragment 当前视图
         * @param result   组件执行结果
         * @return 异步处理结果 / 不使用异步编码请直接返回false
         */
        boolean onTuEditSmudgeFragmentEditedAsync(TuEditSmudgeFragment fragment, TuSdkResult result);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout id is stored before the base class creates and returns the root view.
        setRootViewLayoutId(getLayoutId());
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
