package app.automation.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.widget.block.TitleSubtitleBlock;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.newpalahsu.ttt.R;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.automation.Automation;
import com.zenbefen.android.model.automation.RuleType;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeColor;

/**
 * Offers the rule types time of day, sun time and datastream. The choice goes to the host
 * activity, to the parent fragment, or to both.
 */
public class RulesListFragment extends AutomationCoverFragment {

    private ThemedTextView promptSelect;

    private TitleSubtitleBlock timeOfDayBlock;
    private TitleSubtitleBlock sunsetBlock;
    private TitleSubtitleBlock dataStreamBlock;

    /**
     * A host implementing this also has to handle cover clicks, because it extends
     * CoverClickListener.
     */
    public interface RulesListCallback extends CoverClickListener {
        void onRuleTypeSelected(RuleType ruleType);
    }

    public static RulesListFragment newInstance(Automation automation) {
        RulesListFragment fragment = new RulesListFragment();
        Bundle args = new Bundle(2);
        args.putParcelable("automation", automation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void applyThemeExtras(View view, AppTheme theme) {
        super.applyThemeExtras(view, theme);

        // The base title style is applied first, and then its text color is overridden with the
        // primary color.
        promptSelect.applyThemedStyle(theme, theme.provisioning.getTitleTextStyle());
        promptSelect.setTextColor(ThemeColor.PRIMARY.colorOf(theme));

        int backgroundColor;
        // The blocks use the theme's light color on light themes and its dark color otherwise.
        if (theme.isLight()) {
            backgroundColor = theme.getLightColor();
        } else {
            backgroundColor = theme.getDarkColor();
        }

        timeOfDayBlock.setTitleColorStyle(ThemeColor.PRIMARY);
        timeOfDayBlock.setIconColorStyle(ThemeColor.SECONDARY);
        timeOfDayBlock.setBackgroundColor(backgroundColor);

        sunsetBlock.setTitleColorStyle(ThemeColor.PRIMARY);
        sunsetBlock.setIconColorStyle(ThemeColor.SECONDARY);
        sunsetBlock.setBackgroundColor(backgroundColor);

        dataStreamBlock.setTitleColorStyle(ThemeColor.PRIMARY);
        dataStreamBlock.setIconColorStyle(ThemeColor.SECONDARY);
        dataStreamBlock.setBackgroundColor(backgroundColor);
    }

    /**
     * The activity and the parent fragment are each notified if they implement the callback.
     * Neither one is required, and with neither the click does nothing.
     */
    private void notifyRuleTypeSelected(RuleType ruleType) {
        if (getActivity() instanceof RulesListCallback) {
            ((RulesListCallback) getActivity()).onRuleTypeSelected(ruleType);
        }
        if (getParentFragment() instanceof RulesListCallback) {
            ((RulesListCallback) getParentFragment()).onRuleTypeSelected(ruleType);
        }
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null (which
     * is the default implementation).  This will be called between
     * {@link #onCreate(Bundle)} and {@link #onActivityCreated(Bundle)}.
     *
     * <p>If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_automation_rules_list, container, false);

        promptSelect = view.findViewById(R.id.prompt_select);

        timeOfDayBlock = view.findViewById(R.id.action_time_of_day);
        timeOfDayBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyRuleTypeSelected(RuleType.TIME);
            }
        });

        sunsetBlock = view.findViewById(R.id.action_suntime);
        sunsetBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyRuleTypeSelected(RuleType.SUNSET);
            }
        });

        dataStreamBlock = view.findViewById(R.id.action_datastream);
        dataStreamBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyRuleTypeSelected(RuleType.DS);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The datastream trigger is hidden unless the profile enables it. This is checked once per
        // view creation, so a later change shows only after the view is recreated.
        if (!UserProfile.INSTANCE.isAutomationDSTriggerEnabled()) {
            dataStreamBlock.setVisibility(View.GONE);
        }
    }

}
