/*
 * Shows a dialog list of sun-relative time options, with a two-segment switch that flips the list
 * between sunrise and sunset wording. The caller passes format strings that hold a "%s";
 * buildItems fills that slot with the lowercased sunrise or sunset word whenever the list is built
 * or the switch changes. The sunrise flag is read from the arguments in onCreateView before
 * super.onCreateView runs. onViewCreated relies on sunsetSwitch having been set by inflateLayout.
 * Choosing a row reports the current flag, the position and the text to the host activity and to
 * the parent fragment, whichever of them implements SunsetTimeListener.
 */
package app.automation.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.StateSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutRes;
import app.resources.StringRes;
import app.resources.ViewIds;

import cc.zenbefen.ui.fragment.dialog.SearchListPickerFragment;
import cc.zenbefen.widget.themed.SegmentedTextSwitch;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.Picker;

import java.util.Locale;

public class SunsetTimePickerFragment extends SearchListPickerFragment<String, SunsetTimePickerFragment.TimeViewHolder> {

    /**
     * Set in inflateLayout; onViewCreated uses it, so it must not be touched before the layout is
     * inflated.
     */
    private SegmentedTextSwitch sunsetSwitch;
    /**
     * Current switch state, with true meaning sunrise; it is passed back with every selection so
     * the receiver knows which event the row refers to.
     */
    private boolean sunrise;

    /**
     * Each item is used as a String.format pattern, for example "1 hour before %s" with sunrise
     * false becomes "1 hour before sunset". Lowercasing with Locale.ENGLISH keeps the result
     * independent of the device locale's casing rules. The result has the same length and order as
     * the "items" array from newInstance, so a position means the same offset in both modes.
     */
    private String[] buildItems(boolean sunrise) {
        String[] items = getArguments().getStringArray("items");
        String sunrusetStr = getResources().getString(sunrise ? StringRes.sunrise : StringRes.sunset).toLowerCase(Locale.ENGLISH);

        String[] resultItems = new String[items.length];
        int index = 0;
        for (String item : items) {
            resultItems[index] = String.format(Locale.ENGLISH, item, sunrusetStr);
            index++;
        }

        return resultItems;
    }

    /**
     * The root of the inflated item layout is cast straight to TextView, so that layout's root
     * view has to be a TextView.
     */
    static final class TimeViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        TimeViewHolder(View itemView) {
            super(itemView);

            textView = (TextView) itemView;
        }
    }

    @Override
    protected String[] getItems() {
        return buildItems(sunrise);
    }

    /**
     * "selection" is absent when newInstance got an out-of-range index, and the default of 0 then
     * selects the first row.
     */
    @Override
    protected String getSelection() {
        return getAdapter().getItem(getArguments().getInt("selection", 0));
    }

    @Override
    protected boolean supportsNone() {
        return false;
    }

    @Override
    protected boolean isSearchEnabled() {
        return false;
    }

    /**
     * The text and colors are captured once, from the theme that is current when the adapter is
     * constructed.
     */
    static final class SunsetTimeAdapter extends SearchPickerAdapter<String, TimeViewHolder> {

        private int primaryColor;
        private int textColor;

        private TextStyle textStyle;

        private SunsetTimeAdapter(boolean supportsNone) {
            super(supportsNone);
            applyTheme(ThemesManager.getInstance().getCurrentTheme());
        }

        /**
         * The text style is copied from the picker widget settings. primaryColor is used for the
         * selected row and textColor for every other row.
         */
        protected void applyTheme(AppTheme appTheme) {
            Picker widgetStyle = appTheme.widgetSettings.picker;

            textStyle = new TextStyle(appTheme.getTextStyle(widgetStyle.getPinTypeTextStyle()));

            primaryColor = appTheme.getPrimaryColor();

            textColor = appTheme.parseColor(textStyle.getColor(), textStyle.getAlpha());
        }

        /**
         * Search is turned off by isSearchEnabled, and no filtered list is produced here.
         */
        @Override
        protected String[] filterItems(String query) {
            return null;
        }

        @Override
        public void onBindViewHolder(TimeViewHolder holder, int position) {
            TextView shortName = holder.textView;

            // Shows the none label when the position is the base adapter's none row; otherwise it
            // shows the filled-in item text.
            if (getNoneIndex() == position) {
                shortName.setText(StringRes.none);
            } else {
                String item = getItem(position);
                shortName.setText(item);
            }

            // The selected state drives the ColorStateList built in onCreateViewHolder, which
            // paints only the chosen row in the primary color.
            shortName.setSelected(position == getSelectedPosition());

            bindTag(holder, position);
        }

        @Override
        public TimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View itemView = inflater.inflate(LayoutRes.timezone_item, parent, false);
            TimeViewHolder viewHolder = new TimeViewHolder(itemView);

            ThemesManager themesManager = ThemesManager.getInstance();
            TextView textView = viewHolder.textView;
            // START keeps the text aligned to the reading direction, and CENTER_VERTICAL centers
            // it in the row height.
            textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            ThemedTextView.applyStyle(textView, themesManager.getCurrentTheme(), textStyle);
            // A ColorStateList uses the first state set that matches, so state_selected has to
            // come before WILD_CARD. In the reverse order every row would get textColor.
            textView.setTextColor(new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_selected},
                            StateSet.WILD_CARD
                    },
                    new int[]{
                            primaryColor,
                            textColor
                    }));
            bindClick(viewHolder);

            return viewHolder;
        }
    }

    @Override
    protected SearchPickerAdapter<String, SunsetTimePickerFragment.TimeViewHolder> createAdapter(boolean supportsNone) {
        return new SunsetTimeAdapter(supportsNone);
    }

    @Override
    protected String getTitle() {
        return getArguments().getString("title");
    }

    @Override
    protected View inflateLayout(LayoutInflater inflater) {
        // There is no parent here, so the view is inflated without a root and the base fragment
        // attaches it.
        View contentView = inflater.inflate(LayoutRes.fr_sunset_time_picker, null, false);

        sunsetSwitch = contentView.findViewById(ViewIds.switch_time);
        // The segment order (0 = sunrise, 1 = sunset) has to match setSelectedIndex and the
        // listener in onViewCreated.
        sunsetSwitch.setItemResources(
                new int[]{
                        StringRes.sunrise,
                        StringRes.sunset
                }
        );

        return contentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defaults to sunrise when the caller did not set the flag.
        sunrise = getArguments().getBoolean("sunrise", true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sets the segment from the flag before the listener is attached.
        sunsetSwitch.setSelectedIndex(sunrise ? 0 : 1);
        sunsetSwitch.setOnSelectionChangedListener(new SegmentedTextSwitch.TextSelectionListener() {
            @Override
            public void onSelectionChanged(int selectedIndex) {
                // Switching only rebuilds the wording; row positions stay the same, so a selected
                // position still refers to the same offset.
                sunrise = selectedIndex == 0;
                getAdapter().setItems(buildItems(sunrise));
            }
        });
    }

    /**
     * The activity and the parent fragment are both notified if both implement SunsetTimeListener.
     */
    @Override
    protected void onItemSelected(int position, String item) {
        if (getActivity() instanceof SunsetTimeListener) {
            ((SunsetTimeListener) getActivity()).onTimeSelected(sunrise, position, item);
        }
        if (getParentFragment() instanceof SunsetTimeListener) {
            ((SunsetTimeListener) getParentFragment()).onTimeSelected(sunrise, position, item);
        }
    }

    public interface SunsetTimeListener {
        void onTimeSelected(boolean sunrise, int position, String item);
    }

    /**
     * Stores the title, items, sunrise flag and, only when 0 <= selection < items.length, the
     * selection. For example, selection -1 with 31 items stores no selection, and getSelection
     * falls back to row 0.
     */
    public static SunsetTimePickerFragment newInstance(Context context, String[] items, boolean sunrise, int selection) {
        SunsetTimePickerFragment fragment = new SunsetTimePickerFragment();

        Bundle args = new Bundle(3);
        args.putString("title", context.getString(StringRes.eventor_hint_select_time));
        args.putStringArray("items", items);
        if (selection >= 0 && selection < items.length) {
            args.putInt("selection", selection);
        }
        args.putBoolean("sunrise", sunrise);

        fragment.setArguments(args);
        return fragment;
    }

}
