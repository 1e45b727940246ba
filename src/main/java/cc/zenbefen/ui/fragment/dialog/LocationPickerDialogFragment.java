/*
 * Shows a searchable list of organization locations in a picker built on SearchListPickerFragment.
 * The overridden hooks supply the title, items, selection and adapter from the arguments written
 * by the two factories. LocationAdapter binds each row to a LocationLayout and filters rows by
 * query text. Picks, and taps on an optional add action, go to LocationPickerListener, looked up
 * on the activity first and then on the parent fragment.
 */
package cc.zenbefen.ui.fragment.dialog;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.base.LayoutIds;
import app.base.ViewIdResources;
import app.base.ViewIds;

import cc.zenbefen.widget.block.LocationLayout;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.model.organization.OrgLocation;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

public class LocationPickerDialogFragment extends SearchListPickerFragment<OrgLocation, LocationPickerDialogFragment.LocationViewHolder> {

    private ThemedToolbar toolbar;

    /**
     * Read from the create_support argument in setupToolbar. Only newInstanceWithCreate can set
     * it; otherwise it stays false.
     */
    private boolean createSupport;

    public static LocationPickerDialogFragment newInstance(String title, OrgLocation[] items, OrgLocation selectedItem) {
        LocationPickerDialogFragment fragment = new LocationPickerDialogFragment();
        Bundle args = new Bundle(3);
        args.putString("title", title);
        args.putParcelableArray("items", items);
        args.putParcelable("selection", selectedItem);
        fragment.setArguments(args);
        return fragment;
    }

    public static LocationPickerDialogFragment newInstanceWithCreate(String title, OrgLocation[] items, OrgLocation selectedItem, boolean createSupport) {
        LocationPickerDialogFragment fragment = new LocationPickerDialogFragment();
        Bundle args = new Bundle(4);
        args.putString("title", title);
        args.putParcelableArray("items", items);
        args.putParcelable("selection", selectedItem);
        args.putBoolean("create_support", createSupport);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void applyThemeExtras(View windowView, AppTheme appTheme) {
        super.applyThemeExtras(windowView, appTheme);

        // findItem returns null unless the add menu was inflated in setupToolbar. mutate() keeps
        // the color filter on this icon's own drawable state rather than on state shared with
        // other users of the same drawable resource.
        MenuItem addItem = toolbar.getMenu().findItem(ViewIds.action_add);
        if (addItem != null) {
            addItem.getIcon().mutate().setColorFilter(toolbar.getIconColor(), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    protected SearchPickerAdapter<OrgLocation, LocationViewHolder> createAdapter(boolean supportsNone) {
        return new LocationAdapter(supportsNone);
    }

    @Override
    protected String getTitle() {
        return getArguments().getString("title");
    }

    @Override
    protected boolean supportsNone() {
        // Neither factory writes none_support, so fragments built by them get true.
        return getArguments().getBoolean("none_support", true);
    }

    @Override
    void setupToolbar(ThemedToolbar toolbar) {
        super.setupToolbar(toolbar);

        this.toolbar = toolbar;
        this.toolbar.showCloseIcon();

        if (getArguments() != null) {
            createSupport = getArguments().getBoolean("create_support", false);
        }

        // The menu and its listener are set only when create_support is true. The add action
        // returns true once handled, and a host that implements neither listener gets no call.
        if (createSupport) {
            this.toolbar.inflateMenu(ViewIdResources.locations_picker);
            this.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == ViewIds.action_add) {
                        if (getActivity() instanceof LocationPickerListener) {
                            ((LocationPickerListener) getActivity()).onAddClicked();
                        } else if (getParentFragment() instanceof LocationPickerListener) {
                            ((LocationPickerListener) getParentFragment()).onAddClicked();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    protected OrgLocation[] getItems() {
        Parcelable[] items = getArguments().getParcelableArray("items");
        // The bundle returns a Parcelable[], which cannot be cast to OrgLocation[]. copyOf builds
        // a new array of the right type and would throw ArrayStoreException for any element of
        // another type. A missing key yields null.
        return items == null ? null : Arrays.copyOf(items, items.length, OrgLocation[].class);
    }

    @Override
    protected OrgLocation getSelection() {
        return (OrgLocation) getArguments().getParcelable("selection");
    }

    /**
     * Activity first, then parent fragment. When neither implements LocationPickerListener, the
     * pick is not reported.
     */
    @Override
    protected void onItemSelected(int index, OrgLocation item) {
        if (getActivity() instanceof LocationPickerListener) {
            ((LocationPickerListener) getActivity()).onLocationSelected(index, item);
        } else if (getParentFragment() instanceof LocationPickerListener) {
            ((LocationPickerListener) getParentFragment()).onLocationSelected(index, item);
        }
    }

    /**
     * Casts the row view to LocationLayout, so the item layout must inflate to that type.
     */
    static final class LocationViewHolder extends RecyclerView.ViewHolder {

        private LocationLayout layout;

        LocationViewHolder(View itemView) {
            super(itemView);
            layout = (LocationLayout) itemView;
        }
    }

    static final class LocationAdapter extends SearchPickerAdapter<OrgLocation, LocationPickerDialogFragment.LocationViewHolder> {

        private LocationAdapter(boolean supportsNone) {
            super(supportsNone);
        }

        @Override
        public void onBindViewHolder(LocationPickerDialogFragment.LocationViewHolder holder, int position) {
            LocationLayout view = holder.layout;

            // The none row, when present, sits at getNoneIndex, and every other position is bound
            // to its item. The highlight follows getSelectedPosition, whichever kind of row it
            // lands on.
            if (getNoneIndex() == position) {
                view.showNone();
            } else {
                view.setOrgLocation(getItem(position));
            }

            view.setSelected(position == getSelectedPosition());
            bindTag(holder, position);
        }

        @Override
        public LocationPickerDialogFragment.LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(LayoutIds.address_search_item, parent, false);

            LocationPickerDialogFragment.LocationViewHolder holder = new LocationPickerDialogFragment.LocationViewHolder(itemView);
            // The theme is applied once, from the current theme, when the holder is created, not
            // on each bind.
            holder.layout.onThemeChanged(ThemesManager.getInstance().getCurrentTheme());

            bindClick(holder);

            return holder;
        }

        /**
         * A filter shorter than three characters, a null item list, or no match all give null.
         * Matching uses OrgLocation.query and keeps list order, growing the result by one array
         * copy per match. For example, filter "mai" matching items 2 and 5 yields the two-element
         * array [item2, item5].
         */
        @Override
        protected OrgLocation[] filterItems(String filter) {
            OrgLocation[] locations = getAllItems();

            if (locations != null && filter.length() >= 3) {
                OrgLocation[] result = null;
                for (OrgLocation location : locations) {
                    if (location.query(filter)) {
                        if (result == null) {
                            result = new OrgLocation[] {location};
                        } else {
                            result = ArrayUtils.add(result, location);
                        }
                    }
                }
                if (result == null) {
                    return null;
                } else {
                    return result;
                }
            }

            return null;
        }

    }

    /**
     * onAddClicked can fire only when create support has put the add action on the toolbar.
     */
    public interface LocationPickerListener {
        void onLocationSelected(int index, OrgLocation location);
        void onAddClicked();
    }
}
