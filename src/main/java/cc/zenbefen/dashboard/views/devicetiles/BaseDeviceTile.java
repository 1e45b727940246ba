/*
 * Draws a dashboard device tile as a ConstraintLayout with a rounded background and a matching
 * outline, and leaves the tile's content to subclasses through hook methods: applyTextSize,
 * applyAlignment, applyStyle and createBackground. Both constructors run init, which creates the
 * background drawable and the outline provider that onThemeChanged later resizes. Text size comes
 * from fixed dp values until a ColumnSpanTracker is installed; after that it follows the tracker's
 * value scaled by the font size factor. The tracker listener is registered only while the view is
 * attached to a window. Saved state carries the tile index and the states of the direct children.
 */
package cc.zenbefen.dashboard.views.devicetiles;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.styles.widgets.DeviceTilesStyle;
import com.zenbefen.android.util.OSUtil;

import com.newpalahsu.ttt.R;
import cc.zenbefen.widget.RoundedOutlineProvider;

public abstract class BaseDeviceTile extends ConstraintLayout implements ThemeChangeListener {

    /**
     * Stays -1 until setIndex is called; it is written into and read back from SavedState.
     */
    private int index = -1;

    /**
     * Starts as null, so the first setAlignment call always differs from it and runs
     * applyAlignment.
     */
    private com.zenbefen.android.model.enums.TextAlignment alignment = null;
    private FontSize fontSize = FontSize.SMALL;

    private boolean onTemplate = true;
    /**
     * Holds the name of the last applied theme; it is null until the first onThemeChanged call and
     * lets repeated calls with the same theme return early.
     */
    private String themeName;

    /**
     * Created in init; onThemeChanged writes the corner radius into it, so init must have run
     * before any theme is applied.
     */
    private RoundedOutlineProvider outlineProvider;

    /**
     * While this is null, getTextSize uses fixed dp sizes; once set, the text size follows the
     * tracker's value.
     */
    protected ColumnSpanTracker tilesFontSizeCache;

    /**
     * Recomputes the text size on each tracker change: for example, a factor of 1.5 and a new
     * value of 20 give 30, with the fraction dropped by the int cast.
     */
    private final ColumnSpanTracker.SpanListener fontSizeListener = new ColumnSpanTracker.SpanListener() {
        @Override
        public void onValueChanged(int newValue) {
            applyTextSize((int) (getFontSize().getFactor() * newValue));
        }
    };

    public BaseDeviceTile(Context context) {
        super(context);
        init(context);
    }

    public BaseDeviceTile(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Restores only this view's own state from the container; the children are restored from this
     * tile's SavedState in onRestoreInstanceState, so children with the same ids in sibling tiles
     * do not overwrite each other's entries.
     */
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    /**
     * The listener is added here and removed on detach, so the tracker only notifies tiles that
     * are on screen.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (tilesFontSizeCache != null) {
            tilesFontSizeCache.addListener(fontSizeListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (tilesFontSizeCache != null) {
            tilesFontSizeCache.removeListener(fontSizeListener);
        }
    }

    /**
     * Unwraps the super state, restores the index and lets each child read its own entry, keyed by
     * view id, from the parcelled child array; any other Parcelable goes straight to the
     * superclass.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            SavedState ss = (SavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());

            index = ss.index;

            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                getChildAt(i).restoreHierarchyState(ss.childStates);
            }
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Builds a fresh child array on every call and fills it through each child's
     * saveHierarchyState, which keys the entries by view id.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.index = index;

        ss.childStates = new SparseArray<>();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).saveHierarchyState(ss.childStates);
        }

        return ss;
    }

    protected void applyAlignment(@NonNull com.zenbefen.android.model.enums.TextAlignment alignment) {

    }

    /**
     * When the theme has a new name, this converts the tile corner radius from dp to pixels and
     * applies it to the background and the outline, then hands the theme to applyStyle.
     */
    @Override
    public void onThemeChanged(@NonNull AppTheme theme) {
        //no need to reapply theme if same
        if (themeName != null && TextUtils.equals(themeName, theme.getName())) {
            return;
        }
        themeName = theme.getName();

        float tileRadius = OSUtil.dpToPxFloat(theme.widget.deviceTiles.getTileCornersRadius(), getContext());

        // Only a GradientDrawable background takes the radius; a different drawable returned by
        // createBackground keeps its own shape.
        if (getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) getBackground()).setCornerRadius(tileRadius);
        }

        outlineProvider.setCornerRadius(tileRadius);
        // The outline provider's values changed without the view knowing, so the outline has to be
        // invalidated before the rounded clip and shadow update.
        invalidateOutline();

        applyStyle(theme, theme.widget.deviceTiles);
    }

    protected void applyStyle(@NonNull AppTheme theme, @NonNull DeviceTilesStyle deviceTilesStyle) {

    }

    /**
     * Recolors the GradientDrawable in place so its corner radius is kept; the superclass call
     * would swap in a plain color drawable instead.
     */
    @Override
    public void setBackgroundColor(int color) {
        if (getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) getBackground()).setColor(color);
        } else {
            super.setBackgroundColor(color);
        }
    }

    protected void applyTextSize(int textSize) {

    }

    /**
     * Requires tilesFontSizeCache to be set; getTextSize checks this before calling it.
     */
    protected int getCurrentFontSize() {
        return tilesFontSizeCache.getValue();
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Without a tracker, LARGE maps to 20 dp, MEDIUM to 16 dp and any other size to 12 dp, each
     * converted to pixels. With a tracker, the size is the factor times the tracker value,
     * truncated to an int.
     */
    protected int getTextSize() {
        int textSize;
        if (tilesFontSizeCache == null) {
            if (fontSize == FontSize.LARGE) {
                textSize = OSUtil.dpToPx(20F, getContext());
            } else if (fontSize == FontSize.MEDIUM) {
                textSize = OSUtil.dpToPx(16F, getContext());
            } else {
                textSize = OSUtil.dpToPx(12F, getContext());
            }
        } else {
            textSize = (int) (fontSize.getFactor() * getCurrentFontSize());
        }
        return textSize;
    }

    public String getThemeName() {
        return themeName;
    }

    public boolean isOnTemplate() {
        return onTemplate;
    }

    /**
     * Runs applyAlignment only when the value changes; the values are compared by reference.
     */
    public void setAlignment(@NonNull com.zenbefen.android.model.enums.TextAlignment alignment) {
        if (this.alignment != alignment) {
            this.alignment = alignment;
            applyAlignment(alignment);
        }
    }

    /**
     * A null size is ignored and the previous size is kept; otherwise the text size is reapplied
     * at once, even when it is unchanged.
     */
    public void setFontSize(FontSize fontSize) {
        if (fontSize == null) {
            return;
        }
        this.fontSize = fontSize;
        applyTextSize(getTextSize());
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOnTemplate(boolean onTemplate) {
        this.onTemplate = !onTemplate;
    }

    /**
     * Applies the text size at once; listening for later changes begins at the next attach to a
     * window.
     */
    void setTilesFontSizeCache(ColumnSpanTracker tilesFontSizeCache) {
        this.tilesFontSizeCache = tilesFontSizeCache;
        applyTextSize(getTextSize());
    }

    /**
     * Called from init during superclass construction, so an override runs before the subclass's
     * own fields are initialized.
     */
    protected Drawable createBackground() {
        return new GradientDrawable();
    }

    /**
     * The background is created first, then the elevation is read as whole pixels from the
     * dimension resource, and the outline provider is installed last.
     */
    protected void init(Context context) {
        setBackground(createBackground());

        float elevation = context.getResources().getDimensionPixelSize(R.dimen.tile_elevation);
        setElevation(elevation);

        outlineProvider = new RoundedOutlineProvider();
        setOutlineProvider(outlineProvider);
    }

    public interface ThemeListener {
        void onApplied(@NonNull BaseDeviceTile deviceTile);
    }

    /**
     * Parcels the index and then the child state array. The ClassLoaderCreator lets the child
     * states be read back with a supplied class loader, and falls back to BaseDeviceTile's loader
     * when none is given.
     */
    static class SavedState extends View.BaseSavedState {
        public static final Parcelable.ClassLoaderCreator<SavedState> CREATOR
                = new Parcelable.ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return createFromParcel(in, BaseDeviceTile.class.getClassLoader());
            }

            @Override
            public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                return new SavedState(in, loader);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        SparseArray childStates;
        private int index;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in, ClassLoader loader) {
            super(in);

            // The reads must stay in the same order as the writes in writeToParcel: the index
            // first, then the child states.
            this.index = in.readInt();
            this.childStates = in.readSparseArray(loader);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);

            dest.writeInt(index);
            dest.writeSparseArray(childStates);
        }
    }

}
