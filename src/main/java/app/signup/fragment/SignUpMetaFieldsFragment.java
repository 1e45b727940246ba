/*
 * Walks the user through sign-up fields one child fragment at a time, then hands the filled fields
 * to the host activity. Each step's fragment is put on the child back stack, tagged with its
 * index. A back-stack listener therefore derives currentStep, the progress bar and the counter
 * from the entry count. onSubmit stores the child's value on the current field, then either shows
 * the next step or, after the last one, flattens field groups and calls onMetaFieldsLoaded.
 */
package app.signup.fragment;

import android.graphics.Outline;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.AppSettings;
import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.ShadowStyle;

import app.metafield.ContactMetaFieldFragment;
import app.metafield.LocationMetaFieldFragment;
import app.metafield.MetaFieldFragment;
import app.metafield.MetaFieldPickerFragment;
import app.metafield.MetaFieldSubmitListener;
import app.metafield.SimpleMetaFieldFragment;
import app.resources.ids.LayoutIds;
import app.resources.ids.ViewIds;
import app.resources.ids.ResDimen;
import app.resources.ids.AppStringRes;
import app.signup.meta.AddressSignUpFields;
import app.signup.meta.ChoiceSignUpField;
import app.signup.meta.NameSignUpFields;
import app.signup.meta.SignUpField;
import app.signup.meta.SignUpFieldGroup;

public class SignUpMetaFieldsFragment extends SignUpBaseFragment implements MetaFieldSubmitListener {

    /**
     * Empty until onViewCreated reads the arguments; with no fields, no step is ever shown.
     */
    private SignUpField[] metaFields = new SignUpField[0];

    /**
     * Index in metaFields of the step on screen; the listener sets it to the back-stack count
     * minus one.
     */
    private int currentStep;

    private View stepsLayout;
    private ThemedTextView stepsCounter;
    private ProgressBar stepsProgress;

    /**
     * Picks the editor by field class: address, name and choice fields get dedicated fragments,
     * and any other field gets the simple one.
     */
    private MetaFieldFragment<? extends AppSettings.SignUpMetaField> createMetaFieldFragment(int index) {
        SignUpField field = metaFields[index];

        if (field instanceof AddressSignUpFields) {
            return LocationMetaFieldFragment.newInstance((AddressSignUpFields) field);
        } else if (field instanceof NameSignUpFields) {
            return ContactMetaFieldFragment.newInstance((NameSignUpFields) field);
        } else if (field instanceof ChoiceSignUpField) {
            return MetaFieldPickerFragment.createWithMetaField((ChoiceSignUpField) field);
        }

        return SimpleMetaFieldFragment.newInstance(field);
    }

    private void showStep(int step) {
        String tag = String.valueOf(step);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(ViewIds.layout_fr_metafield, createMetaFieldFragment(step), tag);
        // Putting each step on the back stack lets back navigation return to the previous field,
        // and the step count is derived from these entries.
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    /**
     * Fields travel as a parcelable array in the arguments; onViewCreated copies them into a
     * SignUpField array.
     */
    public static SignUpMetaFieldsFragment newInstance(SignUpField[] fields) {
        SignUpMetaFieldsFragment fragment = new SignUpMetaFieldsFragment();
        Bundle bundle = new Bundle(1);
        bundle.putParcelableArray("metaFields", fields);
        fragment.setArguments(bundle);

        return fragment;
    }

    //--------------- meta fields logic --------------------------------------------------

    @Override
    protected void applyThemeExtras(View root, AppTheme appTheme) {
        super.applyThemeExtras(root, appTheme);

        stepsLayout.setBackgroundColor(appTheme.parseColor(appTheme.header.getBackgroundColor()));
        ShadowStyle shadowStyle = appTheme.getShadowStyle(appTheme.header.getShadow());
        // A theme without a header shadow style gets zero elevation.
        stepsLayout.setElevation(shadowStyle == null ? 0 : shadowStyle.getElevation(requireContext()));

        ProvisioningStyle.DeviceSetupScreenStyle screenStyle = appTheme.provisioning.getDeviceSetupScreenStyle();
        stepsCounter.applyTextStyle(appTheme, screenStyle.getStepTextStyle());

        float radius = OSUtil.dpToPxFloat(getResources().getDimension(ResDimen.horizontal_progress_height), requireContext());
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setCornerRadius(radius);
        bgDrawable.setColor(appTheme.parseColor(screenStyle.getProgressBarBgColor(), screenStyle.getProgressBarBgAlpha()));

        GradientDrawable fgDrawable = new GradientDrawable();
        fgDrawable.setCornerRadius(radius);
        fgDrawable.setColor(appTheme.parseColor(screenStyle.getProgressBarProgressColor(), screenStyle.getProgressBarProgressAlpha()));
        // Clipping the foreground horizontally from the start makes its drawn width follow the
        // progress level.
        ClipDrawable clipDrawable = new ClipDrawable(fgDrawable, Gravity.START, ClipDrawable.HORIZONTAL);

        stepsProgress.setIndeterminate(false);
        stepsProgress.setBackground(bgDrawable);
        stepsProgress.setProgressDrawable(clipDrawable);
    }

    @Override
    public void onSubmit(SignUpField data) {
        // Example: with three fields, a submit at step 0 stores the value and shows step 1; a
        // submit at step 2 makes currentStep 3 and ends the flow.
        SignUpField currentField = metaFields[currentStep];
        currentField.setValue(data.getValue());

        currentStep++;
        if (currentStep < metaFields.length) {
            showStep(currentStep);
        } else {
            // flatten field groups into a single array of fields
            SignUpField[] fields = new SignUpField[0];
            // A group adds all its inner fields in place and a plain field adds itself, so output
            // order follows the steps; a two-field group followed by one plain field yields three
            // entries.
            for (SignUpField field : metaFields) {
                if (field instanceof SignUpFieldGroup) {
                    fields = org.apache.commons.lang3.ArrayUtils.addAll(fields, ((SignUpFieldGroup) field).getFields());
                } else {
                    fields = org.apache.commons.lang3.ArrayUtils.add(fields, field);
                }
            }
            // Without a SignUpCallbacks host, the collected fields are not delivered.
            if (requireActivity() instanceof SignUpCallbacks) {
                ((SignUpCallbacks) requireActivity()).onMetaFieldsLoaded(fields);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.fr_sign_up_partner_metafields, container, false);

        stepsLayout = root.findViewById(ViewIds.layout_steps);
        stepsLayout.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline covers only the lower half of the bar, so the elevation shadow is
                // drawn from that half.
                outline.setRect(view.getLeft(), view.getHeight() / 2, view.getRight(), view.getHeight());
            }
        });

        stepsCounter = stepsLayout.findViewById(ViewIds.steps_counter);
        stepsProgress = stepsLayout.findViewById(ViewIds.steps_progress);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When arguments exist they replace saved state, so a fragment made by newInstance always
        // reads its fields from the arguments.
        Bundle args = getArguments();
        if (args != null) {
            savedInstanceState = args;
        }

        if (savedInstanceState != null) {
            Parcelable[] metaFields = savedInstanceState.getParcelableArray("metaFields");
            if (metaFields != null) {
                this.metaFields = new SignUpField[metaFields.length];
                System.arraycopy(metaFields, 0, this.metaFields, 0, metaFields.length);
            }
        }

        // Registered before the first showStep, so committing step 0 also updates the counter and
        // progress.
        FragmentManager.OnBackStackChangedListener stepsListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Example: with two entries on the child back stack, step is 2, currentStep
                // becomes 1, progress is 2 and the counter reads 2 of the max.
                int step = getChildFragmentManager().getBackStackEntryCount();
                currentStep = step - 1;
                stepsProgress.setProgress(step);
                stepsCounter.setText(getString(AppStringRes.prompt_setup_device_steps,
                        step, stepsProgress.getMax()));
            }
        };
        getChildFragmentManager().addOnBackStackChangedListener(stepsListener);

        // The max equals the number of fields, so the bar fills completely at the last step.
        if (metaFields.length > 0) {
            stepsProgress.setMax(metaFields.length);
            // An empty back stack means a first start, so step 0 is shown; otherwise the child
            // fragments were restored and only currentStep and the indicators need refreshing.
            if (getChildFragmentManager().getBackStackEntryCount() == 0) {
                currentStep = 0;
                showStep(currentStep);
            } else {
                stepsListener.onBackStackChanged();
            }
        }
    }

}
