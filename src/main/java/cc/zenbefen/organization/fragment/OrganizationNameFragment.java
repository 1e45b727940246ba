/*
 * Lets the user rename the current organization: onViewCreated prefills the field with the
 * organization's name, and a done, go or IME_NULL editor action validates it, sends an update
 * action followed by a get action for the organization, and leaves the screen. The keyboard is
 * raised on every resume and hidden by exitScreen, which both the back arrow and a valid submit
 * use. An empty name keeps the screen open with the error message set up in onCreateView.
 */
package cc.zenbefen.organization.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.ui.ids.StringResources;
import app.organization.databinding.FrOrganizationEditNameBinding;
import cc.zenbefen.ui.fragment.ServerActionFragment;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.organization.Organization;
import com.zenbefen.android.model.protocol.action.organization.GetOrganizationAction;
import com.zenbefen.android.model.protocol.action.organization.UpdateOrganizationAction;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.util.OSUtil;

/**
 * Fragment is used to edit the organization name.
 */
public class OrganizationNameFragment extends ServerActionFragment {

    private FrOrganizationEditNameBinding binding;

    /**
     * Exit screen
     */
    private void exitScreen() {
        // Hides the keyboard before popping the back stack, so it is not left open after this
        // screen is gone.
        OSUtil.hideKeyboardFromView(requireActivity(), binding.nameInput.getEditText());
        getFragmentManager().popBackStack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FrOrganizationEditNameBinding.inflate(inflater, container, false);

        binding.toolbar.showBackArrow();
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitScreen();
            }
        });

        binding.nameInput.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        binding.nameInput.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        binding.nameInput.setRequired(true);
        // The empty-name message fills the organization-name label into a generic empty-field
        // template.
        binding.nameInput.setEmptyError(getString(StringResources.error_generic_empty, getString(StringResources.prompt_org_name)));
        binding.nameInput.setHint(StringResources.hint_name);
        binding.nameInput.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any of the three action ids counts as submit; other actions return false so the
                // default handling still applies.
                if ((actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_NULL)) {
                    // An invalid name sends nothing and keeps the screen open, yet the action is
                    // still consumed.
                    if (binding.nameInput.validate() == null) {
                        Organization organization = UserProfile.INSTANCE.getOrganization();
                        // Without a loaded organization nothing is sent, but the screen still
                        // exits.
                        if (organization != null) {
                            OrganizationNameFragment.this.sendAction(
                                    new UpdateOrganizationAction(organization, binding.nameInput.getText())
                            );
                            // Sent right after the update so the organization is requested again
                            // following the rename.
                            OrganizationNameFragment.this.sendAction(new GetOrganizationAction());
                        }
                        // Leaves at once, without waiting for any server response.
                        exitScreen();
                    }
                    return true;
                }
                return false;
            }
        });

        //consume all touches so they do not reach the views below
        binding.getRoot().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Raises the keyboard on each resume so the name can be edited straight away.
        OSUtil.showKeyboard(binding.nameInput.getEditText(), requireActivity().getWindow());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Organization organization = UserProfile.INSTANCE.getOrganization();
        if (organization != null) {
            binding.nameInput.setText(organization.getName());
        }

        AppTheme theme = ThemesManager.getInstance().getCurrentTheme();
        // The icon color is read from the provisioning section of the current theme.
        binding.icon.setTextColor(theme.parseColor(theme.provisioning.getIconColor()));
    }
}
