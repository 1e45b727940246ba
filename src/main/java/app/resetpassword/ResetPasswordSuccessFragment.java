/*
 * Screen confirming that the password was reset: it tints the cover with the theme's primary
 * color, styles the title and keeps the email from its arguments. Its back button hands that email
 * to the hosting activity through ResetPasswordListener, and the click is ignored when the
 * activity does not implement it.
 */
package app.resetpassword;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.ids.LayoutIds;
import app.resources.ids.ViewIds;

import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.themes.AppTheme;

public class ResetPasswordSuccessFragment extends BaseResetFragment {

    /**
     * Stores the email under the argument key "email".
     */
    public static ResetPasswordSuccessFragment createWithEmail(String email) {
        ResetPasswordSuccessFragment fragment = new ResetPasswordSuccessFragment();

        Bundle bundle = new Bundle();
        bundle.putString("email", email);
        fragment.setArguments(bundle);

        return fragment;
    }

    private String email;

    public ResetPasswordSuccessFragment() {
    }

    @Override
    protected void applyThemeExtras(View view, AppTheme appTheme) {
        ((ImageView) view.findViewById(ViewIds.cover)).setColorFilter(appTheme.getPrimaryColor());
        ThemedTextView.applyStyle((TextView) view.findViewById(ViewIds.title),
                appTheme, appTheme.getTextStyle(appTheme.login.resetMessageTextStyle));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.fr_reset_password_success, container, false);

        // Read in onCreateView; email stays null when no arguments were set.
        Bundle arguments = getArguments();
        if (arguments != null) {
            email = arguments.getString("email");
        }

        // Passes the stored email, possibly null, to goBackWithEmail.
        View back = rootView.findViewById(ViewIds.back_button);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof ResetPasswordListener) {
                    ((ResetPasswordListener) getActivity()).goBackWithEmail(email);
                }
            }
        });

        return rootView;
    }

}
