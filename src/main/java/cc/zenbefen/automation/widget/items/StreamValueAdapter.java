/*
 * Edits target values for a list of data streams, one row per stream, each row with a check flag.
 * Three parallel arrays share indexes: streams, values and checked. setStreams or setSingleStream
 * replace all three at once. Row holders are chosen by automation type and call a shared
 * ValueChangeListener by position, which writes values in place, toggles check flags and forwards
 * changes to an optional ValueListener. getCheckedValues collects the values of the checked rows.
 */
package cc.zenbefen.automation.widget.items;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutRes;

import com.zenbefen.android.model.automation.action.DataStreamIdValue;
import com.zenbefen.android.model.organization.BaseValueType;
import com.zenbefen.android.model.organization.DataStream;
import com.zenbefen.android.model.organization.datatype.DoubleValueType;
import com.zenbefen.android.model.organization.datatype.IntValueType;

import org.apache.commons.lang3.ArrayUtils;

public class StreamValueAdapter extends RecyclerView.Adapter<BaseStreamViewHolder> {

    public interface ValueListener {
        void onValueChanged(DataStream stream, DataStreamIdValue checkedValue);

        void onAllToggled(boolean checked);
    }

    /**
     * The three arrays must keep the same length and order. updateValue changes a single value;
     * every other setter replaces all three arrays.
     */
    private DataStream[] streams = DataStream.EMPTY;
    private DataStreamIdValue[] values = DataStreamIdValue.EMPTY;
    private boolean[] checked = new boolean[0];

    private ValueListener listener;

    public StreamValueAdapter() {
        super();
        setHasStableIds(true);
    }

    public DataStream[] getStreams() {
        return streams;
    }

    /**
     * Keeps row order and returns the EMPTY array when nothing is checked; ArrayUtils.add builds a
     * new array for each checked value.
     */
    public DataStreamIdValue[] getCheckedValues() {
        DataStreamIdValue[] items = DataStreamIdValue.EMPTY;
        int index = 0;
        for (boolean isCeecked : checked) {
            if (isCeecked) {
                items = ArrayUtils.add(items, values[index]);
            }
            index++;
        }
        return items;
    }

    @Override
    public void onBindViewHolder(BaseStreamViewHolder holder, int position) {
        holder.bind(streams[position], checked[position], values[position]);
        holder.setListener(valueChangeListener);
    }

    @Override
    public BaseStreamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is a slider for RANGE and BRIGHTNESS, type 2 a color row, and any other type a
        // switch row.
        switch (viewType) {
            case 1: {
                return new SliderViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(LayoutRes.automation_datastream_range, parent, false));
            }
            case 2: {
                return new ColorViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(LayoutRes.automation_datastream_color, parent, false));
            }
        }
        return new SwitchViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.automation_datastream_switch, parent, false));
    }

    @Override
    public void onViewRecycled(@NonNull BaseStreamViewHolder holder) {
        super.onViewRecycled(holder);
        holder.setListener(null);
    }

    public void setListener(ValueListener listener) {
        this.listener = listener;
    }

    /**
     * The single stream starts out checked, whereas setStreams leaves every row unchecked.
     */
    public void setSingleStream(DataStream stream, DataStreamIdValue value) {
        this.streams = new DataStream[]{stream};
        this.values = new DataStreamIdValue[]{value};
        this.checked = new boolean[]{true};
        notifyDataSetChanged();
    }

    /**
     * Each stream gets a starting value from DataStreamIdValue.create; the new boolean array is
     * all false, so no row starts checked.
     */
    public void setStreams(DataStream[] streams) {
        this.streams = DataStream.copy(streams);
        values = new DataStreamIdValue[streams.length];
        checked = new boolean[streams.length];
        int index = 0;
        for (DataStream stream : streams) {
            values[index] = DataStreamIdValue.create(stream);
            index++;
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces and redraws only the first row with the stream id; an unknown id changes nothing.
     */
    public void updateValue(int streamId, DataStreamIdValue streamIdValue) {
        int index = 0;
        for (DataStream stream : streams) {
            if (stream.getId() == streamId) {
                values[index] = streamIdValue;
                notifyItemChanged(index);
                break;
            }
            index++;
        }
    }

    @Override
    public int getItemCount() {
        return streams.length;
    }

    @Override
    public long getItemId(int position) {
        return streams[position].getId();
    }

    @Override
    public int getItemViewType(int position) {
        switch (streams[position].getAutomationType()) {
            case RANGE:
            case BRIGHTNESS: {
                return 1;
            }
            case COLOR:
                return 2;
        }
        return 0;
    }

    interface ValueChangeListener {
        void onCheckChanged(int position);

        void onItemClick(int position);

        void setFloatValue(int position, float value);

        void setIntValue(int position, int value);

        void setBoolValue(int position, boolean value);
    }

    private final ValueChangeListener valueChangeListener = new ValueChangeListener() {
        @Override
        public void onCheckChanged(int position) {
            // The flag is flipped before the row is redrawn. The listener learns whether any row
            // is still checked: checking a row reports true at once, and unchecking one scans all
            // flags. Example: flags [true, false], unchecking row 0 leaves none set, so
            // onAllToggled(false) is called.
            checked[position] = !checked[position];
            notifyItemChanged(position);

            if (listener != null) {
                if (!checked[position]) {
                    boolean atLeastOneEnabled = false;
                    for (boolean isChecked : checked) {
                        if (isChecked) {
                            atLeastOneEnabled = true;
                            break;
                        }
                    }
                    listener.onAllToggled(atLeastOneEnabled);
                } else {
                    listener.onAllToggled(true);
                }
            }
        }

        @Override
        public void onItemClick(int position) {
            if (listener != null) {
                listener.onValueChanged(streams[position], values[position]);
            }
        }

        @Override
        public void setFloatValue(int position, float value) {
            // Slider edits change the stored value object in place and request no redraw.
            values[position].setValue(value);
        }

        @Override
        public void setIntValue(int position, int value) {
            values[position].setValue(value);
        }

        @Override
        public void setBoolValue(int position, boolean value) {
            // A switch on a numeric stream stores the type's maximum for on and its minimum for
            // off; an IntValueType from 0 to 255, for example, stores 255 or 0. Any other value
            // type stores the boolean itself.
            BaseValueType valueType = streams[position].getValueType();
            if (valueType instanceof DoubleValueType) {
                values[position].setValue(value ? ((DoubleValueType) valueType).getMax() : ((DoubleValueType) valueType).getMin());
            } else if (valueType instanceof IntValueType) {
                values[position].setValue(value ? ((IntValueType) valueType).getMax() : ((IntValueType) valueType).getMin());
            } else {
                values[position].setValue(value);
            }
        }
    };

}
