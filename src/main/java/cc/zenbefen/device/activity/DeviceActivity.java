package cc.zenbefen.device.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import com.zenbefen.android.model.Account;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.additional.AliasNameAndLabel;
import com.zenbefen.android.model.device.HardwareInfo;
import com.zenbefen.android.model.device.LogEvent;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDeviceDataStreamAliasesAction;
import com.zenbefen.android.model.protocol.action.device.GetDeviceTimelineAction;
import com.zenbefen.android.model.protocol.action.device.ResolveLogEventAction;
import com.zenbefen.android.model.protocol.action.device.UpdateDeviceMetaFieldAction;
import com.zenbefen.android.model.protocol.action.organization.GetOrganizationLocationsAction;
import com.zenbefen.android.model.protocol.response.device.DeviceDataStreamAliasesResponse;
import com.zenbefen.android.model.protocol.response.device.DeviceResponse;
import com.zenbefen.android.model.protocol.response.device.DeviceTimelineResponse;
import com.zenbefen.android.model.protocol.response.device.ResolveLogEventResponse;
import com.zenbefen.android.model.protocol.response.organization.OrganizationLocationListResponse;
import com.zenbefen.android.icons.DeviceIcons;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.util.GsonFactory;

import app.device.metafield.AnimRes;
import app.device.timeline.TimelineAdapter;
import app.device.timeline.TimelineSwipeHelper;
import app.ui.alias.AliasAdapter;
import app.ui.binding.DeviceActivityBinding;
import app.ui.logevent.LogEventResolveFragment;
import app.ui.metafield.DeviceMetaFieldAdapter;
import app.ui.metafield2.MetaFieldClickListener;
import cc.zenbefen.metafields.activity.DeviceMetaFieldEditActivity;
import cc.zenbefen.ui.activity.AbstractActivity;

/**
 * A device: its info and meta fields, its timeline of log events and its data stream aliases, one
 * tab each.
 */
public class DeviceActivity extends AbstractActivity implements MetaFieldClickListener,
        LogEventResolveFragment.ResolveListener, TimelineSwipeHelper.SwipeCallback,
        AliasAdapter.ItemClickListener {

    private static final int REQUEST_METAFIELD = 1;
    private static final int REQUEST_ALIAS = 2;

    private DeviceActivityBinding binding;
    private DeviceMetaFieldAdapter infoAdapter;
    private TimelineAdapter timelineAdapter;
    private AliasAdapter aliasAdapter;

    private int projectId;
    private int deviceId;

    private int loadedEvents;
    private boolean eventsLoading;
    private boolean lastEventReached;

    public static Intent createDeviceIntent(Context context, int projectId, int deviceId) {
        Intent intent = new Intent(context, DeviceActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("deviceId", deviceId);
        return intent;
    }

    @Override
    public ScreenStyle getScreenStyle(AppTheme theme) {
        return theme.provisioning;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DeviceActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setCloseNavigation();

        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        if (savedInstanceState != null) {
            projectId = savedInstanceState.getInt("projectId");
            deviceId = savedInstanceState.getInt("deviceId");
        }

        Device device = UserProfile.INSTANCE.getDevice(deviceId);
        if (device == null) {
            finish();
            return;
        }

        binding.tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        infoAdapter = new DeviceMetaFieldAdapter(this);
        binding.infoList.setLayoutManager(new LinearLayoutManager(this));
        binding.infoList.setAdapter(infoAdapter);
        bindDevice(device);

        timelineAdapter = new TimelineAdapter();
        final LinearLayoutManager eventsLayoutManager = new LinearLayoutManager(this);
        binding.eventsList.setLayoutManager(eventsLayoutManager);
        binding.eventsList.setAdapter(timelineAdapter);
        TimelineSwipeHelper swipeHelper = new TimelineSwipeHelper(binding.eventsList, this);
        binding.eventsList.addItemDecoration(swipeHelper);
        binding.eventsList.setOnTouchListener(swipeHelper);
        binding.eventsList.setRecyclerListener(swipeHelper);
        binding.eventsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!eventsLoading && !lastEventReached
                        && eventsLayoutManager.findLastVisibleItemPosition() >= timelineAdapter.getItemCount() - 1) {
                    requestEvents(loadedEvents);
                }
            }
        });
        binding.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestEvents(0);
            }
        });

        aliasAdapter = new AliasAdapter(this);
        binding.settingsList.setLayoutManager(new LinearLayoutManager(this));
        binding.settingsList.setAdapter(aliasAdapter);

        showTab(binding.tabs.getSelectedTabPosition());

        requestEvents(0);
        sendServerAction(new GetDeviceDataStreamAliasesAction(deviceId));
        // A Location field names its location only once the organization's locations are in.
        if (UserProfile.INSTANCE.getLocations().length == 0) {
            sendServerAction(new GetOrganizationLocationsAction());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("projectId", projectId);
        outState.putInt("deviceId", deviceId);
    }

    private void showTab(int position) {
        binding.infoList.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        binding.eventsLayout.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        binding.settingsList.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
    }

    private void bindDevice(Device device) {
        binding.toolbar.setTitle(device.getName());

        HardwareInfo hardwareInfo = device.getHardwareInfo();
        String imageUrl = device.getProductLogoUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            imageUrl = getZenbefenApplication().getCurrentUser().getServerUrl(imageUrl);
        }
        infoAdapter.setData(getZenbefenApplication().getMetaFieldProcessor().getVisibleFields(device.getMetaFields(), false),
                device.getNameMetaField(), device.getManufacturer(),
                hardwareInfo == null ? null : hardwareInfo.getVersion(), imageUrl,
                DeviceIcons.IconRef.parse(device.getIconName()));
        infoAdapter.setStatus(device.getStatus(), device.getConnectTime(), device.getDisconnectTime());
    }

    private void requestEvents(int offset) {
        eventsLoading = true;
        sendServerAction(new GetDeviceTimelineAction(deviceId, offset, GetDeviceTimelineAction.DEFAULT_SIZE,
                System.currentTimeMillis(), 0L));
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        if (response instanceof DeviceTimelineResponse) {
            DeviceTimelineResponse timelineResponse = (DeviceTimelineResponse) response;
            if (timelineResponse.getDeviceId() != deviceId) {
                return;
            }
            eventsLoading = false;
            binding.refreshLayout.setRefreshing(false);
            if (response.isSuccess() && timelineResponse.getObjectBody() != null) {
                LogEvent[] events = timelineResponse.getObjectBody().getEventList();
                if (timelineResponse.getOffset() <= 0) {
                    timelineAdapter.setEvents(events);
                    loadedEvents = events.length;
                } else {
                    timelineAdapter.addEvents(events);
                    loadedEvents += events.length;
                }
                lastEventReached = events.length < GetDeviceTimelineAction.DEFAULT_SIZE;
                timelineAdapter.setShowFooter(!lastEventReached);
                binding.timelineEmpty.setVisibility(loadedEvents == 0 ? View.VISIBLE : View.GONE);
            }
        } else if (response instanceof ResolveLogEventResponse) {
            ResolveLogEventResponse resolveResponse = (ResolveLogEventResponse) response;
            if (resolveResponse.getDeviceId() == deviceId && response.isSuccess()) {
                LogEvent event = timelineAdapter.findEventById(resolveResponse.getLogEventId());
                if (event != null) {
                    event.setResolved(true);
                    event.setResolvedAt(System.currentTimeMillis());
                    event.setResolvedComment(resolveResponse.getResolveComment());
                    Account account = UserProfile.INSTANCE.getAccount();
                    if (account != null) {
                        event.setResolvedBy(account.getEmail());
                    }
                    timelineAdapter.updateEvent(event);
                }
            }
        } else if (response instanceof DeviceDataStreamAliasesResponse) {
            DeviceDataStreamAliasesResponse aliasesResponse = (DeviceDataStreamAliasesResponse) response;
            if (aliasesResponse.getDeviceId() == deviceId && response.isSuccess()
                    && aliasesResponse.getObjectBody() != null) {
                aliasAdapter.setAliases(aliasesResponse.getObjectBody());
            }
        } else if (response instanceof DeviceResponse) {
            if (((DeviceResponse) response).getDeviceId() == deviceId && response.isSuccess()) {
                Device device = UserProfile.INSTANCE.getDevice(deviceId);
                if (device != null) {
                    bindDevice(device);
                }
            }
        } else if (response instanceof OrganizationLocationListResponse) {
            Device device = UserProfile.INSTANCE.getDevice(deviceId);
            if (response.isSuccess() && device != null) {
                bindDevice(device);
            }
        }
    }

    @Override
    public void onItemClicked(int fieldId) {
        Device device = UserProfile.INSTANCE.getDevice(deviceId);
        MetaField metaField = device == null ? null : device.getMetaField(fieldId);
        if (metaField != null) {
            startActivityForResult(DeviceMetaFieldEditActivity.newIntent(this, metaField, projectId, deviceId), REQUEST_METAFIELD);
            overridePendingTransition(AnimRes.slide_from_right, AnimRes.slide_to_left);
        }
    }

    @Override
    public void onItemClick(int position) {
        AliasNameAndLabel alias = aliasAdapter.getAliasAt(position);
        int dataStreamId = (int) aliasAdapter.getItemId(position);
        startActivityForResult(DeviceDataStreamAliasEditActivity.createIntent(this, deviceId, dataStreamId, alias), REQUEST_ALIAS);
        overridePendingTransition(AnimRes.slide_from_right, AnimRes.slide_to_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_METAFIELD) {
            MetaField metaField = data.getParcelableExtra("metaField");
            Device device = UserProfile.INSTANCE.getDevice(deviceId);
            Gson gson = GsonFactory.createWidgetGson();
            if (metaField != null && device != null
                    && !gson.toJson(metaField).equals(gson.toJson(device.getMetaField(metaField.getId())))) {
                device.updateMetaField(metaField);
                infoAdapter.updateFieldValue(metaField);
                sendServerAction(new UpdateDeviceMetaFieldAction(deviceId, metaField));
                binding.toolbar.setTitle(device.getName());
            }
        } else if (requestCode == REQUEST_ALIAS) {
            AliasNameAndLabel alias = data.getParcelableExtra("aliasLabel");
            if (alias != null) {
                aliasAdapter.updateAlias(data.getIntExtra("dataStreamId", -1), alias);
            }
        }
    }

    @Override
    public void onItemSwiped(int adapterItemId, boolean left) {
        LogEvent event = timelineAdapter.findEventById(adapterItemId);
        if (event == null) {
            return;
        }
        if (left) {
            LogEventResolveFragment.newInstance(event).show(getSupportFragmentManager(), "resolve");
        } else {
            onResolve(event, "");
        }
    }

    @Override
    public void onResolve(LogEvent logEvent, String comment) {
        sendServerAction(new ResolveLogEventAction(deviceId, logEvent.getId(),
                TextUtils.isEmpty(comment) ? null : comment));
    }
}
