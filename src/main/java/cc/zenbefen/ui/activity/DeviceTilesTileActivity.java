package cc.zenbefen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.base.AnimIds;
import app.ids.ItemIds;
import app.ids.ViewIds;

import cc.zenbefen.ui.fragment.dashboard.DeviceTileDashboardFragment;

import com.newpalahsu.ttt.R;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.widget.devicetiles.DeviceTiles;

/**
 * The dashboard of one tile's device, opened from the tiles or from a notification.
 */
public class DeviceTilesTileActivity extends AbstractActivity {

    private int projectId;
    private int deviceId;

    public static Intent createIntentForIds(Context context, int projectId, int tilesId, int deviceId) {
        Intent intent = new Intent(context, DeviceTilesTileActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("tilesId", tilesId);
        intent.putExtra("deviceId", deviceId);
        return intent;
    }

    /**
     * Finds the project whose device tiles hold the device; the ids stay -1 when none does.
     */
    public static Intent createIntent(Context context, int deviceId) {
        for (Project project : UserProfile.INSTANCE.getProjects()) {
            DeviceTiles deviceTiles = project.getDeviceTiles();
            if (deviceTiles != null && deviceTiles.getTileByDeviceId(deviceId) != null) {
                return createIntentForIds(context, project.getId(), deviceTiles.getId(), deviceId);
            }
        }
        return createIntentForIds(context, -1, -1, deviceId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_devicetiles_tile);
        setCloseNavigation();

        Intent intent = getIntent();
        projectId = intent.getIntExtra("projectId", -1);
        deviceId = intent.getIntExtra("deviceId", -1);

        Device device = UserProfile.INSTANCE.getDevice(deviceId);
        if (device != null) {
            setTitle(device.getNameOrDefaultOne());
        }

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(ViewIds.content_frame, DeviceTileDashboardFragment.newInstance(projectId,
                            intent.getIntExtra("tilesId", -1), deviceId))
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ItemIds.devicetiles_tile, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.action_device) {
            startActivity(getZenbefenApplication().createActivityIntent(this, projectId, deviceId));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(AnimIds.stay, AnimIds.slide_down);
    }
}
