/*
 * Launch trampoline that sends anyone with no current user, or a user who is not logged in, to
 * StartActivity, and everyone else to the intent from App.createIntent. It finishes at once. Its
 * onPause asks the StartApp ad SDK to show an ad, so the ad appears as this activity leaves the
 * screen.
 */
package cc.zenbefen.appexport.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cc.zenbefen.appexport.App;

import com.zenbefen.android.model.auth.User;
import com.startapp.sdk.adsbase.StartAppAd;

public class ProxyActivity extends Activity {

    @Override
    protected void onPause() {
        super.onPause();

        StartAppAd.showAd(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App application = (App) getApplication();
        User user = application.getCurrentUser();

        if (user == null || !user.logged) {
            Intent intent = new Intent(this, StartActivity.class);
            startActivity(intent);
        } else {
            startActivity(application.createIntent());
        }

        finish();
    }

}
