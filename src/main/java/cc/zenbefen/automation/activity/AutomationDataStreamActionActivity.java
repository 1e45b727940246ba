package cc.zenbefen.automation.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.automation.lib.AnimRes;
import app.automation.ui.ActionStreamsFragment;
import app.automation.ui.DeviceSelectionFragment;

import cc.zenbefen.ui.activity.AbstractActivity;

import com.newpalahsu.ttt.R;
import com.zenbefen.android.model.automation.Automation;
import com.zenbefen.android.model.automation.BaseAutomationAction;
import com.zenbefen.android.model.automation.DataStreamForAutomationDTO;
import com.zenbefen.android.model.automation.LookupInfoDTO;
import com.zenbefen.android.model.automation.action.DataStreamIdValue;
import com.zenbefen.android.model.automation.action.SetDataStreamAutomationAction;
import com.zenbefen.android.model.organization.DataStream;

/**
 * Picks a device and the values to set on its datastreams, or edits one value of an existing "set
 * datastream" action. The automation goes back under "automation".
 */
public class AutomationDataStreamActionActivity extends AbstractActivity
        implements DeviceSelectionFragment.DeviceSelectionCallback, ActionStreamsFragment.ActionStreamsCallback {

    private Automation automation;
    private DataStreamIdValue editedValue;

    public static Intent createIntent(Context context, Automation automation) {
        Intent intent = new Intent(context, AutomationDataStreamActionActivity.class);
        intent.putExtra("automation", automation);
        return intent;
    }

    public static Intent createEditIntent(Context context, Automation automation, int deviceId, DataStreamIdValue value) {
        Intent intent = createIntent(context, automation);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("value", value);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_automation_datastream);

        Bundle state = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        automation = state.getParcelable("automation");
        editedValue = getIntent().getParcelableExtra("value");

        if (savedInstanceState == null) {
            if (editedValue == null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.layout_content, DeviceSelectionFragment.newInstance(false, true)).commit();
            } else {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.layout_content, ActionStreamsFragment.newInstanceWithValue(
                                getIntent().getIntExtra("deviceId", -1), editedValue)).commit();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("automation", automation);
    }

    @Override
    public void onDeviceSelected(int deviceId) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_content, ActionStreamsFragment.newInstance(deviceId))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onActionsSelected(int deviceId, DataStream[] streams, DataStreamIdValue[] values) {
        LookupInfoDTO lookupInfo = AutomationDataStreamTriggerActivity.deviceLookupInfo(automation, deviceId);
        for (DataStream stream : streams) {
            lookupInfo.getDataStreamsInfo().put(stream.getId(), new DataStreamForAutomationDTO(stream));
        }

        if (editedValue == null) {
            automation.getAutomationRule().getActions().add(new SetDataStreamAutomationAction(deviceId, values));
        } else {
            for (BaseAutomationAction action : automation.getAutomationRule().getActions()) {
                if (action instanceof SetDataStreamAutomationAction
                        && ((SetDataStreamAutomationAction) action).getDeviceId() == deviceId) {
                    DataStreamIdValue[] actionValues = ((SetDataStreamAutomationAction) action).getDataStreamValues();
                    for (int i = 0; i < actionValues.length; i++) {
                        for (DataStreamIdValue value : values) {
                            if (value.getDataStreamId() == actionValues[i].getDataStreamId()) {
                                actionValues[i] = value;
                            }
                        }
                    }
                }
            }
        }

        Intent data = new Intent();
        data.putExtra("automation", automation);
        setResult(Activity.RESULT_OK, data);
        finish();
        overridePendingTransition(AnimRes.stay, AnimRes.slide_down);
    }

}
