/*
 * RelativeLayout that brackets the drawing of its children with a GrayScaleHelper and keeps its
 * children's saved view state inside its own saved state. Freezing and thawing are limited to the
 * layout itself. The children's states therefore travel in a private SparseArray carried by
 * WidgetSavedState, not in the window-wide container, where children with equal ids in different
 * instances of this layout would overwrite each other.
 */
package cc.zenbefen.dashboard.views;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The application specific RelativeLayout class for handling the gray scale feature
 *
 * @see WidgetGrayScale
 */
public class WidgetRelativeLayout extends RelativeLayout implements WidgetGrayScale {

    private GrayScaleHelper grayScaleHelper = new GrayScaleHelper();

    public WidgetRelativeLayout(Context context) {
        super(context);
    }

    public WidgetRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The helper's hooks run on either side of the children's drawing and must stay paired
        // around super.dispatchDraw.
        grayScaleHelper.onBeforeDraw(canvas);

        super.dispatchDraw(canvas);

        grayScaleHelper.onAfterDraw(canvas);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Only this view's own entry is taken from the shared container; the children are restored
        // in onRestoreInstanceState from the nested array.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Any other state type falls back to the plain restore, and the children then keep their
        // current state.
        if (state instanceof WidgetSavedState) {
            WidgetSavedState ss = (WidgetSavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());

            int count = getChildCount();
            // Each child looks up its entries by its own id, so a child without an id restores
            // nothing.
            for (int i = 0; i < count; i++) {
                View view = getChildAt(i);
                view.restoreHierarchyState(ss.childStates);
            }
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        WidgetSavedState ss = new WidgetSavedState(superState);

        // A fresh array on each save; children fill it keyed by their ids, view groups also adding
        // their descendants.
        ss.childStates = new SparseArray<>();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            view.saveHierarchyState(ss.childStates);
        }

        return ss;
    }

    @Override
    public void setGrayScale(boolean mode) {
        grayScaleHelper.setGrayScale(mode);
    }

    static class WidgetSavedState extends BaseSavedState {
        /**
         * Raw SparseArray of child states; written after the superclass fields and read back in
         * the same order.
         */
        SparseArray childStates;

        WidgetSavedState(Parcelable superState) {
            super(superState);
        }

        private WidgetSavedState(Parcel in, ClassLoader classLoader) {
            super(in);
            childStates = in.readSparseArray(classLoader);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeSparseArray(childStates);
        }

        public static final ClassLoaderCreator<WidgetSavedState> CREATOR = new ClassLoaderCreator<WidgetSavedState>() {

            @Override
            public WidgetSavedState createFromParcel(Parcel source) {
                // Without a given loader, this class's loader is used so that child states of
                // application classes can be unmarshalled by readSparseArray.
                return createFromParcel(source, WidgetRelativeLayout.class.getClassLoader());
            }

            @Override
            public WidgetSavedState createFromParcel(Parcel in, ClassLoader loader) {
                return new WidgetSavedState(in, loader);
            }

            @Override
            public WidgetSavedState[] newArray(int size) {
                return new WidgetSavedState[size];
            }

        };
    }

}
