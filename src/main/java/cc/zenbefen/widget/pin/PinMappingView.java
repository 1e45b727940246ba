/*
 * Compound row that inflates a pin button, min and max number inputs and a mapping toggle icon,
 * and ties them to one Pin and an index. Tapping the icon flips the mapping flag and its selected
 * state. Tapping the pin button reports the row's index to the registered OnPinRequestedListener.
 * Instance state is handled by the row itself: the index, both input texts, the mapping flag and
 * the children's hierarchy states travel together in SavedState rather than in the shared
 * container.
 */
package cc.zenbefen.widget.pin;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.zenbefen.widget.LayoutRes;
import cc.zenbefen.widget.ViewIds;

import com.zenbefen.android.model.Pin;

public class PinMappingView extends LinearLayout {

    /**
     * Row index reported to the listener and shown on the pin button; setIndex keeps both in step.
     */
    private int index;
    private Pin pin;
    /**
     * Mirrored in mappingIcon's selected state by toggleMappingOn and setMappingOn.
     */
    private boolean mappingOn;

    private IndexedPinButton pinButton;
    private NumberEditText minInput;
    private NumberEditText maxInput;
    private ImageView mappingIcon;

    private OnPinRequestedListener pinListener;

    public PinMappingView(Context context) {
        this(context, null, 0);
    }

    /**
     * initViews runs here, so the child views exist before any setter is called.
     */
    public PinMappingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void toggleMappingOn() {
        mappingOn = !mappingOn;
        mappingIcon.setSelected(mappingOn);
    }

    /**
     * Sets the row's weight sum to 4 for the children's layout weights, and turns off clipping so
     * children may draw beyond their bounds and the padding.
     */
    protected void initViews() {
        inflate(getContext(), LayoutRes.pin_mapping_indexed_button, this);
        pinButton = findViewById(ViewIds.item_pin);
        minInput = findViewById(ViewIds.item_min);
        maxInput = findViewById(ViewIds.item_max);
        mappingIcon = findViewById(ViewIds.item_mapping);

        setWeightSum(4);
        setClipChildren(false);
        setClipToPadding(false);

        mappingIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMappingOn();
            }
        });

        pinButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, taps on the pin button do nothing.
                if (pinListener != null) {
                    pinListener.onPinRequested(index);
                }
            }
        });
    }

    /**
     * Only this view's own state is thawed from the container; onRestoreInstanceState then
     * restores the children from the SparseArray kept in SavedState. Every row inflates the same
     * layout, so its children share ids with other rows, and keeping their states per row stops
     * one row's saved state from overwriting another's in a shared container.
     */
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    /**
     * Mirror of the restore path: children are not frozen into the container here but inside
     * onSaveInstanceState.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    public int getIndex() {
        return index;
    }

    public Pin getPin() {
        return pin;
    }

    /**
     * Expects the SavedState built by onSaveInstanceState; the inputs and mapping flag are set
     * first, then each child's hierarchy state is applied from the row's own SparseArray.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        this.index = ss.index;
        minInput.setText(ss.minText);
        maxInput.setText(ss.maxText);
        setMappingOn(ss.mappingOn);

        for (int i = 0, size = getChildCount(); i < size; i++) {
            getChildAt(i).restoreHierarchyState(ss.childStates);
        }
    }

    /**
     * Collects the row's fields and every child's hierarchy state into one SavedState, which the
     * framework stores under this view's id when it has one.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        SavedState ss = new SavedState(superState);
        ss.index = index;
        ss.minText = minInput.getText().toString();
        ss.maxText = maxInput.getText().toString();
        ss.mappingOn = mappingOn;
        ss.childStates = new SparseArray<>();

        for (int i = 0, size = getChildCount(); i < size; i++) {
            getChildAt(i).saveHierarchyState(ss.childStates);
        }

        return ss;
    }

    /**
     * SRC_ATOP tints only the icon's drawn pixels and keeps its transparent areas.
     */
    public void setColor(int color) {
        mappingIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        pinButton.setColor(color);
    }

    public void setIndex(int index) {
        this.index = index;
        pinButton.setIndex(index);
    }

    public void setIndexName(String name) {
        pinButton.setIndexName(name);
    }

    public void setMappingOn(boolean mappingOn) {
        this.mappingOn = mappingOn;
        mappingIcon.setSelected(mappingOn);
    }

    public void setMax(float max) {
        maxInput.setValue(max);
    }

    public void setMin(float min) {
        minInput.setValue(min);
    }

    public void setOnPinRequestedListener(OnPinRequestedListener listener) {
        this.pinListener = listener;
    }

    public void setPin(Pin pin) {
        this.pin = pin;

        minInput.setPin(pin);
        maxInput.setPin(pin);

        pinButton.setPin(pin);
    }

    /**
     * Parcel form of the row's state; writeToParcel and the Parcel constructor must handle fields
     * in the same order: index, min text, max text, mapping byte, child states.
     */
    static class SavedState extends BaseSavedState {
        int index;
        String minText;
        String maxText;
        boolean mappingOn;
        SparseArray childStates;

        /**
         * Constructor called from {@link PinMappingView#onSaveInstanceState()}
         */
        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in, ClassLoader loader) {
            super(in);
            index = in.readInt();
            minText = in.readString();
            maxText = in.readString();
            // The flag travels as a byte, 1 for on and 0 for off.
            mappingOn = in.readByte() == 1;
            // The loader is needed to resolve the Parcelable classes of the child states when
            // reading.
            childStates = in.readSparseArray(loader);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(index);
            out.writeString(minText);
            out.writeString(maxText);
            out.writeByte((byte) (mappingOn ? 1 : 0));
            out.writeSparseArray(childStates);
        }

        /**
         * ClassLoaderCreator lets the framework pass its own loader; the plain createFromParcel
         * falls back to the loader of PinMappingView.
         */
        public static final Parcelable.ClassLoaderCreator<SavedState> CREATOR
                = new Parcelable.ClassLoaderCreator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel in) {
                return createFromParcel(in, PinMappingView.class.getClassLoader());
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
    }

}
