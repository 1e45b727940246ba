/*
 * A selectable button tile: the subclass draws the state and decides what counts as a hit. A tap
 * flips the selection, or in push mode gives a brief press, and tells the listener. bindTile and
 * setSelection set the state from data without telling the listener. A tap changes state only if
 * the tile is enabled, state changes are supported, the tile is on its template and hitTest
 * accepts the event. Any other tap goes to the base tile.
 */
package cc.zenbefen.dashboard.views.devicetiles;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zenbefen.android.model.PinDataStream;
import com.zenbefen.android.model.widget.devicetiles.Tile;
import com.zenbefen.android.model.widget.devicetiles.tiles.AbstractButtonTileTemplate;
import com.zenbefen.android.util.ParseUtils;

/**
 * Base tile with a selectable button state.
 *
 */
public abstract class AbstractButtonTileLayout extends ContentSpaceTile {

    /**
     * Only tap-driven changes reach this listener; bindTile and setSelection pass notify=false.
     */
    private OnSelectedChangedListener listener;

    /**
     * When true, a tap gives a momentary press instead of a lasting toggle.
     */
    private boolean pushMode;
    /**
     * When false, taps never change the state and are passed on to super.onTileTapped.
     */
    private boolean stateChangeSupported = true;

    //--------------------------------------------------------------------
    //
    //      CONSTRUCTORS
    //
    //--------------------------------------------------------------------

    public AbstractButtonTileLayout(Context context) {
        super(context);
    }

    public AbstractButtonTileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the View selected flag and the subclass visuals in step. The listener is called last,
     * so it sees the state already applied.
     */
    private void applySelection(boolean selected, boolean notify) {
        setSelected(selected);
        invalidate();
        updateVisualState(selected);

        if (notify && listener != null) {
            listener.onSelectedChanged(this, selected);
        }
    }

    private void toggleSelection() {
        if (pushMode) {
            applySelection(true, true);
            // The release runs about 50 ms later on the view's queue, so the listener gets two
            // calls per tap: true, then false.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    applySelection(false, true);
                }
            }, 50);
        } else {
            // Toggle mode: flips the current View selected flag.
            applySelection(!isSelected(), true);
        }
    }

    @Override
    protected void onTileTapped(MotionEvent event) {
        // All four checks must pass; if any fails, the base tile handles the tap as usual.
        if (isEnabled()
                && stateChangeSupported
                && isOnTemplate() && hitTest(event)) {
            toggleSelection();
        } else {
            super.onTileTapped(event);
        }
    }

    /**
     * Method updates visual state of inner views.
     *
     * @param selected selected button state
     */
    protected abstract void updateVisualState(boolean selected);

    protected abstract boolean hitTest(MotionEvent actionEvent);

    /**
     * Works out the selection from the tile's first data stream only. A tile with no stream is
     * shown unselected.
     */
    public void bindTile(final Tile tile, AbstractButtonTileTemplate template) {
        boolean selected = false;

        PinDataStream dataStream = tile.getFirstDataStream();
        if (dataStream == null) {
            setSelection(false);
            return;
        }

        String value = dataStream.getValue();

        // If the template's low and high are equal, the stream's own range is used: the tile is
        // selected only when the value equals the stream max. Otherwise it is selected when the
        // value equals the template's high. Example: low 0, high 1, value "1" gives
        // compare(1,1)==0, so selected; "0.5" is not. An empty value is never selected.
        if (template.getButtonLow() == template.getButtonHigh()) {
            if (!TextUtils.isEmpty(value)
                    && Float.compare(ParseUtils.parseFloatOrDefault(value, dataStream.getMin()), dataStream.getMax()) == 0) {
                selected = true;
            }
        } else {
            if (!TextUtils.isEmpty(value)
                    && Float.compare(ParseUtils.parseFloatOrDefault(value, template.getButtonLow()), template.getButtonHigh()) == 0) {
                selected = true;
            }
        }

        setSelection(selected);
    }

    //--------------------------------------------------------------------
    //
    //      LISTENERS
    //
    //--------------------------------------------------------------------
    public void setOnSelectedChangedListener(OnSelectedChangedListener listener) {
        this.listener = listener;
    }

    public void setPushMode(boolean pushMode) {
        this.pushMode = pushMode;
    }

    /**
     * Sets the selection state without notifying the listener.
     *
     * @param selected new button state
     */
    public void setSelection(boolean selected) {
        // bindTile uses this so refreshed data does not echo back to the listener as a user
        // change.
        applySelection(selected, false);
    }

    public void setStateChangeSupported(boolean stateChangeSupported) {
        this.stateChangeSupported = stateChangeSupported;
    }

    //--------------------------------------------------------------------
    //
    //      INTERFACES and INNER CLASSES
    //
    //--------------------------------------------------------------------
    public interface OnSelectedChangedListener {
        /**
         * Notification about button state changes.
         *
         * @param v        the button itself
         * @param selected current state
         */
        void onSelectedChanged(AbstractButtonTileLayout v, boolean selected);
    }
}
