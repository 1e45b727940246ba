package cc.zenbefen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.base.AnimIds;
import app.ids.ViewIds;

import cc.zenbefen.ui.fragment.group.GroupActionListener;
import cc.zenbefen.ui.fragment.group.GroupDevicesFragment;
import cc.zenbefen.ui.fragment.group.GroupNameFragment;
import cc.zenbefen.ui.fragment.group.GroupSelectFragment;

import com.newpalahsu.ttt.R;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.devicetiles.DeviceTiles;
import com.zenbefen.android.model.widget.devicetiles.Group;
import com.zenbefen.android.model.widget.devicetiles.GroupTemplate;
import com.zenbefen.android.model.protocol.action.widget.devicetiles.CreateGroupAction;
import com.zenbefen.android.model.protocol.action.widget.devicetiles.UpdateGroupAction;

/**
 * Creates a group (template, name, devices) or edits an existing one (name, devices), then sends it
 * and closes with result 2 so the tiles reload.
 */
public class DeviceTilesGroupEditActivity extends AbstractActivity implements GroupActionListener {

    private int projectId;
    private int widgetId;
    private int groupId;
    private int templateId = -1;
    private String groupName;

    public static Intent createIntent(Context context, int projectId, int widgetId, int groupId) {
        Intent intent = new Intent(context, DeviceTilesGroupEditActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("widgetId", widgetId);
        intent.putExtra("groupId", groupId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_devicetiles_group_edit);

        projectId = getIntent().getIntExtra("projectId", -1);
        widgetId = getIntent().getIntExtra("widgetId", -1);
        groupId = getIntent().getIntExtra("groupId", -1);
        if (savedInstanceState != null) {
            templateId = savedInstanceState.getInt("templateId", -1);
            groupName = savedInstanceState.getString("name");
        } else if (groupId == -1) {
            showStep(GroupSelectFragment.newInstance(projectId, widgetId), false);
        } else {
            showStep(GroupNameFragment.newInstance(projectId, widgetId), false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("templateId", templateId);
        outState.putString("name", groupName);
    }

    private void showStep(Fragment fragment, boolean addToBackStack) {
        if (addToBackStack) {
            getSupportFragmentManager().beginTransaction()
                    .replace(ViewIds.content_frame, fragment).addToBackStack(null).commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(ViewIds.content_frame, fragment).commit();
        }
    }

    private DeviceTiles findDeviceTiles() {
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        Widget widget = project == null ? null : project.getWidget(widgetId);
        return widget instanceof DeviceTiles ? (DeviceTiles) widget : null;
    }

    @Override
    public void onTemplateSelected(int id) {
        templateId = id;
        showStep(GroupNameFragment.newInstance(projectId, widgetId), true);
    }

    @Override
    public void onGroupNameSet(String groupName) {
        this.groupName = groupName;
        showStep(GroupDevicesFragment.newInstance(projectId, widgetId, groupName), true);
    }

    @Override
    public void onDevicesSelected(int[] deviceIds) {
        DeviceTiles deviceTiles = findDeviceTiles();
        if (deviceTiles == null) {
            return;
        }

        if (groupId == -1) {
            GroupTemplate template = deviceTiles.getGroupTemplateById(templateId);
            if (template == null) {
                return;
            }
            Group group = template.createGroup(deviceTiles.getNextGroupId());
            group.setName(groupName);
            group.setDeviceIds(deviceIds);
            sendServerAction(new CreateGroupAction(projectId, widgetId, group));
        } else {
            Group existing = deviceTiles.getGroupById(groupId);
            if (existing == null) {
                return;
            }
            Group group = new Group(existing);
            group.setName(groupName);
            group.setDeviceIds(deviceIds);
            sendServerAction(new UpdateGroupAction(projectId, widgetId, group));
        }

        setResult(2);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(AnimIds.stay, AnimIds.slide_down);
    }
}
