/*
 * Routes taps on device-tiles groups and tiles to their screens, and keeps the project and tiles
 * ids of the last open call so that later activity results and server responses can refer back to
 * them. The public open methods record those ids and choose a path from the item's template. They
 * then call the private dashboard methods, which ask the server for data and start the screen
 * either at once or after a 300 ms delay. A shared timestamp drops repeat taps that come within
 * 500 ms. After detach(), the entry points and any pending delayed starts return without acting.
 */
package app.ui.helper;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.Fragment;

import app.base.AnimIds;

import cc.zenbefen.ui.activity.AbstractActivity;
import cc.zenbefen.ui.activity.DeviceTilesGroupActivity;
import cc.zenbefen.ui.activity.DeviceTilesGroupEditActivity;
import cc.zenbefen.ui.activity.DeviceTilesTileActivity;
import cc.zenbefen.ui.fragment.ServerActionFragment;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.Status;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDeviceDashboardAction;
import com.zenbefen.android.model.protocol.action.widget.GetWidgetAction;
import com.zenbefen.android.model.protocol.action.widget.devicetiles.GetGroupWidgetsValuesAction;
import com.zenbefen.android.model.protocol.response.device.DeviceDashboardResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.devicetiles.DeviceTiles;
import com.zenbefen.android.model.widget.devicetiles.Group;
import com.zenbefen.android.model.widget.devicetiles.GroupTemplate;
import com.zenbefen.android.model.widget.devicetiles.Tile;
import com.zenbefen.android.model.widget.devicetiles.TileTemplate;

/**
 * Manages navigation inside Device Tiles widget.
 */
public class DeviceTilesNavigator {

    /**
     * Request codes passed to startActivityForResult; onActivityResult consumes only these two, so
     * the host screen must not use them for its own requests.
     */
    public static final int REQUEST_CODE_TILE = 5001;
    public static final int REQUEST_CODE_GROUP = 5002;

    /**
     * Host screens, cleared by detach(); when fragment is set, screens are started through it so
     * the result is delivered to the fragment.
     */
    private AbstractActivity activity;
    private Fragment fragment;
    /**
     * Its callback treats message 100 as a delayed tile-screen start, with arg1 holding the tiles
     * id and arg2 the device id.
     */
    private Handler handler;

    /**
     * Earliest time, in ms since epoch, at which a new navigation is accepted; it starts at 0 so
     * the first tap passes, then becomes now + 500 after each accepted navigation.
     */
    private long lastNavigationTime;

    /**
     * Ids from the most recent openGroup/openTile call, -1 until then; openTileScreen and
     * onActivityResult read them, so a result arriving after another open call uses the newer ids.
     */
    private int projectId = -1;
    private int tilesId = -1;
    /**
     * Device of the tile last opened through openTileDashboard; onServerResponse uses it when the
     * dashboard arrives.
     */
    private int activeTileDeviceId;

    public DeviceTilesNavigator(AbstractActivity activity) {
        this(activity, null);
    }

    public DeviceTilesNavigator(AbstractActivity activity, ServerActionFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        // Handler(Callback) binds to the current thread's Looper, so the navigator must be built
        // on a thread that has one, such as the main thread.
        this.handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Message 100 is the fallback timer posted by openTileDashboard; onServerResponse
                // removes it when the dashboard response arrives first.
                if (msg.what == 100) {
                    openTileScreen(msg.arg1, msg.arg2);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The activity check runs when the runnable fires, so a detach during the 300 ms delay cancels
     * the start.
     */
    private Runnable createStartRunnable(Intent intent) {
        return new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    return;
                }

                if (fragment == null) {
                    activity.startActivityForResult(intent, REQUEST_CODE_GROUP);
                } else {
                    fragment.startActivityForResult(intent, REQUEST_CODE_GROUP);
                }

                // Called right after the start so the slide-up animation applies to that
                // transition.
                activity.overridePendingTransition(AnimIds.slide_up, AnimIds.stay);
            }
        };
    }

    /**
     * Marks the group active, requests its widget values and reports the group to the application
     * manager, then starts the group screen 300 ms later.
     */
    private void openGroupDashboard(Project project, DeviceTiles deviceTilesWidget, Group item) {
        if (activity == null) {
            return;
        }

        // Debounce: a tap at t=1000 sets lastNavigationTime to 1500, so a second tap at t=1300 is
        // ignored and one at t=1501 proceeds.
        if (System.currentTimeMillis() > lastNavigationTime) {
            deviceTilesWidget.setActiveGroup(item);

            //ask widget data values
            activity.sendServerAction(new GetGroupWidgetsValuesAction(project.getId(), deviceTilesWidget.getId(), item));

            //notify group is opened
            activity.getZenbefenApplication().manager.setGroup(project.getId(), item.getId());

            Intent intent = DeviceTilesGroupActivity.createIntent(activity, project.getId(), deviceTilesWidget.getId(), item.getId());
            // isInMultiWindowMode exists from API 24; in split screen these flags launch the
            // screen in a new task beside this one and keep it out of recents.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (activity.isInMultiWindowMode()) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                            Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
                }
            }
            // The screen starts 300 ms after the values request is sent, while the debounce window
            // below begins now.
            handler.postDelayed(createStartRunnable(intent), 300L);

            lastNavigationTime = System.currentTimeMillis() + 500L;
        }
    }

    /**
     * The tilesId parameter shadows the field, but projectId is read from the field set by the
     * last open call; this runs directly, from the message-100 timer, or from onServerResponse.
     */
    private void openTileScreen(int tilesId, int deviceId) {
        if (activity == null) {
            return;
        }

        Intent intent = DeviceTilesTileActivity.createIntentForIds(activity, projectId, tilesId, deviceId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (activity.isInMultiWindowMode()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                        Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
            }
        }

        if (fragment == null) {
            activity.startActivityForResult(intent, REQUEST_CODE_TILE);
        } else {
            fragment.startActivityForResult(intent, REQUEST_CODE_TILE);
        }

        activity.overridePendingTransition(AnimIds.slide_up, AnimIds.stay);
    }

    /**
     * If the tile's dashboard is already loaded, the screen opens at once; otherwise the dashboard
     * is requested and a 300 ms timer (message 100) opens the screen anyway unless
     * onServerResponse opens it first.
     */
    private void openTileDashboard(Project project, DeviceTiles deviceTilesWidget, Tile item) {
        if (activity == null) {
            return;
        }

        if (System.currentTimeMillis() > lastNavigationTime) {
            deviceTilesWidget.setActiveTile(item);
            activeTileDeviceId = item.getDeviceId();
            activity.getZenbefenApplication().manager.setTile(project.getId(), activeTileDeviceId);

            //check if dash is initialized
            if (deviceTilesWidget.isActiveTileInitialized()) {
                openTileScreen(deviceTilesWidget.getId(), activeTileDeviceId);
            } else {
                //request for full device dashboard
                activity.sendServerAction(new GetDeviceDashboardAction(project.getId(), item));
                handler.sendMessageDelayed(handler.obtainMessage(100, deviceTilesWidget.getId(), activeTileDeviceId), 300L);
            }

            lastNavigationTime = System.currentTimeMillis() + 500L;
        }
    }

    /**
     * Call when the host goes away; the handler and any queued messages are kept, but they do
     * nothing because each path re-checks activity.
     */
    public void detach() {
        activity = null;
        fragment = null;
    }

    /**
     * Returns true for either of this navigator's request codes, whatever the result, so the
     * caller can stop dispatching it; result code 2 also reloads the whole tiles widget using the
     * ids from the last open call.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activity == null) {
            return false;
        }

        if (requestCode == REQUEST_CODE_TILE) {
            //if tile screen was requested to reload device tiles widget
            if (resultCode == 2) {
                activity.sendServerAction(new GetWidgetAction(projectId, tilesId));
            }
            return true;
        } else if (requestCode == REQUEST_CODE_GROUP) {
            //if group screen was requested to reload device tiles widget
            if (resultCode == 2) {
                activity.sendServerAction(new GetWidgetAction(projectId, tilesId));
            }
            return true;
        }

        return false;
    }

    public void openGroup(Project project, DeviceTiles deviceTilesWidget, Group item) {
        if (activity == null) {
            return;
        }

        // Stored before the template and debounce checks, so a later result reloads this widget
        // even when this tap is dropped.
        projectId = project.getId();
        tilesId = deviceTilesWidget.getId();

        GroupTemplate template = deviceTilesWidget.getGroupTemplateById(item.getTemplateId());
        // A group with no template, or with a template that has no widgets, opens the edit screen
        // at once, without the server requests or 300 ms delay of the dashboard path.
        if (template == null || template.getWidgets().isEmpty()) {
            if (System.currentTimeMillis() > lastNavigationTime) {
                Intent intent = DeviceTilesGroupEditActivity.createIntent(activity, project.getId(), deviceTilesWidget.getId(), item.getId());

                if (fragment == null) {
                    activity.startActivityForResult(intent, REQUEST_CODE_GROUP);
                } else {
                    fragment.startActivityForResult(intent, REQUEST_CODE_GROUP);
                }

                activity.overridePendingTransition(AnimIds.slide_up, AnimIds.stay);

                lastNavigationTime = System.currentTimeMillis() + 500L;
            }
        } else {
            openGroupDashboard(project, deviceTilesWidget, item);
        }
    }

    /**
     * Only a successful dashboard response while the message-100 timer is still pending opens the
     * tile screen early; if the timer already fired, hasMessages is false and nothing happens, so
     * the screen opens only once.
     */
    public void onServerResponse(ServerResponse response) {
        if (activity == null) {
            return;
        }

        if (response instanceof DeviceDashboardResponse) {
            if (response.isSuccess()) {
                if (handler.hasMessages(100)) {
                    handler.removeMessages(100);

                    // The tiles id is read again from the project's device tiles widget rather
                    // than taken from the removed message.
                    Project project = UserProfile.INSTANCE.getProjectById(projectId);
                    if (project != null) {
                        Widget widget = project.getDeviceTiles();
                        if (widget != null) {
                            openTileScreen(widget.getId(), activeTileDeviceId);
                        }
                    }
                }
            }
        }
    }

    /**
     * A tap is ignored when the tile's template is missing or has no widgets; when the widget
     * disables offline devices, it is also ignored for a device that is unknown or not ONLINE.
     */
    public void openTile(Project project, DeviceTiles deviceTilesWidget, Tile item) {
        if (activity == null) {
            return;
        }

        projectId = project.getId();
        tilesId = deviceTilesWidget.getId();

        TileTemplate template = deviceTilesWidget.getTemplateById(item.getTemplateId());
        if (template != null && !template.getWidgets().isEmpty()) {
            if (deviceTilesWidget.isDisableWhenOffline()) {
                Device device = UserProfile.INSTANCE.getDevice(item.getDeviceId());
                boolean online = device != null && device.getStatus() == Status.ONLINE;
                if (online) {
                    openTileDashboard(project, deviceTilesWidget, item);
                }
            } else {
                openTileDashboard(project, deviceTilesWidget, item);
            }
        }
    }

}
