/*
 * Shows a confirmation alert whose tag, title, message and button labels travel in a Bundle. The
 * static factories write the arguments, onCreateDialog reads them into the fields (from the saved
 * state after recreation, otherwise from the arguments), and onSaveInstanceState writes the fields
 * back so a recreated dialog looks the same. Button presses and cancellation pass the stored tag
 * to the host activity and to the parent fragment, each only if it implements the matching
 * listener interface. When both implement it, both are called, and the tag tells one host's
 * confirmations apart.
 */
package cc.zenbefen.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

import app.base.StringIds;
import app.ui.widgets.ThemedAlertDialog;
import com.zenbefen.android.BaseApplication;

/**
 * A simple {@link DialogFragment} with confirmation message and buttons
 */
public class ConfirmDialogFragment extends DialogFragment {

    /**
     * Called with the stored tag when the positive button is pressed; the host activity and the
     * parent fragment can each implement it.
     */
    public interface PositiveListener {
        void onPositive(String tag);
    }

    /**
     * Called with the stored tag when the negative button is pressed; it is not called when the
     * dialog was built without a negative button.
     */
    public interface NegativeListener {
        void onNegative(String tag);
    }

    /**
     * Called with the stored tag from onCancel, when the dialog is cancelled rather than answered
     * with a button.
     */
    public interface CancelListener {
        void onCancelled(String tag);
    }

    /**
     * Read from the "tag" argument or saved state, not from the tag the fragment is shown under;
     * this is the value handed to every listener.
     */
    protected String tag;
    protected String title;
    protected String message;
    /**
     * Defaults apply when the bundle has no entry. For example, createWithTitle stores no button
     * texts, so its dialog shows OK and Cancel. A negativeText of -1 hides the negative button.
     */
    int positiveText = StringIds.action_ok;
    int negativeText = StringIds.action_cancel;

    public static ConfirmDialogFragment createWithTag(String tag) {
        // A null message makes onCreateDialog fall back to the default confirmation text.
        return createWithMessage(tag, null);
    }

    public static ConfirmDialogFragment createWithMessage(String tag, String message) {
        return createWithPositiveText(tag, message, StringIds.action_ok);
    }

    public static ConfirmDialogFragment createWithPositiveText(String tag, String message, int positiveText) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();

        Bundle args = new Bundle(3);
        args.putString("tag", tag);
        args.putInt("positiveText", positiveText);
        args.putString("message", message);
        fragment.setArguments(args);

        return fragment;
    }

    public static ConfirmDialogFragment createWithButtons(String tag, String message, int positiveText, int negativeText) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();

        Bundle args = new Bundle(4);
        args.putString("tag", tag);
        args.putInt("positiveText", positiveText);
        args.putInt("negativeText", negativeText);
        args.putString("message", message);
        fragment.setArguments(args);

        return fragment;
    }

    public static ConfirmDialogFragment createWithTitle(String tag, String title, String message) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();

        Bundle args = new Bundle(3);
        args.putString("tag", tag);
        args.putString("title", title);
        args.putString("message", message);
        fragment.setArguments(args);

        return fragment;
    }

    public static ConfirmDialogFragment createLogout(BaseApplication application) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();

        // No negativeText is stored, so the logout dialog keeps the Cancel default next to the
        // logout button.
        Bundle args = new Bundle(3);
        args.putString("tag", "logout");
        args.putString("message", application.getString(StringIds.alert_logout_confirm));
        args.putInt("positiveText", StringIds.action_logout);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The activity and the parent fragment are checked independently, so both are notified if
        // both implement CancelListener.
        if (getActivity() instanceof ConfirmDialogFragment.CancelListener) {
            ((ConfirmDialogFragment.CancelListener) getActivity()).onCancelled(tag);
        }
        if (getParentFragment() instanceof ConfirmDialogFragment.CancelListener) {
            ((ConfirmDialogFragment.CancelListener) getParentFragment()).onCancelled(tag);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // After recreation the saved state holds what onSaveInstanceState wrote. On first creation
        // the factory arguments are used instead.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            tag = savedInstanceState.getString("tag");
            title = savedInstanceState.getString("title");
            // The default replaces a missing or null message, as from createWithTag. The resolved
            // text is what onSaveInstanceState later stores.
            message = savedInstanceState.getString("message", getString(StringIds.alert_default_confirm));
            // Falling back to the current field values keeps the OK/Cancel defaults when a factory
            // left a button text out.
            positiveText = savedInstanceState.getInt("positiveText", positiveText);
            negativeText = savedInstanceState.getInt("negativeText", negativeText);
        }

        ThemedAlertDialog.Builder builder = new ThemedAlertDialog.Builder();
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, new ThemedAlertDialog.PositiveListener() {
            @Override
            public void onClick(Dialog dialog) {
                if (getActivity() instanceof ConfirmDialogFragment.PositiveListener) {
                    ((ConfirmDialogFragment.PositiveListener) getActivity()).onPositive(tag);
                }
                if (getParentFragment() instanceof ConfirmDialogFragment.PositiveListener) {
                    ((ConfirmDialogFragment.PositiveListener) getParentFragment()).onPositive(tag);
                }
            }
        });
        // A title is set only when non-empty, so factories other than createWithTitle give a
        // dialog without one.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // Only -1 removes the negative button; the default and any real string id keep it.
        if (negativeText != -1) {
            builder.setNegativeButton(negativeText, new ThemedAlertDialog.NegativeListener() {
                @Override
                public void onClick(Dialog dialog) {
                    if (getActivity() instanceof ConfirmDialogFragment.NegativeListener) {
                        ((ConfirmDialogFragment.NegativeListener) getActivity()).onNegative(tag);
                    }
                    if (getParentFragment() instanceof ConfirmDialogFragment.NegativeListener) {
                        ((ConfirmDialogFragment.NegativeListener) getParentFragment()).onNegative(tag);
                    }
                }
            });
        }

        return builder.create(getContext());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tag", tag);
        outState.putString("title", title);
        outState.putString("message", message);
        outState.putInt("positiveText", positiveText);
        outState.putInt("negativeText", negativeText);
    }

}
