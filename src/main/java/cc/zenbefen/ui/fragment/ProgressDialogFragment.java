/*
 * Holds a dialog whose whole content is a bare progress bar built in code, with no layout
 * resource. It never closes itself, so whoever shows it must also dismiss it.
 */
package cc.zenbefen.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

/**
 * Spinner shown while the activity waits for the server; the activity removes it.
 */
public class ProgressDialogFragment extends DialogFragment {

    public ProgressDialogFragment() {
        // With this off, back presses and taps outside do not dismiss the dialog.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new ProgressBar(inflater.getContext());
    }
}
