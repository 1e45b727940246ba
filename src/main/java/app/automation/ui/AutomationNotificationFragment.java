/*
 * Lets the user edit the title or subject and the message of a notification automation action, and
 * shows which account the notification goes to. onViewCreated picks the action from saved state,
 * then from the fragment arguments, and otherwise creates a new push action. It then calls
 * bindAction to fill the inputs. Text watchers added in onCreateView write each edit back into
 * that same action object, which onSaveInstanceState stores and getAction returns. isValid checks
 * the required inputs, and onResponse refreshes the recipient line once account data arrives.
 */
package app.automation.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import cc.zenbefen.ui.fragment.ServerActionFragment;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.spans.PlaceholderHighlighter;
import cc.zenbefen.widget.themed.ThemedEditText;

import com.newpalahsu.ttt.R;
import com.zenbefen.android.model.Account;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.automation.ActionType;
import com.zenbefen.android.model.automation.action.BaseNotificationAutomationAction;
import com.zenbefen.android.model.automation.action.MailAutomationAction;
import com.zenbefen.android.model.automation.action.PushAutomationAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.user.UserAccountResponse;
import com.zenbefen.android.themes.AppTheme;

import org.apache.commons.lang3.ArrayUtils;

public class AutomationNotificationFragment extends ServerActionFragment {

    private ThemedEditText editTo;
    private InputLayout titleInput;
    private InputLayout messageInput;

    //-----------------------------------------------------
    // data
    //-----------------------------------------------------

    private BaseNotificationAutomationAction action;

    /**
     * Stores the action under the "action" key, which onViewCreated reads back when there is no
     * saved state.
     */
    public static AutomationNotificationFragment newInstance(BaseNotificationAutomationAction action) {
        AutomationNotificationFragment fragment = new AutomationNotificationFragment();

        Bundle args = new Bundle(1);
        args.putParcelable("action", action);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void applyThemeExtras(View view, AppTheme appTheme) {
        // Both inputs are looked up in onCreateView, so this depends on the views already existing
        // when the theme is applied.
        super.applyThemeExtras(view, appTheme);

        //------------------------------------------------
        // PlaceholderHighlighter
        //------------------------------------------------
        int primaryColor = appTheme.getPrimaryColor();
        titleInput.getEditText().addTextChangedListener(new PlaceholderHighlighter(primaryColor));
        messageInput.getEditText().addTextChangedListener(new PlaceholderHighlighter(primaryColor));
    }

    public BaseNotificationAutomationAction getAction() {
        return action;
    }

    public void bindAction(BaseNotificationAutomationAction action) {
        // Assigned before any setText call so that the text watchers fired by those calls write
        // into the new action rather than the previous one.
        this.action = action;
        if (action instanceof MailAutomationAction) {
            titleInput.setText(((MailAutomationAction) action).getSubject());
        } else if (action instanceof PushAutomationAction) {
            titleInput.setText(((PushAutomationAction) action).getTitle());

            // The 256-character limit is appended to the message field's existing filters, not
            // swapped in for them, and only push actions get it.
            messageInput.getEditText().setFilters(ArrayUtils.add(
                    messageInput.getEditText().getFilters(), new InputFilter.LengthFilter(256))
            );
        } else {
            // Actions that are neither mail nor push have no title field, so it is hidden; isValid
            // then skips it.
            titleInput.setVisibility(View.GONE);
        }

        messageInput.setText(action.getMessage());

        // Chooses the noun used in both empty-field errors: the email hint for MAIL actions and
        // the notification title for every other type, lower-cased to sit inside a sentence.
        String text = getString(action.getType() == ActionType.MAIL
                ? R.string.hint_email
                : R.string.title_notification
        ).toLowerCase();
        titleInput.setEmptyError(getString(R.string.error_empty_notification_title, text));
        messageInput.setEmptyError(getString(R.string.error_empty_notification_message, text));

        // With no account loaded the recipient line is hidden; otherwise it reads "<mail-to
        // label>: <account name>".
        Account info = UserProfile.INSTANCE.getAccount();
        if (info == null) {
            editTo.setVisibility(View.GONE);
        } else {
            editTo.setText(String.format("%s: %s", getString(R.string.title_mail_to), info.getName()));
        }
    }

    public boolean isValid() {
        // A hidden title counts as valid; a visible one must return no error from validate().
        boolean valid = titleInput.getVisibility() != View.VISIBLE || titleInput.validate() == null;
        // The message is validated even when the title has already failed, so one call checks both
        // inputs. For example, a visible empty title and a filled message give false.
        valid = messageInput.validate() == null ? valid : false;
        return valid;
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        // Only an account response can change the recipient, so the line is rebuilt the same way
        // as in bindAction.
        if (response instanceof UserAccountResponse) {
            Account info = UserProfile.INSTANCE.getAccount();
            if (info == null) {
                editTo.setVisibility(View.GONE);
            } else {
                editTo.setText(String.format("%s: %s", getString(R.string.title_mail_to), info.getName()));
            }
        }
    }

    //-----------------------------------------------------
    // Fragment lifecycle
    //-----------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_automation_notification, container, false);

        editTo = view.findViewById(R.id.edit_to);
        // Uses the hint colour so the read-only recipient line looks secondary next to the
        // editable inputs.
        editTo.setTextColor(editTo.getHintTextColor());

        titleInput = view.findViewById(R.id.edit_title);
        titleInput.setRequired(true);
        titleInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        titleInput.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        titleInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Routes the title text to the subject for mail actions and to the title for push
                // actions; for other types the edit is dropped.
                if (action instanceof MailAutomationAction) {
                    ((MailAutomationAction) action).setSubject(s.toString());
                } else if (action instanceof PushAutomationAction) {
                    ((PushAutomationAction) action).setTitle(s.toString());
                }
            }
        });

        messageInput = view.findViewById(R.id.edit_message);
        messageInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the setText in bindAction, so action must already
                // be set before the message text changes.
                action.setMessage(s.toString());
            }
        });
        messageInput.setRequired(true);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the action with all the user's edits, because the watchers keep it current.
        outState.putParcelable("action", action);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved state takes priority over the creation arguments, so a restored fragment keeps the
        // user's edits.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            this.action = savedInstanceState.getParcelable("action");
        }
        // Falls back to an empty push action when neither bundle holds one.
        if (action == null) {
            this.action = new PushAutomationAction();
        }

        bindAction(action);
    }

}
