/*
 * ConstraintLayout whose drawing and saved state are adapted for widgets. dispatchDraw brackets
 * the children's drawing with the gray-scale helper's before and after hooks, and setGrayScale
 * only forwards to that helper. For state, the dispatch overrides keep children out of the shared
 * container. Instead, onSaveInstanceState gathers every child's hierarchy state into a private
 * SparseArray carried inside ConstraintSavedState, and onRestoreInstanceState hands it back to
 * each child. Children with the same IDs in different instances of this layout therefore can't
 * overwrite each other's state.
 */
package cc.zenbefen.dashboard.views;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public class WidgetConstraintLayout extends ConstraintLayout implements WidgetGrayScale {

    /**
     * Holds the gray-scale flag and does the canvas work around child drawing.
     */
    private GrayScaleHelper delegate = new GrayScaleHelper();

    public WidgetConstraintLayout(Context context) {
        super(context);
    }

    public WidgetConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The before hook runs ahead of child drawing and the after hook once it finishes, so the
        // helper's effect covers all children.
        delegate.onBeforeDraw(canvas);
        super.dispatchDraw(canvas);
        delegate.onAfterDraw(canvas);
    }

    /**
     * Restores only this view's own state. Children are restored from this view's saved state.
     *
     * @param container where to restore from
     */
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    /**
     * Saves only this view's own state. Children are saved into this view's saved state.
     *
     * @param container receiving SparseArray in which to place the view's state.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // States of any other type go to the superclass without restoring children.
        if (state instanceof ConstraintSavedState) {
            ConstraintSavedState ss = (ConstraintSavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());

            // Every child reads from the same array, where entries are keyed by view ID; children
            // without an ID saved nothing and restore nothing.
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View v = getChildAt(i);
                v.restoreHierarchyState(ss.childStates);
            }
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The superclass state is wrapped first, so restoring unwraps it through getSuperState
        // before the children.
        Parcelable superState = super.onSaveInstanceState();
        ConstraintSavedState ss = new ConstraintSavedState(superState);

        // A fresh array is filled in child order on each save; children sharing an ID would
        // overwrite each other's entry.
        ss.childStates = new SparseArray();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            v.saveHierarchyState(ss.childStates);
        }
        return ss;
    }

    @Override
    public void setGrayScale(boolean grayScale) {
        delegate.setGrayScale(grayScale);
    }

    /**
     * Parcels the superclass state followed by the child state array; the reading constructor must
     * use the same order.
     */
    static class ConstraintSavedState extends BaseSavedState {

        private ConstraintSavedState(Parcel in, ClassLoader classLoader) {
            super(in);

            // The class loader lets custom Parcelable child states be unmarshalled.
            childStates = in.readSparseArray(classLoader);
        }

        ConstraintSavedState(Parcelable superState) {
            super(superState);
        }

        SparseArray childStates;

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeSparseArray(childStates);
        }

        /**
         * Parcelable requires a static CREATOR; the one-argument form falls back to this layout's
         * class loader.
         */
        public static final ClassLoaderCreator<ConstraintSavedState> CREATOR =
                new ClassLoaderCreator<ConstraintSavedState>() {
                    @Override
                    public ConstraintSavedState createFromParcel(Parcel in) {
                        return createFromParcel(in, WidgetConstraintLayout.class.getClassLoader());
                    }

                    @Override
                    public ConstraintSavedState createFromParcel(Parcel in, ClassLoader loader) {
                        return new ConstraintSavedState(in, loader);
                    }

                    @Override
                    public ConstraintSavedState[] newArray(int size) {
                        return new ConstraintSavedState[size];
                    }
                };
    }
}
