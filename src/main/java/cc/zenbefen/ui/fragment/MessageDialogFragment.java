/*
 * Shows an informational alert with one acknowledgement button that has no callback. Its text
 * comes either from a string resource id or from a plain string, with an optional title. The
 * factories put these in the arguments, onCreateDialog loads them from the saved state or the
 * arguments, and onSaveInstanceState writes them back for recreation. On dismissal the event is
 * forwarded to the host activity and the parent fragment when they implement
 * DialogInterface.OnDismissListener.
 */
package cc.zenbefen.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.base.StringIds;
import app.ui.widgets.ThemedAlertDialog;

public final class MessageDialogFragment extends DialogFragment {

    private String message;
    /**
     * -1 means no resource id was given, and the plain message is shown instead.
     */
    private int messageResId = -1;
    private String title;

    public static MessageDialogFragment createWithResId(int messageResId) {
        MessageDialogFragment fragment = new MessageDialogFragment();

        Bundle args = new Bundle(1);
        args.putInt("messageResId", messageResId);
        fragment.setArguments(args);

        return fragment;
    }

    public static MessageDialogFragment createWithMessage(String message) {
        MessageDialogFragment fragment = new MessageDialogFragment();

        Bundle args = new Bundle(1);
        args.putString("message", message);
        fragment.setArguments(args);

        return fragment;
    }

    public static MessageDialogFragment createWithTitle(String title, String message) {
        MessageDialogFragment fragment = new MessageDialogFragment();

        Bundle args = new Bundle(2);
        args.putString("message", message);
        args.putSerializable("title", title);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Shows the dialog under the fixed tag "messageDialog".
     */
    public void showMessage(final FragmentManager manager) {
        show(manager, "messageDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            message = savedInstanceState.getString("message");
            title = savedInstanceState.getString("title");
            messageResId = savedInstanceState.getInt("messageResId", -1);
        }

        Context context = getContext();

        ThemedAlertDialog.Builder builder = new ThemedAlertDialog.Builder();
        builder.setPositiveText(StringIds.action_ok_got);
        // A resource id takes priority over any plain message stored alongside it.
        if (messageResId != -1) {
            // Newlines become <br/> before parsing because Html.fromHtml treats raw newlines as
            // whitespace. toString drops any styling spans from the resource, so only markup
            // written in the string itself is rendered.
            String messageStrWithLines = context.getText(messageResId).toString().replace("\n", "<br/>");
            CharSequence text = Html.fromHtml(messageStrWithLines);
            builder.setMessage(text);
        } else {
            builder.setMessage(message);
        }
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        return builder.create(context);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Runs after the fragment's own dismissal handling; each host that implements the listener
        // is called.
        if (getActivity() instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) getActivity()).onDismiss(dialog);
        }
        if (getParentFragment() instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) getParentFragment()).onDismiss(dialog);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("message", message);
        outState.putInt("messageResId", messageResId);
        outState.putString("title", title);
    }
}
