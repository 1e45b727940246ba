/*
 * Error screen for a reset attempt that could not reach the server: it shows a message chosen by
 * the caller and offers a retry button that calls retryReset on the hosting activity when it
 * implements ResetPasswordListener. The message is applied during theming, not in onCreateView.
 */
package app.resetpassword;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import app.resources.ids.AppStringRes;
import app.resources.ids.LayoutIds;
import app.resources.ids.ViewIds;

import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.themes.AppTheme;

public class ResetPasswordNoInternetFragment extends BaseResetFragment {

    /**
     * Stores a string resource id under the argument key "message".
     */
    public static ResetPasswordNoInternetFragment createWithMessage(@StringRes int messageId) {
        ResetPasswordNoInternetFragment fragment = new ResetPasswordNoInternetFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("message", messageId);
        fragment.setArguments(bundle);

        return fragment;
    }

    public ResetPasswordNoInternetFragment() {
    }

    @Override
    protected void applyThemeExtras(View view, AppTheme appTheme) {
        ((ImageView) view.findViewById(ViewIds.cover)).setColorFilter(appTheme.getPrimaryColor());

        TextView textView = view.findViewById(ViewIds.prompt);
        ThemedTextView.applyStyle(textView, appTheme, appTheme.getTextStyle(appTheme.login.resetMessageTextStyle));

        Bundle bundle = getArguments();
        // The prompt text is replaced only when a message was passed; otherwise the layout's own
        // text stays.
        if (bundle != null && bundle.containsKey("message")) {
            int messageId = bundle.getInt("message", AppStringRes.error_unknown);
            textView.setText(messageId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.fr_reset_password_no_internet, container, false);

        // The view kept in back is the retry button.
        View back = rootView.findViewById(ViewIds.retry_button);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof ResetPasswordListener) {
                    ((ResetPasswordListener) getActivity()).retryReset();
                }
            }
        });

        return rootView;
    }

}
