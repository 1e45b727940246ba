/*
 * Vertical RecyclerView driven by a LinearSnapHelper, where selection holds the adapter position
 * of the middle row. The selection changes in two ways. When a scroll settles, the snapped row
 * becomes the selection and the listener is told dueToScroll is true. setSelection jumps to a
 * position and reports false. onSizeChanged recomputes the padding from the row height in
 * WheelAdapter and scrolls back to the selection.
 */
package cc.zenbefen.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.util.OSUtil;

/**
 * Vertical wheel: items snap to the middle line, and the item there is the selection. Padding of
 * half the free height lets the first and last items reach the middle.
 */
public class WheelRecyclerView extends RecyclerView {

    private final LinearLayoutManager layoutManager;
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private int selection;
    private OnSelectionChangedListener onSelectionChangedListener;

    public WheelRecyclerView(Context context) {
        this(context, null);
    }

    public WheelRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context);
        setLayoutManager(layoutManager);
        // Without this, rows would not be drawn in the padding, and the first and last rows could
        // not show at the middle.
        setClipToPadding(false);
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    View snapView = snapHelper.findSnapView(layoutManager);
                    if (snapView != null) {
                        int position = getChildAdapterPosition(snapView);
                        // Settling on the row that is already selected fires nothing.
                        if (position != NO_POSITION && position != selection) {
                            changeSelection(position, true);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a view height of 300 px and a 40 dp row at density 2 (80 px) give (300 - 80) /
        // 2 = 110 px at top and bottom. A view shorter than one row gets 0.
        int padding = Math.max(0, (h - OSUtil.dpToPx(WheelAdapter.ITEM_HEIGHT_DP, getContext())) / 2);
        setPadding(getPaddingLeft(), padding, getPaddingRight(), padding);
        // Offset 0 puts the row's top at the padded top edge, which is the middle slot.
        layoutManager.scrollToPositionWithOffset(selection, 0);
    }

    public int getSelection() {
        return selection;
    }

    public void setSelection(int position) {
        // Jumps without animation. The listener is called even when the position equals the
        // current selection.
        layoutManager.scrollToPositionWithOffset(position, 0);
        changeSelection(position, false);
    }

    private void changeSelection(int position, boolean dueToScroll) {
        selection = position;
        if (onSelectionChangedListener != null) {
            onSelectionChangedListener.onSelectionChanged(position, dueToScroll);
        }
    }

    public void setOnSelectionChanged(OnSelectionChangedListener listener) {
        this.onSelectionChangedListener = listener;
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int selection, boolean dueToScroll);
    }
}
