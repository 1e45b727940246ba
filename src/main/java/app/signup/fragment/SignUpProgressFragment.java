/*
 * Inflates the sign-up progress layout and adds nothing else; theming and online-status handling
 * come from the shared sign-up base.
 */
package app.signup.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resources.ids.LayoutIds;

public class SignUpProgressFragment extends SignUpBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fr_sign_up_progress, container, false);
    }

}
