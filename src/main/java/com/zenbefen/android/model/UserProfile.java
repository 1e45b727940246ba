/*
 * Holds the signed-in user's data in memory as one shared instance: projects, apps and devices,
 * organization products and locations, the alert event paging window, the automation list and
 * cached pin values for devices and groups. Projects are kept twice, in a copy-on-write set for
 * iteration and in an id-keyed sparse array for lookup, and the add, remove, refresh and clear
 * paths update both. set(Profile, ...) or set(List, ...) replaces the loaded contents, carrying
 * scroll positions over, then reports to the single registered listener and marks the profile
 * loaded. clearAccountData() drops account-scoped collections, and clear() additionally nulls
 * account, settings, role and organization data.
 */
package com.zenbefen.android.model;

import android.text.TextUtils;
import android.util.SparseArray;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.model.automation.AutomationListEntry;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.device.LogEvent;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.filter.PinFilter;
import com.zenbefen.android.model.organization.DataStream;
import com.zenbefen.android.model.organization.OrgLocation;
import com.zenbefen.android.model.organization.Organization;
import com.zenbefen.android.model.organization.OrganizationHierarchy;
import com.zenbefen.android.model.organization.Product;
import com.zenbefen.android.model.permissions.Role;
import com.zenbefen.android.model.widget.DeviceConnectedWidget;
import com.zenbefen.android.model.widget.MultipleValueWidget;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.TargetWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.devicetiles.DeviceTiles;
import com.zenbefen.android.model.widget.devicetiles.Group;
import com.zenbefen.android.model.widget.devicetiles.GroupTemplate;
import com.zenbefen.android.model.widget.interfaces.Tabs;
import com.zenbefen.android.util.ParseUtils;
import com.zenbefen.android.util.RandomIds;

import app.logging.LogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;

/**
 * Owns user's data. Made as singleton.
 */
public class UserProfile {

    /**
     * Callbacks run synchronously on the calling thread from add, remove and set; the profile
     * keeps one listener at a time, and setOnUserProfileChangedListener replaces it.
     */
    public interface OnUserProfileChangedListener {
        void onProfileLoaded(UserProfile profile);

        void  onAppAdded(UserProfile profile, App app);
        void  onAppRemoved(UserProfile profile, App app);

        void  onProjectAdded(UserProfile profile, Project project);
        void  onProjectRemoved(UserProfile profile, Project project);
    }

    /**
     * Created eagerly when the class loads; the constructor is private, so every caller shares
     * this one instance.
     */
    public static final UserProfile INSTANCE = new UserProfile();

    /**
     * Thirty days in milliseconds (2,592,000,000), the width of the event window that
     * resetLogEvents sets up.
     */
    private static final long MONTH_MS = TimeUnit.DAYS.toMillis(30);

    /**
     * Named logger from the app's log provider, used only for debug traces in this class.
     */
    private final Logger log;

    private boolean loaded;
    /**
     * Copy-on-write sets iterate over a snapshot, so a listener or caller may add or remove
     * entries while a loop over them is running without a concurrent modification error.
     */
    private final CopyOnWriteArraySet<Project> projects;
    private final CopyOnWriteArraySet<App> apps;

    /**
     * Devices keyed by device id; valueAt(i) walks them in ascending id order, which is the order
     * getDevices returns.
     */
    private final SparseArray<Device> deviceArray;
    private final SparseArray<Project> projectArray;

    /**
     * Cached pin values keyed by group id and by device id, created lazily by the update methods;
     * neither clear() nor clearAccountData() empties them.
     */
    private final SparseArray<PinStorage> groupsPinStorageArray;
    private final SparseArray<PinStorage> devicesPinStorageArray;

    private ProfileSettings settings;

    private Account account;
    private Role role;

    private Organization organization;
    private OrganizationHierarchy organizationHierarchy;
    /**
     * Starts as the shared empty array; addLocation and saveDataStreams grow these arrays by
     * building new ones with ArrayUtils.add.
     */
    private OrgLocation[] locations;
    private boolean locationsLoaded;
    private Product[] products;

    /**
     * Alert events plus the paging state around them: loading flag, window start and end
     * timestamps, a new-events flag and an end-of-history flag.
     */
    private ArrayList<LogEvent> alertLogEvents;
    private boolean eventsLoading;
    private long eventsDateStartTs;
    private long eventsDateEndTs;
    private boolean hasNewEvents;
    private boolean lastEventReached;

    /**
     * Automation entries start as the shared empty array; automationsLoaded turns true only
     * through setAutomationList.
     */
    private AutomationListEntry[] automationList;
    private boolean automationsLoaded;
    private boolean automationEnabled;
    private boolean automationDSTriggerEnabled;

    /**
     * May be null; every notification checks for null before calling it.
     */
    private OnUserProfileChangedListener onUserProfileChangedListener;

    private UserProfile() {
        log = LogHelper.getProvider().getLogger("UserProfile");

        loaded = false;
        projects = new CopyOnWriteArraySet<>();
        apps = new CopyOnWriteArraySet<>();

        deviceArray = new SparseArray<>();
        projectArray = new SparseArray<>();

        groupsPinStorageArray = new SparseArray<>();
        devicesPinStorageArray = new SparseArray<>();

        settings = new ProfileSettings();

        locations = OrgLocation.EMPTY_ARRAY;
        locationsLoaded = false;

        products = Product.EMPTY_ARRAY;
        alertLogEvents = new ArrayList<>();
        eventsLoading = false;
        hasNewEvents = false;
        lastEventReached = false;

        automationList = AutomationListEntry.EMPTY;
        automationsLoaded = false;
        automationEnabled = false;
        automationDSTriggerEnabled = false;
    }

    /**
     * Returns the storage for a device, creating and registering an empty one on first use so
     * later calls return that same instance.
     */
    private PinStorage getDevicePinStorage(int deviceId) {
        PinStorage deviceStorage = devicesPinStorageArray.get(deviceId);
        if (deviceStorage == null) {
            deviceStorage = new PinStorage();
            devicesPinStorageArray.put(deviceId, deviceStorage);
        }
        return deviceStorage;
    }

    /**
     * Collects pins of one type for a widget target: the hardware model is found from the project
     * and target id, its pins go through pinFilter, then only pins whose type equals pinType are
     * kept; a null project or unknown model gives an empty list.
     */
    private ArrayList<Pin> getTargetPinsByType(
            Project project, WidgetType targetType,
            PinType pinType, int targetId, PinFilter pinFilter) {
        ArrayList<Pin> targetPins = new ArrayList<>();

        if (project == null) {
            return targetPins;
        }

        List<Pin> pins = new LinkedList<>();

        HardwareModel hardwareModel = HardwareModelsManager.getInstance().getModelByTargetId(project, targetId);
        // Pins are skipped only when all four hold: a target type is given, the pin type is
        // ANALOG, that widget type supports analog-as-digital, and the model does not support the
        // "dw" operation on analog pins; a null targetType always lets pins through.
        if (hardwareModel != null) {
            //analog pins of analog-as-digital widgets need digital write support
            if(targetType==null || pinType!=PinType.ANALOG || !targetType.isAnalogAsDigitalSupported() || hardwareModel.isOperationSupported(PinType.ANALOG, "dw")) {
                pins.addAll(pinFilter.filter(hardwareModel.getPins()));
            }
        }

        // Type filtering happens after pinFilter, so the filter sees all model pins, not just
        // those of pinType.
        for (Pin pin : pins) {
            if (pin.getType() == pinType) {
                targetPins.add(pin);
            }
        }

        return targetPins;
    }

    /**
     * Replaces the project collections with updatedProjects, first copying scroll positions into
     * the new objects so views reopen where the user left them.
     */
    private void refresh(List<Project> updatedProjects, BaseApplication baseApplication) {
        Project current;
        // restoring scroll positions first
        Map<String, ?> keys = baseApplication.getUiPreferences().getAll();

        // Projects already held take positive scroll offsets from the old object, one per tab when
        // a TABS widget exists or tab 0 otherwise; zero offsets are not copied.
        for (Project project : updatedProjects) {
            current = Project.find(projects, project.getId());
            if (current != null) {
                Widget tabs = current.getWidgetByType(WidgetType.TABS);
                if (tabs != null) {
                    // Tabs are walked from the last index down to 0, and each tab is copied
                    // independently of the others.
                    for (int i = ((Tabs) tabs).getTabsCount() - 1; i >= 0; i--) {
                        int y = current.getScrollY(i);
                        if (y > 0) {
                            project.setScrollY(i, y);
                        }
                    }
                } else {
                    int y = current.getScrollY(0);
                    if (y > 0) {
                        project.setScrollY(0, y);
                    }
                }
            } else {
                //restore from UI preferences
                String key = String.format("scroll_%s", project.getId());
                // The stored preference is read as comma-separated pairs of tab number and offset,
                // e.g. "0,120,2,45" restores tab 0 to 120 and tab 2 to 45; a pair whose tab or
                // offset parses to -1 is skipped.
                Object res = keys.get(key);
                if (res instanceof String && !TextUtils.isEmpty(res.toString())) {
                    String[] values = res.toString().split(",");
                    for (int i = 0; i < values.length; i = i + 2) {
                        int tabNumber = ParseUtils.parseIntOrNegative(values[i]);
                        if (tabNumber != -1) {
                            int position = ParseUtils.parseIntOrNegative(values[i + 1]);
                            if (position != -1) {
                                project.setScrollY(tabNumber, position);
                            }
                        }
                    }
                }
            }
        }

        // The old set is cleared only after the loop above, because Project.find reads the
        // previous projects to copy their scroll positions.
        projects.clear();
        projects.addAll(updatedProjects);

        // The id index is rebuilt from the same list so getProjectById matches the set.
        projectArray.clear();
        for (Project project : updatedProjects) {
            projectArray.put(project.getId(), project);
        }
    }

    /**
     * The set ignores an app equal to one already held, yet the listener is still told the app was
     * added.
     */
    public void add(App app) {
        apps.add(app);

        if (onUserProfileChangedListener != null) {
            onUserProfileChangedListener.onAppAdded(this, app);
        }
    }

    /**
     * Both collections take the project, and the id index overwrites any entry already under that
     * id.
     */
    public void add(Project project) {
        projects.add(project);

        projectArray.put(project.getId(), project);

        if (onUserProfileChangedListener != null) {
            onUserProfileChangedListener.onProjectAdded(this, project);
        }
    }

    /**
     * An existing device with the same id is replaced.
     */
    public void addDevice(Device device) {
        deviceArray.put(device.getId(), device);
    }

    public void addDevices(Device[] devices) {
        for (Device device : devices) {
            deviceArray.put(device.getId(), device);
        }
    }

    /**
     * Builds a new array one element longer; callers holding the previous array from getLocations
     * keep the old contents.
     */
    public void addLocation(OrgLocation location) {
        locations = ArrayUtils.add(locations, location);
    }

    /**
     * Removing first lets the set take the new object even when it equals the old one, and the
     * listener sees onProjectRemoved followed by onProjectAdded.
     */
    public void addOrUpdate(Project updatedProject) {
        remove(updatedProject);
        add(updatedProject);

        projectArray.put(updatedProject.getId(), updatedProject);
    }

    /**
     * Removes linked objects and nulls the rest.
     */
    public void clear() {
        // Account-scoped collections and event state are reset first; the rest below empties
        // organization data and nulls profile fields, so getSettings() and getAccount() return
        // null afterwards.
        clearAccountData();

        products = Product.EMPTY_ARRAY;
        locations = OrgLocation.EMPTY_ARRAY;
        locationsLoaded = false;

        role = null;

        account = null;
        settings = null;

        organization = null;
        organizationHierarchy = null;

        automationEnabled = false;
        automationDSTriggerEnabled = false;

        loaded = false;
    }

    public void clearAccountData() {
        // Organization, products, locations, settings and role are kept here; only projects, apps,
        // devices, automations and event paging are reset.
        projects.clear();
        projectArray.clear();
        apps.clear();
        deviceArray.clear();

        automationList = AutomationListEntry.EMPTY;
        automationsLoaded = false;

        resetLogEvents();
    }

    // Generate a random id unique throughout all devices
    public int generateDeviceId() {
        // Draws a random id and compares it against every stored device; on a match it recurses to
        // draw again, and with no devices the first draw is returned unchecked.
        int count = deviceArray.size();
        int id = RandomIds.nextRandomId();
        if (count == 0) {
            return id;
        }
        for (int i = 0; i < count; i++) {
            if (deviceArray.valueAt(i).getId() == id) {
                return generateDeviceId();
            }
        }
        return id;
    }

    // Generate a random id unique throughout all projects and not among the excluded ids
    public int generateProjectId(int... excludedIds) {
        // Draws non-negative ids until one is neither in excludedIds nor already a project id;
        // e.g. with excludedIds {5, 9}, a draw of 9 triggers another draw.
        int id = RandomIds.nextNonNegativeInt();
        for (int excludedId : excludedIds) {
            if (excludedId == id) {
                return generateProjectId(excludedIds);
            }
        }
        if (projectArray.get(id) != null) {
            return generateProjectId(excludedIds);
        }
        return id;
    }

    public Account getAccount() {
        return account;
    }

    public ArrayList<LogEvent> getAlertLogEvents() {
        return alertLogEvents;
    }

    /**
     * @param id - app id.
     * @return app with the given id, or null.
     */
    public App getAppById(String id) {
        // Linear scan over apps, comparing ids with TextUtils.equals, so a null id matches an app
        // whose id is null.
        for (App app : apps) {
            if (TextUtils.equals(app.getId(), id)) {
                return app;
            }
        }

        return null;
    }

    /**
     * Walks the app's project ids in order and returns the first loaded project whose parent id
     * equals parentProjectId; ids with no loaded project are skipped.
     */
    public Project getAppProjectByParentId(String appId, int parentProjectId) {
        App app = getAppById(appId);
        if (app == null) {
            return null;
        }

        int[] ids = app.getProjectIds();
        for (int id : ids) {
            Project project = getProjectById(id);
            if (project != null && project.getParentId() == parentProjectId) {
                return project;
            }
        }

        return null;
    }

    public List<App> getApps() {
        // Returns a copy, so callers may modify the list without touching the profile.
        return new ArrayList<>(apps);
    }

    /**
     * @return apps count.
     */
    public int getAppsCount() {
        return apps.size();
    }

    public AutomationListEntry[] getAutomationList() {
        return automationList;
    }

    /**
     * Resolves device, then its product, then the data stream whose id equals the pin; a missing
     * device, product or stream returns null.
     */
    public DataStream getDataStream(int deviceId, int dataStreamPin) {
        Device device = getDevice(deviceId);
        if (device == null) {
            return null;
        }

        Product product = getProduct(device.getProductId());
        if (product == null) {
            return null;
        }

        for (DataStream ds : product.getDataStreams()) {
            if (ds.getId() == dataStreamPin) {
                return ds;
            }
        }

        return null;
    }

    public Device getDevice(int id) {
        return deviceArray.get(id);
    }

    /**
     * Returns null when the device is unknown, otherwise the device's own token.
     */
    public String getDeviceToken(int deviceId) {
        Device device = deviceArray.get(deviceId);
        if (device == null) {
            return null;
        }
        return device.getToken();
    }

    /**
     * Copies devices in ascending id order into a new list sized to the device count.
     */
    public ArrayList<Device> getDevices() {
        int size = deviceArray.size();
        ArrayList<Device> devices = new ArrayList<>(size);

        for (int i = 0; i < size; i++) {
            devices.add(deviceArray.valueAt(i));
        }

        return devices;
    }

    /**
     * A device belongs to a project when the project has widgets targeting its id; an unknown
     * project id yields an empty list, and capacity is reserved for the worst case of every device
     * matching.
     */
    public ArrayList<Device> getDevices(int projectId) {
        ArrayList<Device> devices = new ArrayList<>();

        Project project = getProjectById(projectId);
        if (project != null) {
            int size = deviceArray.size();
            devices.ensureCapacity(size);

            for (int i = 0; i < size; i++) {
                Device device = deviceArray.valueAt(i);
                if (project.hasWidgetsByTargetId(device.getId())) {
                    devices.add(device);
                }
            }
        }

        return devices;
    }

    /**
     * Same membership rule as getDevices(int) without the id lookup, so the project must be
     * non-null.
     */
    public ArrayList<Device> getDevices(Project project) {
        ArrayList<Device> devices = new ArrayList<>();

        int size = deviceArray.size();
        devices.ensureCapacity(size);

        for (int i = 0; i < size; i++) {
            Device device = deviceArray.valueAt(i);
            if (project.hasWidgetsByTargetId(device.getId())) {
                devices.add(device);
            }
        }

        return devices;
    }

    public int getDevicesCount() {
        return deviceArray.size();
    }

    /**
     * Counts with the same widget-target rule as getDevices(int), without building a list; an
     * unknown project gives 0.
     */
    public int getDevicesCount(int projectId) {
        int count = 0;

        Project project = getProjectById(projectId);
        if (project != null) {
            int size = deviceArray.size();

            for (int i = 0; i < size; i++) {
                Device device = deviceArray.valueAt(i);
                if (project.hasWidgetsByTargetId(device.getId())) {
                    count++;
                }
            }
        }

        return count;
    }

    public long getEventsDateEndTs() {
        return eventsDateEndTs;
    }

    public long getEventsDateStartTs() {
        return eventsDateStartTs;
    }

    /**
     * Starts from the array length and subtracts one per id not present, so duplicates count each
     * time; e.g. ids [3, 3, 7] with only device 3 stored gives 2.
     */
    public int getExistingDevicesCount(int[] deviceIds) {
        int count = deviceIds.length;

        for (int deviceId : deviceIds) {
            if (deviceArray.indexOfKey(deviceId) < 0) {
                log.debug("getExistingDevicesCount: deviceIds={} deviceId={}", deviceIds, deviceId);
                count--;
            }
        }
        return count;
    }

    /**
     * Returns the first device of the project, in device id order, that is not connected under the
     * given virtual-device setting, or null if all are.
     */
    public Device getFirstNotProvisionedDevice(Project project, boolean isVirtualDevicesSupported) {
        for (Device device : getDevices(project)) {
            if (!device.isConnected(isVirtualDevicesSupported)) {
                return device;
            }
        }
        return null;
    }

    /**
     * Linear scan over the locations array; returns null when no location has the id.
     */
    public OrgLocation getLocation(int id) {
        for (OrgLocation location : locations) {
            if (location.getId() == id) {
                return location;
            }
        }

        return null;
    }

    public OrgLocation[] getLocations() {
        return locations;
    }

    public MetaField getMetaField(int deviceId, int metaFieldId) {
        Device device = deviceArray.get(deviceId);
        if (device == null) {
            return null;
        }
        return device.getMetaField(metaFieldId);
    }

    public Organization getOrganization() {
        return organization;
    }

    public OrganizationHierarchy getOrganizationHierarchy() {
        return organizationHierarchy;
    }

    public List<Project> getParentProjects() {
        return getParentProjects(false);
    }

    /**
     * Keeps projects whose parent id is negative, and with the flag set also drops those having a
     * device whose board does not support dynamic provisioning; the result is the sorted copy from
     * getProjects, so removal leaves the profile untouched.
     */
    public List<Project> getParentProjects(boolean removeStaticDevicesFromOrg) {
        List<Project> projects = getProjects();
        for (Iterator<Project> iterator = projects.iterator(); iterator.hasNext(); ) {
            Project project = iterator.next();
            // INSTANCE is this same singleton, so the check reads this profile's devices.
            if (project.getParentId() >= 0 || (removeStaticDevicesFromOrg && INSTANCE.isDynamicProvisioningNotSupported(project))) {
                iterator.remove();
            }
        }
        return projects;
    }

    /**
     * Linear scan over the current organization's products; null when none has the id.
     */
    public Product getProduct(int id) {
        for (Product product : products) {
            if (product.getId() == id) {
                return product;
            }
        }

        return null;
    }

    public Product[] getProducts() {
        return products;
    }

    /**
     * Only the app's first project id is used; an app with no project ids, or whose first project
     * is not loaded, gives null.
     */
    public Project getProjectByApp(App app) {
        int[] projectIds = app.getProjectIds();
        if (projectIds.length == 0) {
            return null;
        }

        return getProjectById(projectIds[0]);
    }

    public Project getProjectById(int id) {
        return projectArray.get(id);
    }

    public List<Project> getProjects() {
        // A sorted copy using Project's natural ordering; the held set itself is never reordered.
        List<Project> list = new ArrayList<>(projects);
        Collections.sort(list);
        return list;
    }

    /**
     * Returns loaded projects in the order of the app's ids, skipping ids with no loaded project.
     */
    public List<Project> getProjects(App app) {
        int[] projectIds = app.getProjectIds();
        LinkedList<Project> projects = new LinkedList<>();
        if (projectIds.length == 0) {
            return projects;
        }

        for (int projectId : projectIds) {
            Project project = getProjectById(projectId);
            if (project != null) {
                projects.add(project);
            }
        }

        return projects;
    }

    public Role getRole() {
        return role;
    }

    public int getSelectedOrganizationId() {
        // -1 stands for no selected organization.
        return organization != null ? organization.getId() : -1;
    }

    public ProfileSettings getSettings() {
        return settings;
    }

    /**
     * Returns the live set rather than a copy, so changes made through it affect the profile
     * directly.
     */
    public Set<Project> getSynchronizedProject() {
        return projects;
    }

    /**
     * Concatenates digital, then analog, then virtual pins for the target, each list built by
     * getTargetPinsByType.
     */
    public ArrayList<Pin> getTargetPins(Project project,
                                        WidgetType targetType, int targetId, PinFilter pinFilter) {
        ArrayList<Pin> targetPins = new ArrayList<>();

        targetPins.addAll(getTargetPinsByType(project, targetType, PinType.DIGITAL, targetId, pinFilter));
        targetPins.addAll(getTargetPinsByType(project, targetType, PinType.ANALOG, targetId, pinFilter));
        targetPins.addAll(getTargetPinsByType(project, targetType, PinType.VIRTUAL, targetId, pinFilter));

        return targetPins;
    }

    public boolean hasActiveProjects() {
        // True as soon as any project reports active; an empty profile gives false.
        for (Project project : projects) {
            if (project.isActive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when no project is active, and also when there are no projects.
     */
    public boolean hasNoActiveProjects() {
        for (Project project : projects) {
            if (project.isActive()) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return true if at least one project is not a preview
     */
    public boolean hasParentProjects() {
        // Note the check is on isPreview, not on the parent id that getParentProjects uses.
        for (Project project : projects) {
            if (!project.isPreview()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when at least one of the project's devices is connected under the given virtual-device
     * setting; a project with no devices gives false.
     */
    public boolean hasProvisionedDevices(Project project, boolean isVirtualDevicesSupported) {
        for (Device device : getDevices(project)) {
            if (device.isConnected(isVirtualDevicesSupported)) {
                return true;
            }
        }
        return false;
    }

    public boolean isAutomationDSTriggerEnabled() {
        return automationDSTriggerEnabled;
    }

    public boolean isAutomationEnabled() {
        return automationEnabled;
    }

    public boolean isAutomationsLoaded() {
        return automationsLoaded;
    }

    /**
     * True when any device of the project has a board type outside the supported list; a project
     * with no devices gives false.
     */
    public boolean isDynamicProvisioningNotSupported(Project project) {
        List<Device> devices = getDevices(project);
        List<String> hardwareTypes = Arrays.asList(HardwareModel.DYNAMIC_PROVISIONING_SUPPORTED_BOARDS);
        for (Device device : devices) {
            if (!hardwareTypes.contains(device.getBoardType())) {
                return true;
            }
        }
        return false;
    }

    public boolean isEventsLoading() {
        return eventsLoading;
    }

    public boolean isHasNewEvents() {
        return hasNewEvents;
    }

    public boolean isLastEventReached() {
        return lastEventReached;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLocationsLoaded() {
        return locationsLoaded;
    }

    /**
     * Checks if the project with the given id is a parent project for some app.
     * Returns true if there is a <b>child</b> project of
     * this <i>projectId</i> in project list of some app
     *
     * <pre>
     * parent_project_1
     *   |___ child_project_1_1
     *   |___ child_project_1_2
     *        ...
     * </pre>
     */
    public boolean isParentProject(int projectId) {
        // With no apps no project can be a parent, so the scan is skipped.
        if (apps.size() == 0) {
            return false;
        }
        // A project counts as a parent only if one of its children appears in some app's project
        // ids; children that belong to no app do not count.
        for (Project project : projects) {
            if (project.getParentId() == projectId) {
                for (App app : apps) {
                    if (ArrayUtils.contains(app.getProjectIds(), project.getId())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void remove(App app) {
        // The listener hears of the app's removal before any of its projects are removed.
        apps.remove(app);

        if (onUserProfileChangedListener != null) {
            onUserProfileChangedListener.onAppRemoved(this, app);
        }

        // Each loaded project of the app is removed in turn, firing onProjectRemoved once per
        // project.
        for (int id : app.getProjectIds()) {
            Project project = getProjectById(id);
            if (project != null) {
                remove(project);
            }
        }
    }

    public void remove(Project project) {
        // Removal from the set relies on Project equality, while the index entry is removed by id.
        projects.remove(project);

        projectArray.remove(project.getId());

        if (onUserProfileChangedListener != null) {
            onUserProfileChangedListener.onProjectRemoved(this, project);
        }
    }

    public void removeAppById(String id) {
        App app = getAppById(id);
        if (app != null) {
            remove(app);
        }
    }

    public void removeAutomationFromList(int automationId) {
        // When no entry matches, index ends equal to the array length and the check below leaves
        // the list unchanged.
        int index = 0;
        for (AutomationListEntry entry : automationList) {
            if (entry.getId() == automationId) {
                break;
            }
            index++;
        }
        if (index < automationList.length) {
            automationList = ArrayUtils.remove(automationList, index);
        }
    }

    public void removeById(int projectId) {
        // The index entry is removed even when no project with that id is in the set; the listener
        // is notified only when one is found.
        projectArray.remove(projectId);

        Project project = Project.find(projects, projectId);
        if (project != null) {
            projects.remove(project);

            if (onUserProfileChangedListener != null) {
                onUserProfileChangedListener.onProjectRemoved(this, project);
            }
        }
    }

    public void removeDevice(int deviceId) {
        // After dropping the device, every project's device-connected widgets are told the id so
        // they can clear references to it.
        deviceArray.remove(deviceId);

        for (Project project : projects) {
            Widget[] widgets = project.getDeviceConnectedWidgets();
            if (widgets != null) {
                for (Widget widget : widgets) {
                    ((DeviceConnectedWidget) widget).onDeviceRemoved(deviceId);
                }
            }
        }
    }

    public void removeDevice(Device device) {
        removeDevice(device.getId());
    }

    public void resetLogEvents() {
        // The window starts now and ends thirty days earlier; e.g. at now = T the end timestamp is
        // T - 2,592,000,000.
        eventsDateStartTs = System.currentTimeMillis();
        eventsDateEndTs = eventsDateStartTs - MONTH_MS;
        eventsLoading = false;
        hasNewEvents = false;
        lastEventReached = false;
    }

    public void saveDataStreams(int productId, DataStream[] dataStreams) {
        // Creates and appends an empty product for an unknown id, then sets its data streams
        // either way.
        Product product = getProduct(productId);
        if (product == null) {
            product = new Product(productId);
            this.products = ArrayUtils.add(this.products, product);
        }
        product.setDataStreams(dataStreams);
    }

    public void set(Profile profile, BaseApplication baseApplication) {
        // Each list from the server replaces local data only when non-null, so a profile without
        // devices leaves the current devices in place.
        List<App> appsList = profile.getApps();
        if (appsList != null) {
            apps.clear();
            apps.addAll(appsList);
        }

        List<Device> devices = profile.getDevices();
        if (devices != null) {
            deviceArray.clear();
            for (Device device : devices) {
                deviceArray.put(device.getId(), device);
            }
        }

        // When projects are present, set(List, ...) notifies onProfileLoaded and sets loaded, and
        // the call at the end of this method notifies again.
        List<Project> updatedProjects = profile.getProjects();
        if (updatedProjects != null) {
            set(updatedProjects, baseApplication);
        }

        // Settings are replaced unconditionally, even when the profile carries none.
        this.settings = profile.getSettings();

        if (onUserProfileChangedListener != null) {
            onUserProfileChangedListener.onProfileLoaded(this);
        }

        loaded = true;
    }

    /**
     * Replaces every held device with the given list; devices not in it are dropped.
     */
    public void set(List<Device> devices) {
        deviceArray.clear();
        for (Device device : devices) {
            deviceArray.put(device.getId(), device);
        }
    }

    public void set(List<Project> updatedProjects, BaseApplication baseApplication) {
        // Refreshing before notifying means the listener already sees the new projects and
        // restored scroll positions.
        refresh(updatedProjects, baseApplication);

        if (onUserProfileChangedListener != null) {
            onUserProfileChangedListener.onProfileLoaded(this);
        }

        // loaded becomes true only after the listener returns, so on a first load a listener that
        // calls isLoaded() gets false.
        loaded = true;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public void setAutomationDSTriggerEnabled(boolean automationDSTriggerEnabled) {
        this.automationDSTriggerEnabled = automationDSTriggerEnabled;
    }

    public void setAutomationEnabled(boolean automationEnabled) {
        this.automationEnabled = automationEnabled;
    }

    public void setAutomationList(AutomationListEntry[] entries) {
        // Marks automations as loaded even when the array is empty.
        this.automationList = entries;
        this.automationsLoaded = true;
    }

    public void setEventsDateEndTs(long eventsDateEndTs) {
        this.eventsDateEndTs = eventsDateEndTs;
    }

    public void setEventsDateStartTs(long eventsDateStartTs) {
        this.eventsDateStartTs = eventsDateStartTs;
    }

    public void setEventsLoading(boolean eventsLoading) {
        this.eventsLoading = eventsLoading;
    }

    public void setHasNewEvents(boolean hasNewEvents) {
        this.hasNewEvents = hasNewEvents;
    }

    public void setLastEventReached(boolean lastEventReached) {
        this.lastEventReached = lastEventReached;
    }

    public void setLoaded() {
        loaded = true;
    }

    public void setLocations(OrgLocation[] locations) {
        // Marks locations as loaded so callers can tell an empty organization from data not yet
        // fetched.
        this.locations = locations;
        this.locationsLoaded = true;
    }

    public void setOnUserProfileChangedListener(OnUserProfileChangedListener onUserProfileChangedListener) {
        this.onUserProfileChangedListener = onUserProfileChangedListener;
    }

    public void setOrganization(Organization organization) {
        // Selecting a different organization, or one when none was set, discards cached products
        // and locations; reselecting the same id keeps them, and passing null keeps them while
        // clearing the organization.
        if (organization != null) {
            if (this.organization == null
                    || organization.getId() != this.organization.getId()) {
                this.products = Product.EMPTY_ARRAY;
                this.locations = OrgLocation.EMPTY_ARRAY;
            }
        }
        this.organization = organization;
    }

    public void setOrganizationHierarchy(OrganizationHierarchy organizationHierarchy) {
        this.organizationHierarchy = organizationHierarchy;
    }

    public void setProducts(Product[] products) {
        this.products = products;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public void setSettings(ProfileSettings settings) {
        this.settings = settings;
    }

    public void updateDevicePinsStorage(int targetId, int pinIndex,
                                        PinType pinType, String value) {
        // A null pin type is ignored, since the storage key is built from index and type.
        if (pinType == null) {
            return;
        }

        // The storage for the target is created on first use, then the value is stored under the
        // key built from index and type, replacing any earlier value.
        PinStorage holder = getDevicePinStorage(targetId);
        holder.put(PinStorage.getDevicePinStorageKey(pinIndex, pinType), value);
    }

    public void updateGroupPinsStorage(int groupId, int pinIndex, PinType pinType, String value) {
        if (pinType == null) {
            return;
        }

        // Group storage is created lazily in the same way as device storage.
        PinStorage holder = groupsPinStorageArray.get(groupId);
        if (holder == null) {
            holder = new PinStorage();
            groupsPinStorageArray.put(groupId, holder);
        }

        holder.put(PinStorage.getDevicePinStorageKey(pinIndex, pinType), value);
    }

    /**
     * Pushes cached group pin values into the widgets of the group's template; a missing template
     * makes this a no-op.
     */
    public void updateGroupWidgetsFromPinsStorage(int groupId, DeviceTiles deviceTiles, Group group) {
        GroupTemplate groupTemplate = deviceTiles.getGroupTemplateById(group.getTemplateId());
        if (groupTemplate == null) {
            return;
        }

        SparseArray<Widget> templateWidgets = groupTemplate.getWidgets();
        int size = templateWidgets.size();
        for (int index = 0; index < size; index++) {
            Widget widget = templateWidgets.valueAt(index);
            if (widget instanceof MultipleValueWidget) {
                //ignore
                continue;
            }

            if (widget instanceof TargetWidget) {
                // Only single-pin target widgets with a pin set read from the cache; other target
                // widgets, and groups with no stored values, are left unchanged.
                PinStorage deviceStorage = groupsPinStorageArray.get(groupId);
                if (deviceStorage != null && widget instanceof OnePinWidget && ((OnePinWidget) widget).isPinNotEmpty()) {
                    OnePinWidget onePinWidget = (OnePinWidget) widget;
                    String value = (String) deviceStorage.get(PinStorage.getDevicePinStorageKey(onePinWidget.getPinIndex(),
                            onePinWidget.getPinType()));
                    log.debug("updateGroupWidgetsFromPinsStorage: groupId={} widget={} value={}", groupId, onePinWidget, value);
                    // A missing cached value leaves the widget's current value in place; found
                    // values are applied with false as the final argument.
                    if (value != null) {
                        onePinWidget.setValue(groupId, onePinWidget.getPinType(), onePinWidget.getPinIndex(), value, false);
                    }
                }
            }
        }
    }

}
