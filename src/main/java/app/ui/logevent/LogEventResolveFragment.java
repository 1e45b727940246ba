/*
 * A dialog that lets the user add a comment to a log event and mark it resolved. newInstance
 * stores the event in the fragment arguments. onCreateView reads the event back, titles the
 * toolbar with its name, and wires both the resolve button and the keyboard action to resolve.
 * resolve passes the event and comment text to the host activity when the activity implements
 * ResolveListener, then dismisses the dialog in every case.
 */
package app.ui.logevent;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.ui.device.Ids;
import app.resources2.Layouts;
import app.ui.device.Strings;

import cc.zenbefen.ui.fragment.ThemedDialogFragment;
import cc.zenbefen.widget.themed.ThemedEditText;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.model.device.LogEvent;
import com.zenbefen.android.themes.ThemesManager;

/**
 * This DialogFragment was made especially for LogEvent resolving.
 */
public class LogEventResolveFragment extends ThemedDialogFragment {

    /**
     * newInstance and onCreateView use this same key for the event parcelable.
     */
    private static final String KEY_LOG_EVENT = "logEvent";

    /**
     * Creates a new instance of {@link LogEventResolveFragment} fragment.
     *
     * @param logEvent logEvent
     * @return new instance
     */
    public static LogEventResolveFragment newInstance(LogEvent logEvent) {
        LogEventResolveFragment fragment = new LogEventResolveFragment();
        // Capacity is 1 because the bundle holds only the event.
        Bundle bundle = new Bundle(1);
        bundle.putParcelable(KEY_LOG_EVENT, logEvent);
        fragment.setArguments(bundle);
        return fragment;
    }

    private ThemedEditText commentEdit;
    private LogEvent logEvent;

    /**
     * The system recreates fragments through a public no-argument constructor, so the event
     * travels in the arguments bundle instead of constructor parameters.
     */
    public LogEventResolveFragment() {
    }

    /**
     * If the event is null, or the host is not a ResolveListener, the dialog just closes without
     * reporting anything.
     */
    private void resolve() {
        if (logEvent != null) {
            FragmentActivity activity = requireActivity();
            if (activity instanceof ResolveListener) {
                ((ResolveListener) activity).onResolve(logEvent, commentEdit.getText().toString());
            }
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the dialog's own title area. The window theme comes from the dialog
        // theme id of the current theme manager.
        setStyle(STYLE_NO_TITLE, ThemesManager.getInstance().getDialogThemeId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Layouts.fr_log_event_resolve, container, false);

        ThemedToolbar toolbar = view.findViewById(Ids.toolbar);
        toolbar.showCloseIcon();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        commentEdit = view.findViewById(Ids.edit_comment);
        // Sets the label of the keyboard's done key to the resolve string.
        commentEdit.setImeActionLabel(getString(Strings.action_resolve), EditorInfo.IME_ACTION_DONE);

        commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers an Enter key press without an editor action. Returning true
                // consumes the event, so resolve runs once per press.
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    resolve();
                    return true;
                }
                return false;
            }
        });

        view.findViewById(Ids.action_resolve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolve();
            }
        });

        // A null event leaves the toolbar title unset and makes resolve only dismiss.
        logEvent = requireArguments().getParcelable(KEY_LOG_EVENT);
        if (logEvent != null) {
            toolbar.setTitle(logEvent.getName());
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        fitDialogToScreen(this);
    }

    /**
     * Implemented by the host activity. The comment is the edit text's toString result, so it is
     * never null.
     */
    public interface ResolveListener {
        void onResolve(LogEvent logEvent, @NonNull String comment);
    }

}
