/*
 * Screen shown when a reset link has expired: it tints the cover image with the theme's primary
 * color, and its new-link button asks the hosting activity to request a new link through
 * ResetPasswordListener.
 */
package app.resetpassword;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.resources.ids.LayoutIds;
import app.resources.ids.ViewIds;

import com.zenbefen.android.themes.AppTheme;

public class ResetPasswordExpiredFragment extends BaseResetFragment {

    public ResetPasswordExpiredFragment() {
    }

    @Override
    protected void applyThemeExtras(View view, AppTheme appTheme) {
        super.applyThemeExtras(view, appTheme);

        ((ImageView) view.findViewById(ViewIds.cover)).setColorFilter(appTheme.getPrimaryColor());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.fr_reset_password_expired, container, false);

        // The view kept in back is the new-link button; a click does nothing when the activity
        // does not implement the listener.
        View back = rootView.findViewById(ViewIds.new_link_button);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity instanceof ResetPasswordListener) {
                    ((ResetPasswordListener) activity).requestNewLink();
                }
            }
        });

        return rootView;
    }

}
