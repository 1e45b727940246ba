package cc.zenbefen.ui.activity;

import android.os.Bundle;

import cc.zenbefen.ui.fragment.AcknowledgementsFragment;

/**
 * Shows the licences of the libraries the app uses.
 */
public class AcknowledgementsActivity extends AbstractActivity {

    @Override
    protected boolean isCommunicationEnabled() {
        return false;
    }

    @Override
    protected boolean isServiceRequired() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new AcknowledgementsFragment())
                    .commit();
        }
    }
}
