/*
 * Hosts a map screen for choosing an address. When the map fragment reports a choice through its
 * listener, the address is returned to the caller as the "address" extra with RESULT_OK, and the
 * activity closes.
 */
package cc.zenbefen.metafields.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.device.metafield.AnimRes;
import app.res.ids.LayoutRes;
import app.res.ids.StringIdRes;

import cc.zenbefen.metafields.fragment.location.CreateOnMapLocationFragment;
import cc.zenbefen.ui.activity.AbstractActivity;

import com.zenbefen.android.model.additional.Address;
import com.mapbox.mapboxsdk.Mapbox;

public class CreateLocationOnMapActivity extends AbstractActivity implements CreateOnMapLocationFragment.OnAddressSelectedListener {

    @Override
    protected boolean isServiceRequired() {
        // This screen declares that it needs no service.
        return false;
    }

    @Override
    public void onAddressSelected(Address address) {
        Intent intent = new Intent();
        intent.putExtra("address", address);
        setResult(Activity.RESULT_OK, intent);

        finish();
        overridePendingTransition(AnimRes.slide_from_left, AnimRes.slide_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Mapbox is set up with the key before setContentView, since the SDK needs initializing
        // before any map view is created.
        Mapbox.getInstance(this, getString(StringIdRes.mapbox_api_key));

        setContentView(LayoutRes.act_create_location_map);

        setBackNavigation();
        setTitle(StringIdRes.action_set_location);
    }

}
