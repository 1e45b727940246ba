/*
 * Screen telling the user to check their inbox after a reset request. It styles the title and
 * prompt from the theme and tints the cover with the primary color. Its back button returns
 * without an email, and its scan button asks the hosting activity to open the QR scanner; both go
 * through ResetPasswordListener and are ignored when the activity does not implement it.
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

import cc.zenbefen.widget.OffsetImageButton;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.TextStyle;

public class ResetPasswordInboxFragment extends BaseResetFragment {

    private OffsetImageButton scanQrButton;

    public ResetPasswordInboxFragment() {
    }

    /**
     * Uses scanQrButton, which onCreateView sets, so the view must exist first; this override does
     * not call the superclass version.
     */
    @Override
    protected void applyThemeExtras(View view, AppTheme appTheme) {
        ((ImageView) view.findViewById(ViewIds.cover)).setColorFilter(appTheme.getPrimaryColor());

        // The title text style is reused for its color, which tints the scan button.
        TextStyle textStyle = appTheme.getTextStyle(appTheme.login.resetTitleTextStyle);
        ThemedTextView.applyStyle((TextView) view.findViewById(ViewIds.title),
                appTheme, appTheme.getTextStyle(appTheme.login.resetTitleTextStyle));
        ThemedTextView.applyStyle((TextView) view.findViewById(ViewIds.prompt),
                appTheme, appTheme.getTextStyle(appTheme.login.resetMessageTextStyle));

        scanQrButton.setColorFilter(appTheme.parseColor(textStyle));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.fr_reset_password_inbox, container, false);

        // Going back passes a null email.
        rootView.findViewById(ViewIds.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof ResetPasswordListener) {
                    ((ResetPasswordListener) getActivity()).goBackWithEmail(null);
                }
            }
        });

        scanQrButton = rootView.findViewById(ViewIds.scan_qr_button);
        scanQrButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getActivity() instanceof ResetPasswordListener) {
                    ((ResetPasswordListener) getActivity()).openQrScanner();
                }
            }
        });

        return rootView;
    }

}
