/*
 * Hosts an AutomationStepFragment that edits the trigger step of an Automation and returns the
 * edited automation as the result. The intent action records whether a new automation is being
 * created or an existing one edited. That mode decides the toolbar navigation icon and what back
 * does. In create mode, back discards the edits. In edit mode, back returns them the same way the
 * continue button does.
 */
package cc.zenbefen.automation.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.automation.lib.AnimRes;
import app.resources.LayoutRes;
import app.resources.StringRes;
import app.resources.ViewIds;
import app.automation.ui.AutomationStepFragment;

import cc.zenbefen.ui.activity.AbstractActivity;

import com.zenbefen.android.model.automation.Automation;

public class AutomationTriggerActivity extends AbstractActivity implements AutomationStepFragment.ContinueListener {

    private AutomationStepFragment conditionFragment;

    /**
     * The action string is the only place the create or edit mode is stored. onCreate and
     * onBackPressed both read it back with getIntent().getAction().
     */
    public static Intent createIntent(Context context, Automation automation, boolean isCreating) {
        Intent intent = new Intent(context, AutomationTriggerActivity.class);
        intent.setAction(isCreating ? "cc.zenbefen.CREATE_AUTOMATION_TRIGGER" : "cc.zenbefen.EDIT_AUTOMATION_TRIGGER");
        intent.putExtra("automation", automation);
        return intent;
    }

    /**
     * The fragment calls this through ContinueListener. It returns the fragment's automation,
     * including the user's edits, under the same "automation" key used for the input.
     */
    @Override
    public void onContinueClicked() {
        //send result
        Intent data = new Intent();
        data.putExtra("automation", conditionFragment.getAutomation());
        setResult(Activity.RESULT_OK, data);

        finish();
        overridePendingTransition(AnimRes.stay, AnimRes.slide_down);
    }

    @Override
    public void onBackPressed() {
        String action = getIntent().getAction();
        // In create mode, back finishes without calling setResult, so the caller gets
        // RESULT_CANCELED. In edit mode, back goes through onContinueClicked, so the edits are
        // kept.
        if ("cc.zenbefen.CREATE_AUTOMATION_TRIGGER".equals(action)) {
            finish();
            overridePendingTransition(AnimRes.stay, AnimRes.slide_down);
        } else {
            onContinueClicked();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.act_automation_condition);

        toolbar.setShadowEnabled(false);

        Intent intent = getIntent();
        String action = intent.getAction();
        boolean isCreating = "cc.zenbefen.CREATE_AUTOMATION_TRIGGER".equals(action);
        if (isCreating) {
            setCloseNavigation();
        } else {
            setBackNavigation();
        }

        Automation automation = intent.getParcelableExtra("automation");
        // The title depends on the rule type. TIME and SUNSET have their own titles, and every
        // other type gets the data stream title. With no automation extra, the title is left
        // unchanged and no fragment is added.
        if (automation != null) {
            switch (automation.getAutomationRule().getType()) {
                case TIME:
                    setTitle(StringRes.title_time_condition);
                    break;
                case SUNSET:
                    setTitle(StringRes.title_astro_time_condition);
                    break;
                default:
                    setTitle(StringRes.title_datastream_condition);
                    break;
            }
        }

        FragmentManager fm = getSupportFragmentManager();
        // The tag lets a fragment restored after recreation be reused instead of replaced, so
        // conditionFragment always refers to the fragment that is on screen.
        Fragment fragment = fm.findFragmentByTag("condition_fragment");
        if (fragment == null) {
            if (automation != null) {
                FragmentTransaction ft = fm.beginTransaction();
                conditionFragment = AutomationStepFragment.newInstance(automation, isCreating);
                ft.replace(ViewIds.layout_content, conditionFragment, "condition_fragment");
                ft.commit();
            }
        } else {
            conditionFragment = (AutomationStepFragment) fragment;
        }
    }

}
