package standin.cloud.commands;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import standin.cloud.CommandHandler;
import standin.cloud.Connection;
import standin.cloud.Request;
import standin.cloud.ServerState;

/**
 * Stand-in for the cloud server's organization and user commands, computed from ServerState.
 * GET_ORG_USERS (108): body org id, the org's users as a JSON array. INVITE_USER (124): JSON
 * email, name, roleId, orgId; makes the user (pending, with an invite token) and answers with it.
 * UPDATE_ORG (139): the organization as JSON; renames it. GET_ORG_HIERARCHY (168): the tree of
 * organizations under the user's own. SET_ORG (170): body org id; selects it for the user.
 * GET_ROLE (173): body role id; the role of the user's organization. DELETE_USERS (242): JSON
 * userIds. Locations of the selected organization: GET_ORG_LOCATIONS (207) answers
 * {"locations": [...]}; CREATE_ORG_LOCATION (208) stores the location JSON and answers with it;
 * CHECK_ORG_LOCATION_NAME (214) JSON name (and id of the location renamed) answers 200 or
 * WRONG_LOCATION_NAME (10) when another location has the name. Each command checks the permission
 * bits of the user's role and refuses with NOT_ALLOWED (6); an organization outside the user's
 * tree is refused the same way. Sub-organizations live in the table "subOrgs" (with "parentId"),
 * users of an organization in "orgUsers", the selected organization in "selectedOrg", locations
 * in "orgLocations" (with "orgId"). Seed with addDefaultRoles, addSubOrganization and addMember.
 */
public final class OrganizationCommands implements CommandHandler {

    public static final int ORG_SWITCH = 0x0001;
    public static final int OWN_ORG_EDIT = 0x0002;
    public static final int ORG_INVITE_USERS = 0x0200;
    public static final int ORG_VIEW_USERS = 0x0400;
    public static final int ORG_DELETE_USERS = 0x1000;
    public static final int ORG_LOCATION_CREATE = 0x8000;

    private static final int NOT_ALLOWED = 6;

    @Override
    public int[] commands() {
        return new int[]{108, 124, 139, 168, 170, 173, 207, 208, 214, 242};
    }

    @Override
    public void handle(Request request, Connection connection) throws Exception {
        ServerState state = connection.state();
        ServerState.User user = connection.user();
        switch (request.command) {
            case 108: {
                int orgId = Integer.parseInt(request.body().trim());
                if (!allowed(state, user, 1, ORG_VIEW_USERS) || !inTree(state, user, orgId)) {
                    connection.replyError(request, NOT_ALLOWED, "Not allowed to view the users");
                    return;
                }
                JsonArray users = new JsonArray();
                boolean self = false;
                for (JsonObject member : state.table("orgUsers").values()) {
                    if (member.get("orgId").getAsInt() == orgId) {
                        users.add(member);
                        self |= member.get("id").getAsInt() == user.id;
                    }
                }
                if (!self && user.orgId == orgId) {
                    users.add(member(state, user, "Active"));
                }
                connection.reply(request, users.toString());
                break;
            }
            case 124: {
                JsonObject body = JsonParser.parseString(request.body()).getAsJsonObject();
                int orgId = body.get("orgId").getAsInt();
                if (!allowed(state, user, 1, ORG_INVITE_USERS) || !inTree(state, user, orgId)) {
                    connection.replyError(request, NOT_ALLOWED, "Not allowed to invite users");
                    return;
                }
                int roleId = body.get("roleId").getAsInt();
                if (findRole(organization(state, orgId), roleId) == null) {
                    connection.replyError(request, 11, "No such role");
                    return;
                }
                String email = body.get("email").getAsString();
                if (state.user(email) != null) {
                    connection.replyError(request, 4, "The user is already registered");
                    return;
                }
                ServerState.User invited = state.addUser(email, null);
                invited.name = body.get("name").getAsString();
                invited.orgId = orgId;
                invited.roleId = roleId;
                state.newToken(invited);
                JsonObject member = member(state, invited, "Pending");
                state.table("orgUsers").put(invited.id, member);
                connection.reply(request, member.toString());
                break;
            }
            case 139: {
                JsonObject body = JsonParser.parseString(request.body()).getAsJsonObject();
                int orgId = body.get("id").getAsInt();
                String name = body.has("name") && !body.get("name").isJsonNull() ? body.get("name").getAsString().trim() : "";
                if (!allowed(state, user, 1, OWN_ORG_EDIT) || !inTree(state, user, orgId)) {
                    connection.replyError(request, NOT_ALLOWED, "Not allowed to edit the organization");
                } else if (name.isEmpty()) {
                    connection.replyError(request, 11, "The name is empty");
                } else {
                    organization(state, orgId).addProperty("name", name);
                    connection.replyStatus(request, 200);
                }
                break;
            }
            case 168:
                connection.reply(request, tree(state, user.orgId).toString());
                break;
            case 170: {
                int orgId = Integer.parseInt(request.body().trim());
                if (!allowed(state, user, 1, ORG_SWITCH) || !inTree(state, user, orgId)) {
                    connection.replyError(request, NOT_ALLOWED, "Not allowed to switch to this organization");
                    return;
                }
                JsonObject selected = new JsonObject();
                selected.addProperty("orgId", orgId);
                state.table("selectedOrg").put(user.id, selected);
                connection.replyStatus(request, 200);
                break;
            }
            case 173: {
                JsonObject role = findRole(state.organization(user.orgId), Integer.parseInt(request.body().trim()));
                if (role == null) {
                    connection.replyError(request, 17, "No such role");
                } else {
                    connection.reply(request, role.toString());
                }
                break;
            }
            case 207: {
                int orgId = current(state, user).get("id").getAsInt();
                JsonArray locations = new JsonArray();
                for (JsonObject location : state.table("orgLocations").values()) {
                    if (location.get("orgId").getAsInt() == orgId) {
                        locations.add(location);
                    }
                }
                JsonObject body = new JsonObject();
                body.add("locations", locations);
                connection.reply(request, body.toString());
                break;
            }
            case 208: {
                JsonObject location = JsonParser.parseString(request.body()).getAsJsonObject();
                int orgId = current(state, user).get("id").getAsInt();
                if (!allowed(state, user, 2, ORG_LOCATION_CREATE)) {
                    connection.replyError(request, NOT_ALLOWED, "Not allowed to create locations");
                } else if (nameTaken(state, orgId, -1, location.get("name").getAsString())) {
                    connection.replyError(request, 10, "The name is taken");
                } else {
                    location.addProperty("id", state.nextId());
                    location.addProperty("orgId", orgId);
                    state.table("orgLocations").put(location.get("id").getAsInt(), location);
                    connection.reply(request, location.toString());
                }
                break;
            }
            case 214: {
                JsonObject body = JsonParser.parseString(request.body()).getAsJsonObject();
                int id = body.has("id") ? body.get("id").getAsInt() : -1;
                if (nameTaken(state, current(state, user).get("id").getAsInt(), id, body.get("name").getAsString())) {
                    connection.replyError(request, 10, "The name is taken");
                } else {
                    connection.replyStatus(request, 200);
                }
                break;
            }
            default: {
                if (!allowed(state, user, 1, ORG_DELETE_USERS)) {
                    connection.replyError(request, NOT_ALLOWED, "Not allowed to delete users");
                    return;
                }
                Map<Integer, JsonObject> members = state.table("orgUsers");
                JsonArray ids = JsonParser.parseString(request.body()).getAsJsonObject().getAsJsonArray("userIds");
                for (JsonElement id : ids) {
                    JsonObject member = members.get(id.getAsInt());
                    if (member == null || id.getAsInt() == user.id || !inTree(state, user, member.get("orgId").getAsInt())) {
                        connection.replyError(request, NOT_ALLOWED, "Not allowed to delete this user");
                        return;
                    }
                }
                for (JsonElement id : ids) {
                    JsonObject member = members.remove(id.getAsInt());
                    state.user(member.get("email").getAsString()).passHash = null;
                }
                connection.replyStatus(request, 200);
                break;
            }
        }
    }

    /**
     * The organization the user has selected (SET_ORG), or their own.
     */
    public static JsonObject current(ServerState state, ServerState.User user) {
        JsonObject selected = state.table("selectedOrg").get(user.id);
        return organization(state, selected == null ? user.orgId : selected.get("orgId").getAsInt());
    }

    /**
     * The user's role in their own organization; the admin role where it has none under that id.
     */
    public static JsonObject role(ServerState state, ServerState.User user) {
        JsonObject role = findRole(state.organization(user.orgId), user.roleId);
        return role == null ? ServerState.adminRole() : role;
    }

    public static JsonObject organization(ServerState state, int orgId) {
        JsonObject org = state.organization(orgId);
        return org != null ? org : state.table("subOrgs").get(orgId);
    }

    /**
     * Gives the organization the roles Admin (1), Staff (2) and User (3).
     */
    public static void addDefaultRoles(ServerState state, int orgId) {
        JsonArray roles = new JsonArray();
        roles.add(ServerState.adminRole());
        roles.add(role(2, "Staff", ORG_SWITCH | ORG_VIEW_USERS | ORG_INVITE_USERS | 0x400000 | 0x4000000 | 0x08000000 | 0x10000000 | 0x40000000, 0, 0x0004));
        roles.add(role(3, "User", 0x4000000 | 0x08000000 | 0x40000000, 0, 0));
        organization(state, orgId).add("roles", roles);
    }

    public static JsonObject role(int id, String name, int group1, int group2, int group3) {
        JsonObject role = new JsonObject();
        role.addProperty("id", id);
        role.addProperty("name", name);
        role.addProperty("permissionGroup1", group1);
        role.addProperty("permissionGroup2", group2);
        role.addProperty("permissionGroup3", group3);
        return role;
    }

    /**
     * A child organization with the parent's roles; the parent's childrenCount and the child's
     * hierarchy (the ids above it, top first) are kept up to date.
     */
    public static JsonObject addSubOrganization(ServerState state, int parentId, String name) {
        JsonObject parent = organization(state, parentId);
        JsonObject org = new JsonObject();
        org.addProperty("id", state.nextId());
        org.addProperty("name", name);
        org.addProperty("tz", parent.has("tz") ? parent.get("tz").getAsString() : "UTC");
        org.addProperty("isActive", true);
        org.addProperty("parentId", parentId);
        org.add("roles", parent.get("roles").deepCopy());
        JsonArray hierarchy = parent.has("hierarchy") ? parent.getAsJsonArray("hierarchy").deepCopy() : new JsonArray();
        hierarchy.add(parentId);
        org.add("hierarchy", hierarchy);
        parent.addProperty("childrenCount", (parent.has("childrenCount") ? parent.get("childrenCount").getAsInt() : 0) + 1);
        state.table("subOrgs").put(org.get("id").getAsInt(), org);
        return org;
    }

    /**
     * A user of the organization with the role, who can log in with the password.
     */
    public static ServerState.User addMember(ServerState state, int orgId, String email, String password, int roleId) {
        ServerState.User user = state.addUser(email, password);
        user.orgId = orgId;
        user.roleId = roleId;
        return addMember(state, user);
    }

    /**
     * Lists a user (e.g. one made by addUser) among the users of their organization.
     */
    public static ServerState.User addMember(ServerState state, ServerState.User user) {
        state.table("orgUsers").put(user.id, member(state, user, "Active"));
        return user;
    }

    private static JsonObject member(ServerState state, ServerState.User user, String status) {
        JsonObject member = new JsonObject();
        member.addProperty("id", user.id);
        member.addProperty("name", user.name);
        member.addProperty("email", user.email);
        member.addProperty("roleId", user.roleId);
        JsonObject role = findRole(organization(state, user.orgId), user.roleId);
        member.addProperty("roleName", role == null ? null : role.get("name").getAsString());
        member.addProperty("status", status);
        member.addProperty("orgId", user.orgId);
        return member;
    }

    private static boolean allowed(ServerState state, ServerState.User user, int group, int code) {
        return (role(state, user).get("permissionGroup" + group).getAsInt() & code) == code;
    }

    private static boolean nameTaken(ServerState state, int orgId, int locationId, String name) {
        for (JsonObject location : state.table("orgLocations").values()) {
            if (location.get("orgId").getAsInt() == orgId && location.get("id").getAsInt() != locationId
                    && location.get("name").getAsString().equalsIgnoreCase(name.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the organization is the user's own or lies below it.
     */
    private static boolean inTree(ServerState state, ServerState.User user, int orgId) {
        JsonObject org = organization(state, orgId);
        while (org != null) {
            if (org.get("id").getAsInt() == user.orgId) {
                return true;
            }
            org = org.has("parentId") ? organization(state, org.get("parentId").getAsInt()) : null;
        }
        return false;
    }

    private static JsonObject findRole(JsonObject org, int roleId) {
        if (org != null && org.has("roles")) {
            for (JsonElement role : org.getAsJsonArray("roles")) {
                if (role.getAsJsonObject().get("id").getAsInt() == roleId) {
                    return role.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject tree(ServerState state, int orgId) {
        JsonObject node = new JsonObject();
        node.addProperty("id", orgId);
        node.addProperty("name", organization(state, orgId).get("name").getAsString());
        JsonArray children = new JsonArray();
        for (JsonObject org : state.table("subOrgs").values()) {
            if (org.get("parentId").getAsInt() == orgId) {
                children.add(tree(state, org.get("id").getAsInt()));
            }
        }
        node.add("children", children);
        return node;
    }
}
