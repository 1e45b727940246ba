/*
 * Edits the device name meta field as a length-limited text input and lets the user choose an icon
 * from an icon picker. bindMetaField sets the current icon from the stored device. It sets the
 * default icon from the template of the device's tile in its project. Both icons feed the picker,
 * and the icon chosen there replaces the current icon that getIconImage returns.
 */
package app.device.metafield.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import cc.zenbefen.ui.fragment.dialog.IconPickerDialog;
import cc.zenbefen.widget.themed.ImagePickerButton;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.metafields.DeviceNameMetaField;
import com.zenbefen.android.model.widget.devicetiles.DeviceTiles;
import com.zenbefen.android.model.widget.devicetiles.Tile;
import com.zenbefen.android.model.widget.devicetiles.TileTemplate;
import com.zenbefen.android.icons.DeviceIcons;
import com.zenbefen.android.icons.DeviceIcons.IconRef;

import app.logging.LogHelper;
import app.res.ids.DimenRes;
import app.res.ids.LayoutRes;
import app.res.ids.ViewIds;

public class DeviceNameFragment extends TextMetaFieldView<DeviceNameMetaField> implements IconPickerDialog.OnIconSelectedListener {

    private ImagePickerButton iconButton;
    /**
     * Both icons start at the library default, so the button and the picker have a value before
     * bindMetaField runs.
     */
    private IconRef currentIcon = DeviceIcons.getDefault();
    private IconRef defaultIcon = DeviceIcons.getDefault();

    public DeviceNameFragment() {
    }

    public static DeviceNameFragment newInstance(int projectId, int deviceId, DeviceNameMetaField metaField) {
        DeviceNameFragment fragment = new DeviceNameFragment();
        Bundle args = new Bundle(3);
        args.putInt("projectId", projectId);
        args.putInt("deviceId", deviceId);
        args.putParcelable("metaField", metaField);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.fr_device_metafield_name;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);

        final EditText editText = getEditText();
        // Adds the limit to the filters already on the field instead of replacing them. With a
        // limit of 20, any text typed or pasted beyond 20 characters is cut off.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(getResources().getInteger(DimenRes.name_symbols_limit));
        editText.setFilters(org.apache.commons.lang3.ArrayUtils.add(editText.getFilters(), lengthFilter));

        iconButton = view.findViewById(ViewIds.icon_button);
        iconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker receives the current icon's code and the default icon that
                // bindMetaField worked out from the tile template.
                IconPickerDialog iconPicker = IconPickerDialog.newInstance(currentIcon.code, defaultIcon, true, "device_icon");
                iconPicker.show(getChildFragmentManager(), "device_icon");
            }
        });
    }

    @Override
    public void onIconSelected(String newIconCode, String purpose) {
        // The button shows the parsed icon at once. Other code reaches the choice only through
        // getIconImage. The log's second value is the character code when the icon code is a
        // single character, and 0 otherwise.
        currentIcon = IconRef.parse(newIconCode);

        iconButton.setZenbefenImage(currentIcon);
        LogHelper.getProvider().getLogger("Device").debug("set image: icon={} int={}", currentIcon, newIconCode.length() == 1 ? (int) newIconCode.charAt(0) : 0);
    }

    public IconRef getIconImage() {
        return currentIcon;
    }

    @Override
    protected void bindMetaField(DeviceNameMetaField mf) {
        super.bindMetaField(mf);

        // The stored device's icon is used when the device exists; otherwise the library default
        // is used.
        UserProfile profile = UserProfile.INSTANCE;
        Device device = profile.getDevice(deviceId);
        if (device == null) {
            currentIcon = DeviceIcons.getDefault();
        } else {
            currentIcon = IconRef.parse(device.getIconName());
        }

        // If the project, tiles, tile or template is missing, the default falls back to the
        // library default, so every branch sets defaultIcon.
        Project project = profile.getProjectById(projectId);
        if (project != null) {
            DeviceTiles tiles = project.getDeviceTiles();
            if (tiles != null) {
                Tile tile = tiles.getTileByDeviceId(deviceId);
                if (tile != null) {
                    TileTemplate tileTemplate = tiles.getTemplateById(tile.getTemplateId());
                    if (tileTemplate != null) {
                        defaultIcon = IconRef.parse(tileTemplate.getIconName());
                    } else {
                        defaultIcon = DeviceIcons.getDefault();
                    }
                } else {
                    defaultIcon = DeviceIcons.getDefault();
                }
            } else {
                defaultIcon = DeviceIcons.getDefault();
            }
        } else {
            defaultIcon = DeviceIcons.getDefault();
        }

        // Binding again replaces any icon picked earlier with the device's stored icon.
        iconButton.setZenbefenImage(currentIcon);
    }
}
