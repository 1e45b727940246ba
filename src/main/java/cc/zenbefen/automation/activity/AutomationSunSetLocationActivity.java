/*
 * Lets the user set the location for a SunTimeTrigger and hands the edited trigger back to the
 * caller. The trigger arrives in the "trigger" extra and goes to a SunsetLocationFragment, which
 * does the editing. When the user presses back, the fragment's trigger is returned under the same
 * "trigger" key. The fragment is created once, and after the activity is recreated it is found
 * again by its tag.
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
import app.automation.ui.SunsetLocationFragment;

import cc.zenbefen.ui.activity.AbstractActivity;

import com.zenbefen.android.model.automation.trigger.SunTimeTrigger;
import com.mapbox.mapboxsdk.Mapbox;

public class AutomationSunSetLocationActivity extends AbstractActivity {

    private SunsetLocationFragment locationFragment;

    /**
     * The "trigger" key used here must match the key onCreate reads, and also the key
     * onBackPressed uses for the result.
     */
    public static Intent createIntent(Context context, SunTimeTrigger trigger) {
        Intent intent = new Intent(context, AutomationSunSetLocationActivity.class);
        intent.putExtra("trigger", trigger);
        return intent;
    }

    /**
     * Back always reports RESULT_OK. There is no cancel path, so the caller always receives the
     * trigger held by the location fragment.
     */
    @Override
    public void onBackPressed() {
        SunTimeTrigger result = locationFragment.getTrigger();
        //send result
        Intent data = new Intent();
        data.putExtra("trigger", result);
        setResult(Activity.RESULT_OK, data);

        finish();
        // The transition is overridden after finish() so that this screen slides out to the right
        // instead of using the default exit animation.
        overridePendingTransition(AnimRes.slide_from_left, AnimRes.slide_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Mapbox is initialized before setContentView because Mapbox map views need the Mapbox
        // instance to exist when they are inflated.
        Mapbox.getInstance(this, getString(StringRes.mapbox_api_key));

        setContentView(LayoutRes.act_automation_sunset_location);
        setTitle(StringRes.action_set_location);
        setBackNavigation();

        toolbar.setShadowEnabled(false);

        Intent intent = getIntent();
        SunTimeTrigger sunTimeTrigger = intent.getParcelableExtra("trigger");

        FragmentManager fm = getSupportFragmentManager();
        // After a configuration change, the fragment manager has already restored the tagged
        // fragment. Reusing it avoids adding a second copy and keeps locationFragment pointing at
        // the fragment that is actually shown.
        Fragment fragment = fm.findFragmentByTag("fragment");
        if (fragment == null) {
            FragmentTransaction ft = fm.beginTransaction();
            locationFragment = SunsetLocationFragment.newInstance(sunTimeTrigger);
            ft.replace(ViewIds.layout_content, locationFragment, "fragment");
            ft.commit();
        } else {
            locationFragment = (SunsetLocationFragment) fragment;
        }
    }

}
