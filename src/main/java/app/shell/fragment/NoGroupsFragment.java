/*
 * Shows the screen for when no groups exist. `onCreateView` inflates the layout, keeps the image,
 * title and prompt views, and sends clicks on the add-group action to the hosting activity.
 * `applyThemeExtras` styles those kept views from the theme's provisioning style and draws the
 * grid icon in the primary color.
 */
package app.shell.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.widget.ZenbefenImageView;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.icons.DeviceIcons;

import app.ids.LayoutIds;
import app.ids.StringIds;
import app.ids.ViewIds;

public class NoGroupsFragment extends BackgroundFragment {

    private ZenbefenImageView groupImage;
    private ThemedTextView titleView;
    private ThemedTextView promptView;

    public interface OnAddGroupListener {
        void onAddGroupClick();
    }

    @Override
    protected void applyThemeExtras(View v, AppTheme theme) {
        ProvisioningStyle style = theme.provisioning;
        ThemedTextView.applyStyle(titleView, theme, theme.getTextStyle(style.getTitleTextStyle()));
        ThemedTextView.applyStyle(promptView, theme, theme.getTextStyle(style.getMessageTextStyle()));
        // The icon reference is parsed from a string resource and drawn in the theme's primary
        // color.
        groupImage.setZenbefenImageSized(DeviceIcons.IconRef.parse(getString(StringIds.icon_grid)), theme.getPrimaryColor());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.fr_shell_no_groups, container, false);

        groupImage = v.findViewById(ViewIds.image_group);

        titleView = v.findViewById(ViewIds.title_no_group);
        promptView = v.findViewById(ViewIds.prompt_no_group);

        v.findViewById(ViewIds.action_add_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host is checked at click time. A detached fragment has a null activity,
                // which fails `instanceof`, and a host that does not implement the interface is
                // also skipped, so in both cases the click does nothing.
                if (getActivity() instanceof OnAddGroupListener) {
                    ((OnAddGroupListener) getActivity()).onAddGroupClick();
                }
            }
        });

        return v;
    }

}
