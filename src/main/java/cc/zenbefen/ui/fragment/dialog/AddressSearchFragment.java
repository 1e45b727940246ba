/*
 * Shows a dialog where typing an address runs a debounced Mapbox geocoding lookup and lists the
 * matches, then reports either a tapped match or the typed text to the host. Each text change with
 * at least three characters schedules a search 400 ms later. The posted runnable builds a fresh
 * geocoding request, and its callback turns the features into Address objects and hands them to
 * the adapter. Tapping a row, or confirming from the keyboard, notifies the activity and the
 * parent fragment if either implements AddressSearchListener, then dismisses. The handler is
 * created in onCreateView, and onPause drops any queued or in-flight search.
 */
package cc.zenbefen.ui.fragment.dialog;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.logging.LogHelper;
import app.base.LayoutIds;
import app.base.StringIds;
import app.base.ViewIds;

import cc.zenbefen.ui.fragment.ThemedDialogFragment;
import cc.zenbefen.widget.block.LocationLayout;
import cc.zenbefen.widget.themed.SearchEditText;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.model.additional.Address;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.settings.Picker;
import com.zenbefen.android.util.OSUtil;
import com.mapbox.api.geocoding.v5.MapboxGeocoding;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.api.geocoding.v5.models.GeocodingResponse;
import com.mapbox.core.exceptions.ServicesException;

import org.apache.commons.lang3.ArrayUtils;

import java.util.List;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The search dialog for finding an addresses.
 *
 */
public class AddressSearchFragment extends ThemedDialogFragment {

    /**
     * Bound to the looper of the thread that runs onCreateView; it posts the debounced searches
     * and the delayed focus request, and is emptied of all posted work in onPause.
     */
    private Handler handler;

    /**
     * The most recent geocoding request, kept so that a newer query or onPause can cancel its
     * call.
     */
    private MapboxGeocoding geocoder;

    private SearchEditText searchBar;
    /**
     * Created in createContentView; every result path writes into it, so those paths need the view
     * to exist first.
     */
    private AddressAdapter adapter;
    /**
     * Limits the delayed focus request in onResume to the first resume, not later ones after a
     * pause.
     */
    private boolean firstShow = true;
    /**
     * The single pending debounce task; each qualifying edit replaces it so that only the last one
     * fires.
     */
    private Runnable searchRunnable;

    //---- public interfaces

    /**
     * Listener to get notified when an address was selected from the dialog.
     *
     */
    public interface AddressSearchListener {

        /**
         * Called when an address was selected.
         *
         * @param address the selected address.
         */
        void onAddressSelected(Address address);


        /**
         * Called when the search query was confirmed.
         *
         * @param query the search query.
         */
        void onQueryConfirmed(String query);
    }

    /**
     * The inflated row itself is cast to LocationLayout, so the row layout's root must be that
     * type.
     */
    private static final class AddressViewHolder extends RecyclerView.ViewHolder {

        private LocationLayout locationLayout;

        AddressViewHolder(View itemView) {
            super(itemView);
            locationLayout = (LocationLayout) itemView;
        }

    }

    //---- private interfaces

    private interface OnAddressClickListener {
        void onAddressClick(Address address);
    }
    /**
     * Adapter over a plain Address array, where null means no rows. Each bound row stores its
     * position as a view tag, and one shared click listener reads that tag back to find the tapped
     * address.
     */
    private static final class AddressAdapter extends RecyclerView.Adapter<AddressViewHolder> {

        private Address[] addresses;
        private OnAddressClickListener listener;

        /**
         * Throws when no results are set. Callers pass positions below getItemCount, which is zero
         * in that case.
         */
        private Address getAddress(int position) {
            if (addresses == null) {
                throw new IllegalArgumentException();
            }
            return addresses[position];
        }

        @Override
        public void onBindViewHolder(AddressViewHolder holder, int position) {
            LocationLayout theView = holder.locationLayout;
            theView.setAddress(getAddress(position));
            // The tag lets the shared click listener map a tapped view back to its address;
            // rebinding a recycled view overwrites the tag.
            theView.setTag(position);
        }

        @Override
        public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(LayoutIds.address_search_item, parent, false);
            AddressViewHolder holder = new AddressViewHolder(view);
            LocationLayout layout = holder.locationLayout;
            // Each new row is styled once, with the theme that is current when the row is created.
            layout.onThemeChanged(ThemesManager.getInstance().getCurrentTheme());
            layout.setOnClickListener(clickListener);
            return holder;
        }

        public void setAddresses(Address[] addresses) {
            this.addresses = addresses;
            // Every row is redrawn because the whole array is replaced at once, including by null
            // to clear the list.
            notifyDataSetChanged();
        }

        public void setOnAddressClickListener(OnAddressClickListener onAddressClickListener) {
            this.listener = onAddressClickListener;
        }

        @Override
        public int getItemCount() {
            return addresses == null ? 0 : addresses.length;
        }

        /**
         * Views without an Integer tag are ignored, and nothing happens while no listener is set.
         */
        private final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object tagObj = view.getTag();
                if (tagObj instanceof Integer) {
                    int position = (Integer) tagObj;
                    if (listener != null) {
                        Address address = getAddress(position);
                        listener.onAddressClick(address);
                    }
                }
            }
        };
    }

    //---- Private Logic

    private void confirmQuery() {
        // The raw search text goes to both possible hosts, so the activity, the parent fragment,
        // or both are called, depending on which implement the listener.
        String query = searchBar.getText().toString();

        if (getActivity() instanceof AddressSearchListener) {
            AddressSearchListener listener = (AddressSearchListener) getActivity();
            listener.onQueryConfirmed(query);
        }

        if (getParentFragment() instanceof AddressSearchListener) {
            AddressSearchListener listener = (AddressSearchListener) getParentFragment();
            listener.onQueryConfirmed(query);
        }

        dismiss();
    }

    private void selectAddress(Address address) {
        // The keyboard is hidden before the hosts are notified and the dialog is dismissed.
        OSUtil.hideKeyboardFromView(getActivity(), searchBar);

        if (getActivity() instanceof AddressSearchListener) {
            AddressSearchListener listener = (AddressSearchListener) getActivity();
            listener.onAddressSelected(address);
        }

        if (getParentFragment() instanceof AddressSearchListener) {
            AddressSearchListener listener = (AddressSearchListener) getParentFragment();
            listener.onAddressSelected(address);
        }

        dismiss();
    }

    private View createContentView(LayoutInflater layoutInflater) {
        // Inflated without a parent; the dialog fragment attaches the returned view itself.
        View parentLayout = layoutInflater.inflate(LayoutIds.fr_search_address, null);


        //setting title
        ThemedToolbar toolbar = parentLayout.findViewById(ViewIds.toolbar);
        toolbar.showCloseIcon();
        toolbar.setTitle(StringIds.title_address_search);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The allowing-state-loss variant lets the close icon work even after the state
                // has been saved.
                dismissAllowingStateLoss();
            }
        });

        searchBar = parentLayout.findViewById(ViewIds.search_bar);
        if (getArguments() != null) {
            // The prefilled query is set before the text watcher is attached, so it does not start
            // a search by itself.
            searchBar.setText(getArguments().getString("query"));
        }
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String query = editable.toString();
                //cancelling or scheduling a search
                if (query.length() < 3) {
                    // Below three characters, only the queued search is removed; a call already in
                    // flight still runs, and the rows already shown are left as they are.
                    if (searchRunnable != null) {
                        handler.removeCallbacks(searchRunnable);
                    }
                } else {
                    // For example, typing "Mai" schedules a search; if "n" follows within 400 ms,
                    // that search is replaced and only "Main" is geocoded.
                    scheduleSearch(query);
                }
            }
        });

        // Appends a 500-character cap to the search bar's existing filters instead of replacing
        // them.
        searchBar.setFilters(ArrayUtils.add(searchBar.getFilters(), new InputFilter.LengthFilter(500)));
        searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any of these four editor actions confirms the typed text. Other actions return
                // false and fall through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NONE
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    confirmQuery();
                    return true;
                }
                return false;
            }
        });

        Context context = layoutInflater.getContext();
        RecyclerView wheelView = parentLayout.findViewById(ViewIds.wheel);
        wheelView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The adapter starts with no addresses, so the list stays empty until the first search
        // returns.
        adapter = new AddressAdapter();
        adapter.setOnAddressClickListener(new OnAddressClickListener() {
            @Override
            public void onAddressClick(Address address) {
                selectAddress(address);
            }
        });
        wheelView.setAdapter(adapter);

        return parentLayout;
    }

    /**
     * Covers both stages: the request already sent and the runnable still waiting on the handler.
     */
    private void cancelPendingSearch() {
        cancelGeocoder();
        if (searchRunnable != null) {
            handler.removeCallbacks(searchRunnable);
        }
    }

    private void cancelGeocoder() {
        if (geocoder != null) {
            geocoder.cancelCall();
        }
    }

    private void geocode(final String query) {
        // The previous call is cancelled before the field is replaced by the new request.
        if (geocoder != null) {
            geocoder.cancelCall();
        }

        try {
            // A new request is built for every query; the access token and base URL come from
            // string resources.
            MapboxGeocoding.Builder builder = MapboxGeocoding.builder();
            builder.accessToken(getString(StringIds.mapbox_api_key));
            builder.baseUrl(getString(com.newpalahsu.ttt.R.string.geocoding_base_url));
            builder.query(query);
            geocoder = builder.build();
            geocoder.enableDebug(true);

            geocoder.enqueueCall(new Callback<GeocodingResponse>() {
                @Override
                public void onResponse(Call<GeocodingResponse> call, Response<GeocodingResponse> response) {
                    // A missing body, as Retrofit returns for a non-success HTTP response, is
                    // treated the same as an empty feature list.
                    if (response.body() != null) {
                        List<CarmenFeature> features = response.body().features();
                        int size = features.size();
                        if (size > 0) {
                            // Features are copied in response order, so three features give a
                            // three-element array with the first feature in row 0.
                            Address[] addresses = new Address[size];

                            int i = 0;
                            for (CarmenFeature feature : features) {
                                addresses[i++] = new Address(feature);
                            }
                            showResults(addresses);
                        } else {
                            notifyNoResults();
                        }

                    } else {
                        notifyNoResults();
                    }
                }

                @Override
                public void onFailure(Call<GeocodingResponse> call, Throwable t) {
                    // Any failure the call reports clears the list.
                    notifyError();
                }
            });
        } catch (ServicesException se) {
            // Building the request can throw ServicesException; it is logged and then handled like
            // a failed call.
            LogHelper.logError("AddressSearch", "makeGeocodeSearch", se);
            notifyError();
        }
    }

    /**
     * Debounce: each call drops the previous runnable, so geocode runs only after 400 ms pass with
     * no further qualifying edit.
     */
    private void scheduleSearch(final String query) {
        if (searchRunnable != null) {
            handler.removeCallbacks(searchRunnable);
        }
        searchRunnable = new Runnable() {
            @Override
            public void run() {
                geocode(query);
            }
        };
        handler.postDelayed(searchRunnable, 400);
    }

    //---- Public Logic

    public static AddressSearchFragment newInstance(String query) {
        AddressSearchFragment fragment = new AddressSearchFragment();

        // The query is kept in the arguments so that it survives recreation; createContentView
        // puts it back into the search bar.
        Bundle args = new Bundle(1);
        args.putString("query", query);
        fragment.setArguments(args);

        return fragment;
    }

    //---- End Public Logic

    //---- Result logic

    private void notifyNoResults() {
        // No-results and errors both just empty the list, so the screen looks the same in either
        // case.
        adapter.setAddresses(null);
    }

    private void notifyError() {
        adapter.setAddresses(null);
    }

    private void showResults(Address[] addresses) {
        adapter.setAddresses(addresses);
    }

    //---- End Result logic

    //---- Dialog

    @Override
    protected void applyThemeExtras(View rootView, AppTheme appTheme) {
        super.applyThemeExtras(rootView, appTheme);

        // The overlay is optional in the layout. When it is present, it is tinted with the picker
        // background; SRC_ATOP paints only over the image's existing pixels.
        ImageView overlay = rootView.findViewById(ViewIds.overlay);
        if (overlay != null) {
            Picker pickerSettings = appTheme.widgetSettings.picker;
            overlay.setColorFilter(pickerSettings.getBackgroundColor(appTheme), PorterDuff.Mode.SRC_ATOP);
        }
    }

    //---- Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemesManager themesManager = ThemesManager.getInstance();
        // Picks the app's dialog theme without a title bar; setStyle has to run before the dialog
        // is created, which is why it sits in onCreate.
        setStyle(STYLE_NO_TITLE, themesManager.getDialogThemeId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = createContentView(inflater);
        // Nothing in createContentView posts to the handler; the text watcher uses it only on
        // later edits, after this assignment.
        handler = new Handler();
        return contentView;
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelGeocoder();
        // Together with the removal of all callbacks below, this means that no search or focus
        // runnable fires while the fragment is paused.
        cancelPendingSearch();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested 100 ms after the first resume only; later resumes leave focus alone.
        if (firstShow) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchBar.requestFocus();
                }
            }, 100);
            firstShow = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizes the dialog window on every start, after the base class has made the dialog.
        fitDialogToScreen(this);
    }

    //---- End Lifecycle

}
