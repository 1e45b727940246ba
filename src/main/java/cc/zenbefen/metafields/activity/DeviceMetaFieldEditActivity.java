/*
 * Hosts one editor fragment for a device meta field, chosen by BaseMetaFieldFragment.createView
 * from the project id, device id and meta field. These come from newIntent's extras or from saved
 * state. Pressing back always saves. It returns the editor's meta field with both ids as
 * RESULT_OK. For the device name editor, it also pushes an icon change to the server through
 * UpdateDeviceAction on the cached Device. Without a meta field the activity finishes at once.
 */
package cc.zenbefen.metafields.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentTransaction;

import app.device.metafield.AnimRes;
import app.res.ids.LayoutRes;
import app.res.ids.ViewIds;
import app.device.metafield.ui.BaseMetaFieldFragment;
import app.device.metafield.ui.DeviceNameFragment;
import app.device.metafield.ui.TextMetaFieldView;

import cc.zenbefen.ui.activity.AbstractActivity;
import cc.zenbefen.widget.themed.ThemedEditText;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.protocol.action.device.UpdateDeviceAction;
import com.zenbefen.android.model.widget.devicetiles.DeviceTiles;
import com.zenbefen.android.model.widget.devicetiles.Tile;
import com.zenbefen.android.model.widget.devicetiles.TileTemplate;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ScreenStyle;

/**
 * Handles device meta field editor.
 */
public class DeviceMetaFieldEditActivity extends AbstractActivity {

    /**
     * Created in onCreate. It is read on exit for the edited value and in onResumeFragments to
     * raise the keyboard.
     */
    private BaseMetaFieldFragment metaFieldEditor;

    private int projectId;
    private int deviceId;
    /**
     * Holds the meta field as received. The edited value is read from the editor instead, and
     * onSaveInstanceState stores this received one.
     */
    private MetaField metaField;

    /**
     * These extra keys must match the ones onCreate and onSaveInstanceState use, because both
     * sources are read the same way.
     */
    public static Intent newIntent(Context context, MetaField metaField, int projectId, int deviceId) {
        Intent intent = new Intent(context, DeviceMetaFieldEditActivity.class);
        intent.putExtra("metaField", metaField);
        intent.putExtra("projectId", projectId);
        intent.putExtra("deviceId", deviceId);
        return intent;
    }

    /**
     * Builds the result from the editor's current meta field rather than the received one, and
     * returns the same ids the caller passed in.
     */
    private void saveAndExit() {
        Intent intent = new Intent();
        intent.putExtra("projectId", projectId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("metaField", metaFieldEditor.getMetaField());

        // Icon handling applies only to the device name editor. An update is sent only when the
        // chosen icon differs from the device's current one. An empty choice is replaced by the
        // icon of the device's tile template. It is reached through project, device tiles, the
        // tile for this device and its template id. Any missing link leaves the icon empty.
        if (metaFieldEditor instanceof DeviceNameFragment) {
            Device device = UserProfile.INSTANCE.getDevice(deviceId);
            if (device != null) {
                String iconName = ((DeviceNameFragment) metaFieldEditor).getIconImage().code;
                if (!TextUtils.equals(iconName, device.getIconName())) {
                    if (TextUtils.isEmpty(iconName)) {
                        Project project = UserProfile.INSTANCE.getProjectById(projectId);
                        if (project != null) {
                            DeviceTiles deviceTiles = project.getDeviceTiles();
                            if (deviceTiles != null) {
                                Tile tile = deviceTiles.getTileByDeviceId(deviceId);
                                if (tile != null) {
                                    TileTemplate tileTemplate = deviceTiles.getTemplateById(tile.getTemplateId());
                                    if (tileTemplate != null) {
                                        iconName = tileTemplate.getIconName();
                                    }
                                }
                            }
                        }
                    }

                    //an empty icon falls back to the tile template's icon
                    device.setIconName(iconName);
                    sendServerAction(new UpdateDeviceAction(device));
                }
            }
        }

        setResult(Activity.RESULT_OK, intent);
        finish();

        overridePendingTransition(AnimRes.slide_from_left, AnimRes.slide_to_right);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (metaFieldEditor instanceof TextMetaFieldView) {
            ThemedEditText editText = ((TextMetaFieldView) metaFieldEditor).getEditText();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (editText != null && imm != null) {
                // Text editors get the soft keyboard once fragments resume.
                imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            }
        }
    }

    @Override
    public ScreenStyle getScreenStyle(AppTheme theme) {
        return theme.provisioning;
    }

    @Override
    public void onBackPressed() {
        // Back always saves and returns RESULT_OK. There is no path that discards the edit.
        saveAndExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.act_device_metafield_edit);
        setCloseNavigation();

        if (savedInstanceState == null) {
            // On first launch the intent extras stand in for saved state. Both use the same keys.
            savedInstanceState = getIntent().getExtras();
        }
        if (savedInstanceState != null) {
            projectId = savedInstanceState.getInt("projectId");
            deviceId = savedInstanceState.getInt("deviceId");

            metaField = savedInstanceState.getParcelable("metaField");
        }

        // With no meta field there is nothing to edit, so the activity closes before any fragment
        // is added.
        if (metaField == null) {
            finish();
            return;
        }
        metaFieldEditor = BaseMetaFieldFragment.createView(projectId, deviceId, metaField);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Replace puts only this one editor in the container.
        ft.replace(ViewIds.layout_fr, metaFieldEditor);
        ft.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("projectId", projectId);
        outState.putInt("deviceId", deviceId);
        outState.putParcelable("metaField", metaField);
    }

}
