package cc.zenbefen.automation.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.automation.lib.AnimRes;
import app.automation.ui.AutomationNotificationFragment;

import cc.zenbefen.ui.activity.AbstractActivity;

import com.newpalahsu.ttt.R;
import com.zenbefen.android.model.automation.ActionType;
import com.zenbefen.android.model.automation.action.BaseNotificationAutomationAction;

/**
 * Edits the title and message of a mail or push action. Leaving the screen with valid fields sends
 * the action back under "action", with the "index" it was started with.
 */
public class AutomationNotificationActionActivity extends AbstractActivity {

    private AutomationNotificationFragment notificationFragment;

    public static Intent createIntent(Context context, BaseNotificationAutomationAction action, int index) {
        Intent intent = new Intent(context, AutomationNotificationActionActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("index", index);
        return intent;
    }

    @Override
    public void onBackPressed() {
        if (notificationFragment.isValid()) {
            Intent data = new Intent();
            data.putExtra("action", notificationFragment.getAction());
            data.putExtra("index", getIntent().getIntExtra("index", -1));
            setResult(Activity.RESULT_OK, data);
        }
        finish();
        overridePendingTransition(AnimRes.stay, AnimRes.slide_down);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_automation_condition);
        setBackNavigation();
        toolbar.setShadowEnabled(false);

        BaseNotificationAutomationAction action = getIntent().getParcelableExtra("action");
        setTitle(action.getType() == ActionType.MAIL ? R.string.action_mail_title : R.string.action_notification_title);

        notificationFragment = (AutomationNotificationFragment) getSupportFragmentManager().findFragmentByTag("notification");
        if (notificationFragment == null) {
            notificationFragment = AutomationNotificationFragment.newInstance(action);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_content, notificationFragment, "notification").commit();
        }
    }

}
