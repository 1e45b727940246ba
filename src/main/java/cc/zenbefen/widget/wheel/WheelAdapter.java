/*
 * Holds a list of values for a wheel. Each row is a centred, single-line themed text view of fixed
 * height. It is created with the current theme's picker style and filled with the formatter's text
 * for its value. ITEM_HEIGHT_DP is shared with WheelRecyclerView, which uses it to pad the wheel
 * so any row can sit in the middle.
 */
package cc.zenbefen.widget.wheel;

import android.view.Gravity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.util.OSUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Items of a WheelRecyclerView, each shown as one line of text made by the formatter.
 */
public class WheelAdapter<T> extends RecyclerView.Adapter<WheelAdapter.ItemHolder> {

    /**
     * The row height and WheelRecyclerView's padding both read this value, so changing it moves
     * both together.
     */
    static final int ITEM_HEIGHT_DP = 40;

    private final List<T> items = new ArrayList<>();
    private final ValueFormatter<T> formatter;

    public WheelAdapter(ValueFormatter<T> formatter) {
        this.formatter = formatter;
    }

    public void addItem(T item) {
        items.add(item);
        // Only the new last row is announced, so existing rows are not rebound.
        notifyItemInserted(items.size() - 1);
    }

    public void setItems(Collection<T> newItems) {
        items.clear();
        items.addAll(newItems);
        // Does a full refresh, because the old and new lists are not compared.
        notifyDataSetChanged();
    }

    /**
     * Null for a position outside the items.
     */
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public T getValueAt(int position) {
        // Unlike getItem, an out-of-range position throws IndexOutOfBoundsException.
        return items.get(position);
    }

    /**
     * -1 when the value is not an item.
     */
    public int getPosition(T value) {
        // Uses equals, so for duplicate values the first position is returned.
        return items.indexOf(value);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ThemedTextView textView = new ThemedTextView(parent.getContext());
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                OSUtil.dpToPx(ITEM_HEIGHT_DP, parent.getContext())));
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(1);
        // The theme is read only when a row is created, so rows that already exist keep their old
        // style after a theme change until they are recreated.
        AppTheme theme = ThemesManager.getInstance().getCurrentTheme();
        textView.applyThemedStyleByName(theme, theme.widgetSettings.picker.getPinTypeTextStyle());
        return new ItemHolder(textView);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // Only the text is set on bind; the style was fixed when the row was created.
        holder.textView.setText(formatter.format(items.get(position)));
    }

    public interface ValueFormatter<T> {
        String format(T value);
    }

    static final class ItemHolder extends RecyclerView.ViewHolder {
        final ThemedTextView textView;

        ItemHolder(ThemedTextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
