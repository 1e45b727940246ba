package cc.zenbefen.automation.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.automation.lib.AnimRes;
import app.automation.ui.ConditionStreamsFragment;
import app.automation.ui.DeviceSelectionFragment;

import cc.zenbefen.ui.activity.AbstractActivity;

import com.newpalahsu.ttt.R;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.automation.Automation;
import com.zenbefen.android.model.automation.DataStreamForAutomationDTO;
import com.zenbefen.android.model.automation.LookupInfoDTO;
import com.zenbefen.android.model.automation.rule.DataStreamAutomationRule;
import com.zenbefen.android.model.automation.trigger.DataStreamTrigger;
import com.zenbefen.android.model.organization.DataStream;

/**
 * Picks the device and the datastream of a data-stream trigger. The automation goes back under
 * "automation" with the trigger and its lookup info filled in.
 */
public class AutomationDataStreamTriggerActivity extends AbstractActivity
        implements DeviceSelectionFragment.DeviceSelectionCallback, ConditionStreamsFragment.DataStreamPickerCallback {

    private Automation automation;
    private int deviceId;

    public static Intent createIntent(Context context, Automation automation) {
        Intent intent = new Intent(context, AutomationDataStreamTriggerActivity.class);
        intent.putExtra("automation", automation);
        return intent;
    }

    public static Intent createEditIntent(Context context, Automation automation, int deviceId, int dataStreamId) {
        Intent intent = createIntent(context, automation);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("dataStreamId", dataStreamId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_automation_datastream);

        Bundle state = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        automation = state.getParcelable("automation");
        deviceId = state.getInt("deviceId", -1);

        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            if (deviceId == -1) {
                fm.beginTransaction().replace(R.id.layout_content, DeviceSelectionFragment.newInstance(true, false)).commit();
            } else {
                fm.beginTransaction().replace(R.id.layout_content, ConditionStreamsFragment.newInstanceForStream(deviceId,
                        getIntent().getIntExtra("dataStreamId", -1))).commit();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("automation", automation);
        outState.putInt("deviceId", deviceId);
    }

    @Override
    public void onDeviceSelected(int deviceId) {
        this.deviceId = deviceId;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_content, ConditionStreamsFragment.newInstance(deviceId))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onDataStreamSelected(int dataStreamId) {
        ConditionStreamsFragment fragment = (ConditionStreamsFragment) getSupportFragmentManager().findFragmentById(R.id.layout_content);
        DataStream dataStream = DataStream.find(fragment.getDataStreams(), dataStreamId);

        DataStreamTrigger trigger = ((DataStreamAutomationRule) automation.getAutomationRule()).getTrigger();
        if (trigger.getDeviceId() != deviceId || trigger.getDataStreamId() != dataStreamId) {
            trigger.setDeviceId(deviceId);
            trigger.setDataStreamId(dataStreamId);
            trigger.setCondition(null);
        }

        LookupInfoDTO lookupInfo = deviceLookupInfo(automation, deviceId);
        if (dataStream != null) {
            lookupInfo.getDataStreamsInfo().put(dataStreamId, new DataStreamForAutomationDTO(dataStream));
        }

        Intent data = new Intent();
        data.putExtra("automation", automation);
        setResult(Activity.RESULT_OK, data);
        finish();
        overridePendingTransition(AnimRes.stay, AnimRes.slide_down);
    }

    /**
     * The automation's lookup info for the device, made when missing, with the device's name.
     */
    static LookupInfoDTO deviceLookupInfo(Automation automation, int deviceId) {
        LookupInfoDTO lookupInfo = automation.getAdditionalInfoDTOMap().get(deviceId);
        if (lookupInfo == null) {
            lookupInfo = new LookupInfoDTO();
            automation.getAdditionalInfoDTOMap().put(deviceId, lookupInfo);
        }
        Device device = UserProfile.INSTANCE.getDevice(deviceId);
        if (device != null) {
            lookupInfo.setDeviceName(device.getNameOrDefaultOne());
        }
        return lookupInfo;
    }

}
