// Stand-in for the TuSDK image SDK: a row of brushes; tapping one selects it.
package org.lasque.tusdk.geev2.impl.components.widget.smudge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.modules.view.widget.smudge.BrushData;
import org.lasque.tusdk.modules.view.widget.smudge.BrushLocalPackage;
import org.lasque.tusdk.modules.view.widget.smudge.BrushSize.SizeType;
import org.lasque.tusdk.modules.view.widget.smudge.BrushTableViewInterface;

public class BrushBarView extends LinearLayout {
    /** The code of the brush last selected in any bar. */
    private static String lastBrushCode;
    public BrushTableViewInterface.BrushAction action;
    /** The brush size currently in use. */
    public SizeType brushSize;
    private List<String> brushGroup;
    private boolean saveLastBrush;
    private int cellLayoutId;
    private int cellWidth;
    private BrushBarViewDelegate delegate;

    public BrushBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The codes of the brushes to show; null shows every local brush. */
    public void setBrushGroup(List<String> brushGroup) {
        this.brushGroup = brushGroup;
    }

    /** Whether loading selects the brush last selected, rather than the first. */
    public void setSaveLastBrush(boolean saveLastBrush) {
        this.saveLastBrush = saveLastBrush;
    }

    /** The layout of a brush cell; 0 makes plain text cells. */
    public void setBrushBarCellLayoutId(int cellLayoutId) {
        this.cellLayoutId = cellLayoutId;
    }

    /** The width of a brush cell in pixels; 0 or less wraps its content. */
    public void setBrushBarCellWidth(int cellWidth) {
        this.cellWidth = cellWidth;
    }

    public void setAction(BrushTableViewInterface.BrushAction action) {
        this.action = action;
    }

    public void setHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = height;
        setLayoutParams(params);
    }

    public void setBrushSize(SizeType brushSize) {
        this.brushSize = brushSize;
    }

    public void setDelegate(BrushBarViewDelegate delegate) {
        this.delegate = delegate;
    }

    /** Makes one cell per brush, named by its code, and selects one of them. */
    public void loadBrushes() {
        removeAllViews();
        List<BrushData> brushes = new ArrayList<>(BrushLocalPackage.shared().brushes);
        if (brushGroup != null) {
            brushes.clear();
            for (String code : brushGroup) {
                BrushData brush = BrushLocalPackage.shared().getBrushWithCode(code);
                if (brush != null) brushes.add(brush);
            }
        }
        BrushData selected = null;
        for (BrushData brush : brushes) {
            View cell = cellLayoutId != 0 ? LayoutInflater.from(getContext()).inflate(cellLayoutId, this, false) : new TextView(getContext());
            if (cell instanceof TextView) ((TextView) cell).setText(brush.code);
            cell.setTag(brush);
            cell.setOnClickListener(v -> select((BrushData) v.getTag()));
            addView(cell, new LayoutParams(cellWidth > 0 ? cellWidth : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            if (selected == null || (saveLastBrush && brush.code.equals(lastBrushCode))) selected = brush;
        }
        if (selected != null) select(selected);
    }

    /** Marks the brush's cell selected and reports the brush. */
    private void select(BrushData brush) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(getChildAt(i).getTag() == brush);
        }
        lastBrushCode = brush.code;
        if (delegate != null) delegate.onBrushBarViewSelected(this, brush);
    }

    public interface BrushBarViewDelegate {
        void onBrushSizeButtonClick();

        void onBrushBarViewSelected(BrushBarView view, BrushData brushData);
    }
}
