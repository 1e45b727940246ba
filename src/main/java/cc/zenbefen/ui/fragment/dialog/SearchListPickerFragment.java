/*
 * Provides a reusable list-picker dialog. Subclasses supply the title, item array, initial
 * selection, whether a leading "none" row exists, and a concrete adapter. buildView wires the
 * optional search bar to the adapter's filter, loads items and then the selection, hides the
 * search bar for short lists, and scrolls to the selected row. A tap runs from the adapter's
 * shared click listener through ItemSelectListener to the subclass's onItemSelected, and the
 * dialog closes 250 ms later. The adapter keeps the full array plus an optional filtered array;
 * the none row sits at position 0 only while unfiltered, which shifts item positions by one.
 */
package cc.zenbefen.ui.fragment.dialog;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.LayoutIds;
import app.base.ViewIds;

import cc.zenbefen.ui.fragment.ThemedDialogFragment;
import cc.zenbefen.widget.themed.SearchEditText;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.settings.Picker;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Dialog fragment for picking a list entry by position
 *
 */

public abstract class SearchListPickerFragment<T, VH extends RecyclerView.ViewHolder> extends ThemedDialogFragment {

    /**
     * Assigned in buildView, so getAdapter returns null until onCreateView has run.
     */
    private SearchPickerAdapter<T, VH> adapter;
    /**
     * Null when the inflated layout has no search_bar view.
     */
    private SearchEditText searchBar;

    public SearchListPickerFragment() {
    }

    private View buildView(LayoutInflater inflater) {
        // Subclasses may supply their own layout through inflateLayout, but it must still contain
        // toolbar and wheel views.
        View rootView = inflateLayout(inflater);
        setupToolbar((ThemedToolbar) rootView.findViewById(ViewIds.toolbar));

        searchBar = rootView.findViewById(ViewIds.search_bar);
        if (searchBar != null) { //if supported
            searchBar.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String filter = editable.toString();
                    //clearing or filtering
                    if (filter.length() < 3) {
                        // Fewer than three characters shows the full list again; for example,
                        // deleting "abc" down to "ab" clears the filter.
                        adapter.clearFilter();
                    } else {
                        adapter.applyFilter(filter);
                    }
                }
            });
        }

        Context context = inflater.getContext();
        RecyclerView wheelView = rootView.findViewById(ViewIds.wheel);
        LinearLayoutManager listLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        wheelView.setLayoutManager(listLayoutManager);
        adapter = createAdapter(supportsNone());
        adapter.setOnItemSelectedListener(new ItemSelectListener<T>() {
            @Override
            public void onSelected(int value, T selectedString) {
                // The host is notified right away; the dialog closes 250 ms later, using the
                // state-loss-tolerant dismiss because the state may already be saved by then.
                onItemSelected(value, selectedString);
                //small delay before dismissing
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissAllowingStateLoss();
                    }
                }, 250);
            }
        });
        // Items must be set before the selection, since setSelection searches the current items
        // and returns early when they are null.
        adapter.setItems(getItems());
        adapter.setSelection(getSelection());
        // The count includes the none row, so 19 items plus none make 20 rows and keep the search
        // bar visible.
        if (adapter.getItemCount() < 20 || !isSearchEnabled()) {
            hideSearchBar();
        }
        wheelView.setAdapter(adapter);
        // The stored position already includes the none-row shift, so it matches the adapter row.
        wheelView.scrollToPosition(adapter.getSelectedPosition());

        return rootView;
    }

    private void hideSearchBar() {
        if (searchBar != null) {
            searchBar.setVisibility(View.GONE);
        }
    }

    protected View inflateLayout(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(LayoutIds.fr_list_search_picker, null);
    }

    /**
     * Subclasses return false to keep the search bar hidden whatever the list length.
     */
    protected boolean isSearchEnabled() {
        return true;
    }

    @Override
    protected void applyThemeExtras(View rootView, AppTheme appTheme) {
        super.applyThemeExtras(rootView, appTheme);

        ImageView overlay = rootView.findViewById(ViewIds.overlay);
        if (overlay != null) {
            Picker pickerSettings = appTheme.widgetSettings.picker;
            overlay.setColorFilter(pickerSettings.getBackgroundColor(appTheme), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * True adds a none row at position 0; choosing it reports index -1 and a null item.
     */
    protected abstract boolean supportsNone();

    protected abstract String getTitle();

    protected abstract T [] getItems();

    protected abstract T getSelection();

    /**
     * index is the item's position in the full item array, or -1 for the none row.
     */
    protected abstract void onItemSelected(int index, T selectedString);

    protected abstract SearchPickerAdapter<T, VH> createAdapter(boolean supportsNone);

    public SearchPickerAdapter<T, VH> getAdapter() {
        return adapter;
    }

    void setupToolbar(ThemedToolbar toolbar) {
        toolbar.setTitle(getTitle());
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        };
        //both the toolbar and its navigation icon close the dialog
        toolbar.setOnClickListener(onClickListener);
        toolbar.setNavigationOnClickListener(onClickListener);
    }

    //---- Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemesManager themesManager = ThemesManager.getInstance();
        setStyle(STYLE_NO_TITLE, themesManager.getDialogThemeId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return buildView(inflater);
    }

    @Override
    public void onStart() {
        super.onStart();
        fitDialogToScreen(this);
    }

    //---- End Lifecycle

    interface ItemSelectListener<T> {
        void onSelected(int position, T selection);
    }

    /**
     * Subclasses bind rows themselves and must call bindTag and bindClick so that clicks resolve
     * to a position. Positions are adapter positions, which include the none row only while
     * unfiltered.
     */
    public static abstract class SearchPickerAdapter<T, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {
        private final boolean supportsNone;
        /**
         * While true, positions index filteredItems and no none row is shown.
         */
        boolean filtered = false;
        private T [] items;
        private T [] filteredItems;
        private ItemSelectListener<T> listener;
        /**
         * An adapter position, so it includes the none-row offset; 0 is the none row when one is
         * supported.
         */
        private int selectedPosition = 0;

        protected SearchPickerAdapter(boolean supportsNone) {
            this.supportsNone = supportsNone;
        }

        private T [] getCurrentItems() {
            return filtered ? filteredItems : items;
        }

        /**
         * setItems calls this before replacing the array, so new items always start unfiltered.
         */
        void clearFilter() {
            filteredItems = null;
            filtered = false;
            notifyDataSetChanged();
        }

        public void setItems(T [] items) {
            clearFilter();
            this.items = items;
            notifyDataSetChanged();
        }

        /**
         * Converts an adapter position to an array index. With a none row and no filter, position
         * 3 reads items[2]. Throws if the current array is null.
         */
        public T getItem(int position) {
            if (supportsNone && !filtered) {
                position = position - 1;
            }
            T [] items = getCurrentItems();
            if (items == null) {
                throw new IllegalArgumentException();
            }
            return items[position];
        }

        protected T [] getAllItems() {
            return items;
        }

        /**
         * -1 means no row is the none row, which is always the case while a filter is active.
         */
        protected int getNoneIndex() {
            return supportsNone && !filtered ? 0 : -1;
        }

        protected int getSelectedPosition() {
            return selectedPosition;
        }

        protected void bindTag(V holder, int position) {
            holder.itemView.setTag(position);
        }

        abstract protected T [] filterItems(String query);

        void applyFilter(String query) {
            // filterItems may return null when nothing matches; filtered still becomes true, so
            // getItemCount then reports zero rows.
            filteredItems = filterItems(query);
            filtered = true;
            notifyDataSetChanged();
        }

        public void setOnItemSelectedListener(ItemSelectListener<T> onItemSelectedListener) {
            this.listener = onItemSelectedListener;
        }

        protected void bindClick(V holder) {
            holder.itemView.setOnClickListener(clickListener);
        }

        public void setSelectedPosition(int selectedPosition) {
            // Both the new row and the previous row are repainted; a negative old position is
            // skipped.
            int oldSelection = this.selectedPosition;
            this.selectedPosition = selectedPosition;
            notifyItemChanged(selectedPosition);
            if (oldSelection >= 0) {
                notifyItemChanged(oldSelection);
            }
        }

        public void setSelection(T selection) {
            // Finds the selection by equals in the current items and stores its adapter position.
            // Null, or a value that is not found, selects position 0. For example, items {A, B, C}
            // with a none row and selection B: the loop stops at 1, and the none shift gives 2.
            T [] items = getCurrentItems();
            if (selection == null) {
                selectedPosition = 0;
                if (items != null) {
                    notifyItemChanged(0);
                }
            } else {
                // With a non-null selection but no items, the previous position is kept and
                // nothing is repainted.
                if (items == null) {
                    return;
                }
                selectedPosition = 0;
                for (T item : items) {
                    if (item.equals(selection)) {
                        break;
                    }
                    selectedPosition++;
                }
                if (selectedPosition >= items.length) {
                    selectedPosition = 0;
                } else if (supportsNone) {
                    selectedPosition++;
                }
                notifyItemChanged(selectedPosition);
            }
        }

        @Override
        public int getItemCount() {
            T [] items = getCurrentItems();
            if (items == null) {
                return 0;
            }
            // For example, five items with a none row give six rows unfiltered, but once filtered
            // only the filtered array's length counts.
            return (!filtered && supportsNone ? 1 : 0) + items.length;
        }

        private final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object tagObj = view.getTag();
                if (tagObj instanceof Integer) {
                    int position = (Integer) tagObj;
                    setSelectedPosition(position);
                    if (listener != null) {
                        T selectedString = null;
                        // A real item is reported by its index in the full array.
                        // ArrayUtils.indexOf compares with equals, so a filtered row maps back to
                        // its original index, and duplicate values map to the first match.
                        if (filtered || getNoneIndex() != position) {
                            selectedString = getItem(position);
                            position = ArrayUtils.indexOf(items, selectedString);
                            listener.onSelected(position, selectedString);
                        } else {
                            // The none row reports index -1 and a null item.
                            listener.onSelected(-1, selectedString);
                        }
                    }
                }
            }
        };
    }
}
