/*
 * Shows the current account name and login, and opens name or password editor fragments in
 * layout_fr on the back stack. The options menu offers the done action only while an editor is
 * there, so every editor change is followed by invalidateOptionsMenu. Done validates the editor
 * and sends UpdateUserAction or ChangePasswordAction. onResponse handles only the replies to those
 * two actions: on success it updates the cached name, closes the editor and refreshes the values;
 * on failure it shows a snackbar and leaves the editor open.
 */
package app.ui.profile;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui.profile.edit.BaseProfileEditFragment;
import app.ui.profile.edit.NameEditFragment;
import app.ui.profile.edit.PasswordEditFragment;

import cc.zenbefen.ui.activity.AbstractActivity;

import com.zenbefen.android.model.Account;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.user.ChangePasswordAction;
import com.zenbefen.android.model.protocol.action.user.UpdateUserAction;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.util.ErrorMessages;
import com.newpalahsu.ttt.R;

/**
 * The signed-in user's profile: name and e-mail, and editors for the name and the password.
 */
public class ProfileActivity extends AbstractActivity {

    private TextView nameView;
    private TextView emailView;
    /**
     * The name sent with the last UpdateUserAction. It is copied into the cached account only when
     * MOBILE_EDIT_ACCOUNT succeeds.
     */
    private String pendingName;

    @Override
    protected boolean isServiceRequired() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_profile);
        setTitle(R.string.title_profile);
        setBackNavigation();

        nameView = findViewById(R.id.layout_name);
        emailView = findViewById(R.id.layout_email);
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name editor starts from the name currently shown on screen.
                showEditor(NameEditFragment.newInstance(nameView.getText().toString()));
            }
        });
        findViewById(R.id.password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditor(PasswordEditFragment.newInstance());
            }
        });
        showValues();
    }

    private void showValues() {
        Account account = UserProfile.INSTANCE.getAccount();
        // With no cached account the name view is cleared instead of failing.
        nameView.setText(account == null ? null : account.getName());
        emailView.setText(getZenbefenApplication().getCurrentUser().login);
    }

    private BaseProfileEditFragment getEditor() {
        // Returns whatever fragment is in layout_fr, or null when no editor is open. The cast
        // expects only BaseProfileEditFragment instances to be placed there.
        return (BaseProfileEditFragment) getSupportFragmentManager().findFragmentById(R.id.layout_fr);
    }

    private void showEditor(Fragment editor) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_fr, editor)
                .addToBackStack(null)
                .commit();
        // Running the transaction now makes getEditor() find the new fragment when the menu is
        // rebuilt, so the done action appears immediately.
        getSupportFragmentManager().executePendingTransactions();
        invalidateOptionsMenu();
    }

    private void closeEditor() {
        // The pop happens synchronously, so the rebuilt menu already sees no editor and drops the
        // done action.
        getSupportFragmentManager().popBackStackImmediate();
        invalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        // Back may have popped the editor, so the menu is rebuilt to match.
        super.onBackPressed();
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Done is offered only while an editor is present, which is what keeps getEditor()
        // non-null in save.
        if (getEditor() != null) {
            getMenuInflater().inflate(R.menu.profile, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void save() {
        BaseProfileEditFragment editor = getEditor();
        // A failed validation keeps the editor open and sends nothing.
        if (!editor.validate()) {
            return;
        }
        if (editor instanceof NameEditFragment) {
            pendingName = editor.getValue();
            Account account = UserProfile.INSTANCE.getAccount();
            // The account's current tz is sent with the new name, or null when no account is
            // cached.
            sendServerAction(new UpdateUserAction(pendingName, account == null ? null : account.getTz()));
        } else if (editor instanceof PasswordEditFragment) {
            User user = getZenbefenApplication().getCurrentUser();
            // The request carries the login, the stored password and the hash of the new value
            // made by createPasswordHash.
            sendServerAction(new ChangePasswordAction(user.login, user.password,
                    user.createPasswordHash(editor.getValue())));
        }
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);
        short actionId = response.getActionId();
        // Replies to any other action are left to the base class.
        if (actionId != Action.MOBILE_EDIT_ACCOUNT && actionId != Action.MOBILE_CHANGE_PASSWORD) {
            return;
        }
        if (!response.isSuccess()) {
            // On failure the editor stays open and pendingName is not applied, so the user can
            // edit and retry.
            showErrorSnackbar(actionId, response.getCode(), ErrorMessages.getActivityErrorMessage(this, response));
            return;
        }
        if (actionId == Action.MOBILE_EDIT_ACCOUNT) {
            Account account = UserProfile.INSTANCE.getAccount();
            if (account != null) {
                // The cached name changes only after the server confirms, so showValues then
                // displays pendingName.
                account.setName(pendingName);
            }
        }
        // Closing first and then refreshing leaves the activity showing the updated values with no
        // editor or done action.
        closeEditor();
        showValues();
    }
}
