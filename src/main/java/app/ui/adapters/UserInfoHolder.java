/*
 * Row holder for one organization member. The constructor applies theme text styles to the name,
 * role and email views once. bindUser fills those views for each user and tints the role view's
 * start icon by account status.
 */
package app.ui.adapters;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.ids.StringResources;
import app.organization.databinding.OrganizationUserItemBinding;

import cc.zenbefen.widget.drag.SwipeEnabledHolder;

import com.zenbefen.android.model.UserInfo;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.ProvisioningStyle;

class UserInfoHolder extends RecyclerView.ViewHolder implements SwipeEnabledHolder {

    private OrganizationUserItemBinding binding;

    UserInfoHolder(OrganizationUserItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;

        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
        ProvisioningStyle.DeviceSetupScreenStyle style = appTheme.provisioning.getDeviceSetupScreenStyle();
        binding.nameText.applyThemedStyle(appTheme, style.getRecentDeviceNameTextStyle());
        binding.roleText.applyThemedStyle(appTheme, style.getRecentMetaValueTextStyle());
        binding.emailText.applyThemedStyle(appTheme, style.getRecentMetaValueTextStyle());
    }

    public void bindUser(UserInfo userInfo) {
        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
        // The tint is set again on every bind because recycled holders move between users with
        // different statuses. Index 0 of the relative drawables is the start drawable, and
        // SRC_ATOP recolors only its opaque pixels.
        binding.roleText.getCompoundDrawablesRelative()[0]
                .setColorFilter(new PorterDuffColorFilter(userInfo.getStatus().getColor(appTheme),
                        PorterDuff.Mode.SRC_ATOP));

        binding.nameText.setText(userInfo.getName());
        binding.emailText.setText(userInfo.getEmail());

        // Pending and inactive users show their status label in place of a role name. Every branch
        // sets the text, so a recycled row never keeps the previous user's label.
        switch (userInfo.getStatus()) {
            case Pending:
                binding.roleText.setText(StringResources.status_pending);
                break;
            case Inactive:
                binding.roleText.setText(StringResources.status_inactive);
                break;
            default:
                binding.roleText.setText(userInfo.getRoleName());
                break;
        }
    }

}
