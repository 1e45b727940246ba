/*
 * Builds a screen that collects an email, a name and a role, validates the two text fields and
 * sends an InviteUserAction for the selected organization through the ServerActionFragment base.
 * The three role switch segments map to role ids by index plus one, and each switch change looks
 * up that Role in the current organization and refreshes the permission list through
 * updateRoleSelection. The chosen role is the only state kept across recreation: it is saved under
 * a bundle key and restored in onViewCreated. Server replies arrive in onResponse, where a
 * UserResponse success closes the screen with a snackbar, a failure restores the button label and
 * shows the error, and login or organization responses refresh the permission list.
 */
package cc.zenbefen.organization.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.ids.StringResources;
import app.ui.adapters.RolePermissionAdapter;
import app.organization.databinding.FrOrganizationUserInviteBinding;
import cc.zenbefen.ui.fragment.ServerActionFragment;
import cc.zenbefen.widget.ThemeStyler;
import cc.zenbefen.widget.block.CommonsStringValidator;
import cc.zenbefen.widget.themed.SegmentedTextSwitch;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.organization.Organization;
import com.zenbefen.android.model.permissions.Role;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.organization.InviteUserAction;
import com.zenbefen.android.model.protocol.response.organization.OrganizationResponse;
import com.zenbefen.android.model.protocol.response.organization.UserResponse;
import com.zenbefen.android.model.protocol.response.user.LoginResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.util.ErrorMessages;
import com.zenbefen.android.util.OSUtil;
import com.google.android.material.snackbar.Snackbar;

/**
 * Fragment is used to invite users to organization.
 */
public class InviteUserFragment extends ServerActionFragment {

    /**
     * Bundle key that onSaveInstanceState writes the role under and onViewCreated reads it back
     * from.
     */
    private static final String KEY_ROLE = "role";

    private FrOrganizationUserInviteBinding binding;

    /**
     * Default role used until onViewCreated or a switch change replaces it with the organization's
     * own Role; id 3 lines up with the third switch segment, because the switch index is always
     * the role id minus one.
     */
    private Role role = new Role(3, "User");

    /**
     * Created in onCreateView and fed the current role by updateRoleSelection, so
     * updateRoleSelection must not run before onCreateView.
     */
    private RolePermissionAdapter rolesAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FrOrganizationUserInviteBinding.inflate(inflater, container, false);

        binding.toolbar.showBackArrow();
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
                OSUtil.hideKeyboard(requireActivity());
            }
        });

        // Email is required and also checked by the validator, with separate messages for an empty
        // and an invalid address.
        binding.emailInput.setValidator(new CommonsStringValidator());
        binding.emailInput.setInvalidError(getString(StringResources.error_email_validation_failed));
        binding.emailInput.setRequired(true);
        binding.emailInput.setEmptyError(getString(StringResources.error_empty_user_email));

        binding.nameInput.setRequired(true);
        binding.nameInput.setEmptyError(getString(StringResources.error_empty_user_name));

        // Segment order fixes the index-to-id mapping used in onViewCreated: index 0 (admin) looks
        // up role 1, index 1 (staff) role 2, index 2 (user) role 3.
        binding.roleSwitch.setItemResources(new int[]{StringResources.role_admin, StringResources.role_staff, StringResources.role_user});
        binding.roleSwitch.setSelectedIndex(2);
        binding.inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate returns null when the field is valid; because of the short-circuit, the
                // name field is not validated while the email is invalid.
                if (binding.emailInput.validate() == null
                        && binding.nameInput.validate() == null) {
                    String email = binding.emailInput.getText();
                    String name = binding.nameInput.getText();

                    // The button label shows the request is in progress; onResponse puts the
                    // normal label back only on failure, since success leaves the screen.
                    binding.inviteButton.setText(StringResources.prompt_inviting);
                    sendAction(new InviteUserAction(
                            email, name,
                            role.getId(),
                            UserProfile.INSTANCE.getSelectedOrganizationId())
                    );
                    OSUtil.hideKeyboard(requireActivity());
                }
            }
        });

        //consume all touches so they do not reach the views below
        binding.getRoot().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true marks every touch as handled, so no touch passes through to views
                // below.
                return true;
            }
        });

        binding.permissionsList.setAdapter(rolesAdapter = new RolePermissionAdapter());
        binding.permissionsList.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.VERTICAL, false));

        binding.getRoot().setNestedScrollingEnabled(false);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Organization organization = UserProfile.INSTANCE.getOrganization();
        // With saved state, the parcelled role is taken only when an organization is loaded; on a
        // fresh start the organization's role with id 3 replaces the default. If neither gives a
        // role, Role(3, "User") stays.
        if (savedInstanceState != null) {
            Role savedRole = savedInstanceState.getParcelable(KEY_ROLE);
            if (organization != null && savedRole != null) {
                this.role = savedRole;
            }
        } else if (organization != null) {
            Role savedRole = organization.findRole(3);
            if (savedRole != null) {
                this.role = savedRole;
            }
        }
        // Syncs the switch to the role: for example a restored role with id 2 selects index 1.
        binding.roleSwitch.setSelectedIndex(this.role.getId() - 1);
        binding.roleSwitch.setOnSelectionChangedListener(new SegmentedTextSwitch.TextSelectionListener() {
            @Override
            public void onSelectionChanged(int index) {
                Organization organization = UserProfile.INSTANCE.getOrganization();
                if (organization != null) {
                    // Converts the tapped index back to a role id, e.g. index 0 looks up role 1;
                    // if there is no organization or no such role, the previous role is kept but
                    // the list is still refreshed.
                    Role savedRole = organization.findRole(index + 1);
                    if (savedRole != null) {
                        role = savedRole;
                    }
                }
                updateRoleSelection();
            }
        });

        updateRoleSelection();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_ROLE, role);
    }

    @Override
    protected void applyThemeExtras(View content, AppTheme theme) {
        super.applyThemeExtras(content, theme);

        binding.roleHeader.applyTextStyle(theme, theme.provisioning.getMessageTextStyle());
    }

    /**
     * Pushes the current role into the adapter, then uses the adapter's item count to pick the
     * header text; INVISIBLE hides an empty list while keeping its space in the layout.
     */
    private void updateRoleSelection() {
        rolesAdapter.setRole(role);
        if (rolesAdapter.getItemCount() == 0) {
            binding.roleHeader.setText(StringResources.prompt_role_no_permissions);
            binding.permissionsList.setVisibility(View.INVISIBLE);
        } else {
            binding.roleHeader.setText(StringResources.prompt_role_permissions);
            binding.permissionsList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        if (response instanceof UserResponse) {
            if (response.isSuccess()) {
                OSUtil.hideKeyboard(requireActivity());

                Snackbar snackbar = Snackbar.make(binding.getRoot(), StringResources.toast_user_invite_sent, Snackbar.LENGTH_LONG);
                ThemeStyler.styleSnackbar(snackbar);
                snackbar.show();

                // The screen closes on success, right after the snackbar is shown.
                getFragmentManager().popBackStack();
            } else {
                binding.inviteButton.setText(StringResources.action_invite);

                Snackbar snackbar = Snackbar.make(binding.getRoot(),
                        ErrorMessages.getFragmentErrorMessage(this, response),
                        Snackbar.LENGTH_LONG);

                ThemeStyler.styleSnackbar(snackbar);
                snackbar.show();
            }
        } else if (response instanceof LoginResponse || response instanceof OrganizationResponse) {
            // Only re-applies the role object already held in the field; it is not looked up again
            // in the organization.
            updateRoleSelection();
        }
    }
}
