/*
 * A dashboard tile on top of BaseDeviceTile that shows a device name and an offline label.
 * onFinishInflate looks up those child views, so the setters that touch them only work after
 * inflation. init installs a gesture detector that turns touches into the onTileTapped and
 * onTileLongPress hooks; a tap by default reaches the open listener. Saved instance state holds
 * the offline flag plus each child's state inside the tile's own DeviceTileSavedState rather than
 * in the shared container.
 */
package cc.zenbefen.dashboard.views.devicetiles;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import cc.zenbefen.dashboard.StringIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.widget.devicetiles.TileTemplate;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.widgets.DeviceTilesStyle;
import com.zenbefen.android.util.OSUtil;

/**
 * Device item view.
 */
public class DeviceTileView extends BaseDeviceTile {

    /**
     * Set by setStateOffline and by state restore; read through isOffline and isDisabledState.
     */
    private boolean offline = false;
    private TextView deviceNameView;
    private TileLabelTextView offlineLabel;
    private boolean showDeviceName = true;
    private boolean disableWhenOffline = false;
    private ThemeListener onTileOpenListener;
    // Color.WHITE (-1) marks that no custom name color was set
    private int deviceNameColor = Color.WHITE;
    /**
     * Starts at -1 so the first setColumns with any other value reaches onColumnsChanged.
     */
    private int columns = -1;
    private Space space;

    public DeviceTileView(Context context) {
        super(context);
    }

    public DeviceTileView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @CallSuper
    @Override
    protected void applyStyle(AppTheme appTheme, DeviceTilesStyle style) {
        // The theme's template title style goes on first; a custom name color then overrides its
        // text color, so the custom color survives theme changes.
        TextStyle alignStyle = appTheme.getTextStyle(style.getTemplateTitleTextStyle());
        ThemedTextView.applyStyle(deviceNameView, appTheme, alignStyle);
        if (deviceNameColor != Color.WHITE) {
            deviceNameView.setTextColor(deviceNameColor);
        }
        offlineLabel.onThemeChanged(appTheme);
    }

    @Override
    protected void applyAlignment(com.zenbefen.android.model.enums.TextAlignment textAlignment) {
        deviceNameView.setGravity(textAlignment.getGravity(Gravity.TOP));
    }

    @CallSuper
    public void notifyTileOpen() {
        // Passes this tile to the listener; without one, a tap has no effect unless a subclass
        // overrides onTileTapped.
        if (onTileOpenListener != null) {
            onTileOpenListener.onApplied(this);
        }
    }

    // ---------------- Application logic -------------------------

    protected boolean isOffline() {
        return offline;
    }

    protected boolean isDisabledState() {
        // A tile counts as disabled only when it is offline and setDisableWhenOffline(true) was
        // called; offline alone leaves it enabled.
        return offline && disableWhenOffline;
    }

    /**
     * Called on tile long tap.
     *
     * @param e {@link MotionEvent} object with additional info.
     */
    protected void onTileLongPress(MotionEvent e) {

    }

    /**
     * Called on column number change.
     *
     * @param columns Number of columns.
     */
    protected void onColumnsChanged(int columns) {

    }

    /**
     * Called on tile tap.
     *
     * @param e {@link MotionEvent} object with additional info.
     */
    protected void onTileTapped(MotionEvent e) {
        notifyTileOpen();
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Restores only this view's own entry; children are restored from DeviceTileSavedState in
        // onRestoreInstanceState instead.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Saves only this view into the shared container, so children with the same ids in other
        // tiles cannot overwrite one another there; onSaveInstanceState stores the children
        // separately.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    public void onThemeChanged(@NonNull AppTheme appTheme) {
        super.onThemeChanged(appTheme);
        // offlineLabel is null until onFinishInflate, so a theme change delivered earlier skips
        // it.
        if (offlineLabel != null) {
            offlineLabel.onThemeChanged(appTheme);
        }
    }

    // ---------------- GETTERS -------------------------

    public TextView getDeviceNameTextView() {
        return deviceNameView;
    }

    public TileLabelTextView getOfflineLabel() {
        return offlineLabel;
    }

    public ThemeListener getOnTileOpenListener() {
        return onTileOpenListener;
    }

    Space getSpace() {
        return space;
    }

    // ---------------- States -------------------------

    @CallSuper
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These casts expect the inflated layout to hold views of these types under these ids; a
        // missing name view makes the next line throw.
        space = (Space) findViewById(ViewIds.space);
        deviceNameView = (TextView) findViewById(ViewIds.device_name);
        // An 8 dp gap, converted to pixels for this screen, between the name text and any compound
        // drawable.
        deviceNameView.setCompoundDrawablePadding(OSUtil.dpToPx(8.0f, getContext()));

        offlineLabel = (TileLabelTextView) findViewById(ViewIds.offline);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof DeviceTileSavedState) {
            DeviceTileSavedState deviceSavedState = (DeviceTileSavedState) state;
            // Restores the base state first, then the offline flag, then each child from the array
            // saved with this tile.
            super.onRestoreInstanceState(deviceSavedState.getSuperState());
            this.offline = deviceSavedState.offline;
            int cCount = getChildCount();
            // Each child reads its entries from the tile's own childStates container, matching how
            // onSaveInstanceState wrote them.
            for (int i = 0; i < cCount; i++) {
                View item = getChildAt(i);
                item.restoreHierarchyState(deviceSavedState.childStates);
            }
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        DeviceTileSavedState savedState = new DeviceTileSavedState(superState);
        savedState.offline = offline;

        // A fresh container per save keeps these child states apart from other tiles; fontSize is
        // never set here, so it goes out as -1.
        savedState.childStates = new SparseArray<>();
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View item = getChildAt(i);
            item.saveHierarchyState(savedState.childStates);
        }
        return savedState;
    }

    /**
     * Sets the number of columns for the tile.
     *
     * @param columns Number of columns.
     */
    public void setColumns(int columns) {
        // Repeating the current count is ignored, so onColumnsChanged runs only on a real change.
        if (this.columns == columns) {
            return;
        }
        this.columns = columns;
        onColumnsChanged(columns);
    }

    /**
     * Sets device name for the device tile.
     *
     * @param deviceName Name of the device
     */
    public void setDeviceName(String deviceName) {
        deviceNameView.setText(deviceName);
    }

    protected void setDeviceNameColor(int color) {
        // Remembered so applyStyle can reapply it after the theme style resets the name color.
        this.deviceNameColor = color;
        deviceNameView.setTextColor(color);
    }

    public void setDisableWhenOffline(boolean disableWhenOffline) {
        // Only stored; it takes effect the next time isDisabledState is read.
        if (this.disableWhenOffline == disableWhenOffline) {
            return;
        }
        this.disableWhenOffline = disableWhenOffline;
    }

    // ---------------- SETTERS -------------------------

    public void setOnTileOpenListener(ThemeListener listener) {
        this.onTileOpenListener = listener;
    }

    public void setShowDeviceName(boolean show) {
        // GONE frees the name's layout space, unlike the offline label, which setStateOffline
        // hides with INVISIBLE; visibility is only set when it differs.
        if (showDeviceName != show) {
            this.showDeviceName = show;
            if (show) {
                if (deviceNameView.getVisibility() != VISIBLE) {
                    deviceNameView.setVisibility(VISIBLE);
                }
            } else {
                if (deviceNameView.getVisibility() != View.GONE) {
                    deviceNameView.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setStateOffline(boolean offline) {
        // While online the label stays INVISIBLE, so it keeps its layout space and the tile does
        // not shift when the state flips.
        this.offline = offline;
        if (offline) {
            if (offlineLabel.getVisibility() != VISIBLE) {
                offlineLabel.setVisibility(VISIBLE);
            }
        } else {
            if (offlineLabel.getVisibility() != INVISIBLE) {
                offlineLabel.setVisibility(INVISIBLE);
            }
        }
    }

    public void setTemplateName(TileTemplate tileTemplate) {
        // A null or empty template name shows the hint_template string instead.
        deviceNameView.setText(TextUtils.isEmpty(tileTemplate.getName()) ? getResources().getString(StringIds.hint_template) : tileTemplate.getName());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void init(Context context) {
        super.init(context);
        // onDown must return true, or the detector drops the rest of the gesture and never reports
        // long presses or single taps.
        final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                onTileLongPress(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTileTapped(e);
                return true;
            }
        });
        // Returning the detector's result consumes each gesture that starts with a down event,
        // bypassing the view's own click handling; the lint suppression above covers not calling
        // performClick.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * Parcel layout is super state, offline byte, font size ordinal, then the child state array;
     * the reading constructor must keep this order.
     */
    static class DeviceTileSavedState extends BaseSavedState {

        private FontSize fontSize;
        SparseArray childStates;
        private boolean offline = false;

        private DeviceTileSavedState(Parcel in, ClassLoader classLoader) {
            super(in);
            offline = in.readByte() == 1;
            int ordinal = in.readInt();
            // Any ordinal outside FontSize's range falls back to MEDIUM rather than throwing.
            fontSize = (ordinal < 0 || ordinal >= FontSize.values().length) ? FontSize.MEDIUM : FontSize.values()[ordinal];
            // The class loader is needed to rebuild the child Parcelable states.
            childStates = in.readSparseArray(classLoader);
        }

        DeviceTileSavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeByte((byte) (offline ? 1 : 0));
            // an unset font size is written as -1 and read back as MEDIUM
            out.writeInt(fontSize == null ? -1 : fontSize.ordinal());
            out.writeSparseArray(childStates);
        }

        public static final ClassLoaderCreator<DeviceTileSavedState> CREATOR = new ClassLoaderCreator<DeviceTileSavedState>() {

            @Override
            public DeviceTileSavedState createFromParcel(Parcel in) {
                // Without a loader from the caller, this class's own loader reads the child
                // states.
                return createFromParcel(in, DeviceTileView.class.getClassLoader());
            }

            @Override
            public DeviceTileSavedState createFromParcel(Parcel source, ClassLoader loader) {
                return new DeviceTileSavedState(source, loader);
            }

            @Override
            public DeviceTileSavedState[] newArray(int size) {
                return new DeviceTileSavedState[size];
            }
        };
    }

}
