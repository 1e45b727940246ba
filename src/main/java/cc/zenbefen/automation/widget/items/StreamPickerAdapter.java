/*
 * Lists data streams for single selection and keeps the selected position, with -1 meaning none.
 * Holders get one shared position listener on bind and lose it on recycle. A tap on a row selects
 * it and a tap on the selected row clears the selection; each change redraws the affected rows and
 * reports the chosen stream, or null, to an optional listener.
 */
package cc.zenbefen.automation.widget.items;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutRes;

import com.zenbefen.android.model.organization.DataStream;
import com.zenbefen.android.themes.ThemesManager;

public class StreamPickerAdapter extends RecyclerView.Adapter<StreamViewHolder> {

    public interface StreamSelectListener {
        void onStreamSelected(@Nullable DataStream stream);
    }

    private DataStream[] streams = DataStream.EMPTY;
    /**
     * -1 means nothing is selected; any other value is an index into streams.
     */
    private int selectedPosition = -1;

    private StreamSelectListener listener;

    public StreamPickerAdapter() {
        super();
        setHasStableIds(true);
    }

    public DataStream[] getStreams() {
        return streams;
    }

    @Override
    public void onBindViewHolder(StreamViewHolder holder, int position) {
        holder.bind(streams[position], selectedPosition == position);
        holder.setListener(clickListener);
    }

    @Override
    public StreamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StreamViewHolder holder = new StreamViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.automation_datastream_pick, parent, false));
        // The current theme is applied once, when the holder is created, not on each bind.
        holder.applyTheme(ThemesManager.getInstance().getCurrentTheme());
        return holder;
    }

    @Override
    public void onViewRecycled(@NonNull StreamViewHolder holder) {
        super.onViewRecycled(holder);
        holder.setListener(null);
    }

    public void setListener(StreamSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the first stream whose id equals selectedId and leaves nothing selected when none
     * matches. The loop walks the argument array, whose order matches the copy.
     */
    public void setStreamsSelected(DataStream[] streams, int selectedId) {
        this.streams = DataStream.copy(streams);
        selectedPosition = -1;
        int index = 0;
        for (DataStream stream : streams) {
            if (stream.getId() == selectedId) {
                selectedPosition = index;
                break;
            }
            index++;
        }
        notifyDataSetChanged();
    }

    /**
     * Replacing the streams always clears the selection.
     */
    public void setStreams(DataStream[] streams) {
        this.streams = DataStream.copy(streams);
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return streams.length;
    }

    @Override
    public long getItemId(int position) {
        return streams[position].getId();
    }

    interface PositionListener {
        void onPositionClick(int position);
    }

    private final PositionListener clickListener = new PositionListener() {
        @Override
        public void onPositionClick(int position) {
            // A tap can report NO_POSITION when its holder is no longer bound to a position; such
            // taps are ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            int prevSelection = selectedPosition;
            selectedPosition = position;
            // Example: with row 2 selected, tapping row 2 clears the selection, redraws row 2 and
            // reports null; tapping row 5 instead redraws rows 2 and 5 and reports streams[5].
            if (prevSelection == position) {
                selectedPosition = -1;
                //uncheck
                notifyItemChanged(position);
                if (listener != null) {
                    listener.onStreamSelected(null);
                }
            } else {
                if (prevSelection != -1) {
                    notifyItemChanged(prevSelection);
                }
                notifyItemChanged(position);
                if (listener != null) {
                    listener.onStreamSelected(streams[selectedPosition]);
                }
            }
        }
    };

}
