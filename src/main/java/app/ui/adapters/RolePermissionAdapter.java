/*
 * Lists a role's granted permissions, grouped under section headers. setRole walks fixed, parallel
 * arrays of header titles and permission groups. For each visible row it writes the string
 * resource and view type into two maps keyed by adapter position. The adapter then reads those
 * maps for the row count, view types and binding. Headers (type 0) use TextResHolder and
 * permission rows (type 1) use CheckmarkHolder.
 */
package app.ui.adapters;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ids.StringResources;
import app.organization.databinding.RoleHeaderBinding;
import app.organization.databinding.RoleItemBinding;

import com.zenbefen.android.model.permissions.Permission;
import com.zenbefen.android.model.permissions.Role;

public class RolePermissionAdapter extends RecyclerView.Adapter<BaseTitleHolder> {

    /**
     * Entry i titles group i of permissionGroups, so both arrays must keep the same order and
     * length.
     */
    private static final int[] titleResIds = new int[]{
            StringResources.title_permission_users,
            StringResources.title_permission_own_devices,
            StringResources.title_permission_org_devices,
            StringResources.title_permission_organizations,
            StringResources.title_permission_sub_organizations,
            StringResources.title_permission_own_locations,
            StringResources.title_permission_org_locations,
            StringResources.title_permission_automations,

    };

    private static final Permission[][] permissionGroups = new Permission[][]{
            new Permission[]{
                    Permission.ORG_INVITE_USERS,
                    Permission.ORG_VIEW_USERS,
                    Permission.ORG_EDIT_USERS,
                    Permission.ORG_DELETE_USERS
            },
            new Permission[]{
                    Permission.PROVISION_DEVICES,
                    Permission.OWN_DEVICES_VIEW,
                    Permission.OWN_DEVICES_EDIT,
                    Permission.OWN_DEVICES_DELETE,
                    Permission.OWN_DEVICE_DATA_DELETE,
                    Permission.VIEW_TIMELINE,
            },
            new Permission[]{
                    Permission.ORG_DEVICES_VIEW,
                    Permission.ORG_DEVICES_EDIT,
                    Permission.ORG_DEVICES_DELETE,
                    Permission.ORG_DEVICE_DATA_DELETE,
            },
            new Permission[]{
                    Permission.ORG_SWITCH,
            },
            new Permission[]{
                    Permission.ORG_CREATE,
                    Permission.ORG_EDIT,
                    Permission.ORG_VIEW,
                    Permission.ORG_DELETE,
            },
            new Permission[]{
                    Permission.OWN_LOCATION_CREATE,
                    Permission.OWN_LOCATION_EDIT,
                    Permission.OWN_LOCATION_VIEW,
                    Permission.OWN_LOCATION_DELETE,
                    Permission.OWN_LOCATION_ASSIGN,
            },
            new Permission[]{
                    Permission.ORG_LOCATION_CREATE,
                    Permission.ORG_LOCATION_EDIT,
                    Permission.ORG_LOCATION_VIEW,
                    Permission.ORG_LOCATION_DELETE,
                    Permission.ORG_LOCATION_ASSIGN,
            },
            new Permission[]{
                    Permission.AUTOMATION_CREATE,
                    Permission.AUTOMATION_EDIT,
                    Permission.AUTOMATION_VIEW,
                    Permission.AUTOMATION_DELETE,
            },
    };

    /**
     * Keyed by row position 0..n-1 with no gaps, so size() equals the row count and get(position)
     * finds each row.
     */
    private final SparseIntArray itemTexts = new SparseIntArray();
    private final SparseIntArray itemTypes = new SparseIntArray();

    // Each group with at least one granted permission gets a header row followed by its permission rows
    public void setRole(Role role) {
        // Both maps are cleared first so that rows from a previous role cannot outlast the new
        // count.
        itemTexts.clear();
        itemTypes.clear();

        // index is the position kept for the current group's header; that group's permission rows
        // start right after it.
        int index = 0;
        int groupIndex = 0;
        for (int titleResId : titleResIds) {
            int itemIndex = index + 1;
            boolean hasHeader = false;
            for (Permission permission : permissionGroups[groupIndex]) {
                if (role.hasPermission(permission)) {
                    itemTexts.put(itemIndex, permission.textResId);
                    itemTypes.put(itemIndex, 1);
                    itemIndex++;
                    hasHeader = true;
                }
            }

            // A group with no granted permission writes nothing and leaves index unchanged, so the
            // next group reuses that position. Example: granting ORG_VIEW_USERS, ORG_EDIT_USERS
            // and AUTOMATION_VIEW puts the users header at 0 and its rows at 1 and 2, then the
            // automations header at 3 and its row at 4, for five rows in all.
            if (hasHeader) {
                itemTexts.put(index, titleResId);
                itemTypes.put(index, 0);
                index = itemIndex;
            }
            groupIndex++;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseTitleHolder holder, int position) {
        holder.bind(itemTexts.get(position));
    }

    @NonNull
    @Override
    public BaseTitleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 marks the header rows written by setRole; every other type gets a checkmark row.
        if (viewType == 0) {
            return new TextResHolder(RoleHeaderBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }
        return new CheckmarkHolder(RoleItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public int getItemCount() {
        return itemTexts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions missing from the map fall back to 1, the permission row type.
        return itemTypes.get(position, 1);
    }
}
