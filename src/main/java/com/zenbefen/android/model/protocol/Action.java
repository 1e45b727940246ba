/*
 * Defines the numeric ids that tag each protocol message, plus small predicates that sort an id
 * into groups that other code treats specially. The ids are short constants, declared out of
 * numeric order and with gaps (16 and 22 are never assigned, for example). Every value lies
 * between 0 and 242, so each fits in the single action byte that CommandHelper writes at the start
 * of a frame. The predicates compare against fixed sets of these constants, so adding an id to one
 * of those groups means editing the matching method here.
 */
package com.zenbefen.android.model.protocol;

import com.zenbefen.android.model.ServerAction;

/**
 * Helper class for server messages short action ids
 *
 */
public final class Action {

    public static final short RESPONSE = 0;

    public static final short REGISTER = 1;

    public static final short LOGIN = 2;

    public static final short MOBILE_LOAD_PROFILE = 3;

    public static final short DEVICE_CONNECTED = 4;

    public static final short PROJECT_SYNC = 5;

    public static final short PING = 6;

    public static final short ACTIVATE_PROJECT = 7;

    public static final short DEACTIVATE_PROJECT = 8;

    public static final short REFRESH_TOKEN = 9;

    public static final short UPDATE_PROFILE_SETTINGS = 10;

    public static final short UPDATE_DEVICE_METAFIELD = 11;

    public static final short TWEET = 12;

    public static final short EMAIL = 13;

    public static final short PUSH_NOTIFICATION = 14;

    public static final short COMMON_REGISTER_PARTNER = 15;

    /**
     * 17 follows 15 directly; 16 is left unassigned, so the ids cannot be treated as a dense range
     * or used as array indexes without gaps.
     */
    public static final short ZENBEFEN_INTERNAL = 17;

    public static final short COMMON_PARTNER_FIRST_LOGIN = 18;

    public static final short SET_WIDGET_PROPERTY = 19;

    public static final short HARDWARE = 20;

    public static final short CREATE_PROJECT = 21;

    public static final short DELETE_PROJECT = 23;

    public static final short SYNC = 25;

    public static final short ADD_PUSH = 27;

    public static final short MOBILE_HARDWARE_GROUP = 28;

    public static final short BLUETOOTH_LOGIN = 29;

    public static final short CREATE_WIDGET = 33;

    public static final short UPDATE_WIDGET = 34;

    public static final short DELETE_WIDGET = 35;

    public static final short MOBILE_GET_AUTOMATION = 37;

    public static final short SAVE_PROJECT_SETTINGS = 38;

    public static final short ASSIGN_TOKEN = 39;

    public static final short GET_SERVER = 40;

    public static final short CREATE_DEVICE = 42;

    public static final short UPDATE_DEVICE = 43;

    public static final short DELETE_DEVICE = 44;

    public static final short GET_DEVICES = 45;

    public static final short MOBILE_GET_AUTOMATIONS = 46;

    public static final short MOBILE_CREATE_AUTOMATION = 47;

    public static final short MOBILE_EDIT_AUTOMATION = 48;

    public static final short MOBILE_DELETE_AUTOMATION = 49;

    public static final short MOBILE_GET_DEVICE = 50;

    public static final short UPDATE_FACES = 51;

    public static final short MOBILE_ACTIVATE_AUTOMATION = 53;

    public static final short CREATE_APP = 55;

    public static final short UPDATE_APP = 56;

    public static final short DELETE_APP = 57;

    /**
     * GET_GRAPH_DATA (60) is declared before EMAIL_QR (59); it is one of the two ids
     * isBinaryResponse accepts.
     */
    public static final short GET_GRAPH_DATA = 60;

    public static final short EMAIL_QR = 59;

    public static final short GET_PROJECT_CLONE_CODE = 62;

    public static final short GET_PROJECT_BY_CLONE_CODE = 63;

    public static final short HARDWARE_LOG_EVENT = 64;

    public static final short FORWARD_HARDWARE = 65;

    public static final short LOGOUT = 66;

    public static final short COMMON_GET_ORG_USERS = 108;
    public static final short GET_WIDGET = 70;
    public static final short DEVICE_OFFLINE = 71;

    public static final short COMMON_LOGIN_VIA_INVITE = 125;

    public static final short COMMON_INVITE_USER = 124;

    /**
     * 190 and the other ids above 127 still fit in one unsigned byte, but they turn negative when
     * cast to a signed Java byte (190 becomes -66). The 5-byte writer in CommandHelper casts this
     * way, and the byte it writes keeps the same low eight bits.
     */
    public static final short COMMON_GET_DEVICE_DASHBOARD = 190;

    public static final short EXPORT_GRAPH_DATA = 186;

    /**
     * 242 is the largest id declared, still below 256.
     */
    public static final short COMMON_DELETE_USERS = 242;

    public static final short DELETE_DEVICES = 103;

    public static final short MOBILE_GET_DEVICES_BY_REFERENCE_METAFIELD = 130;

    public static final short COMMON_EDIT_OWN_ORG = 139;

    public static final short MOBILE_GET_DEVICE_TIMELINE = 148;

    public static final short COMMON_RESOLVE_LOG_EVENT = 149;

    public static final short MOBILE_CREATE_GROUP_TEMPLATE = 154;
    public static final short MOBILE_EDIT_GROUP_TEMPLATE = 155;
    public static final short MOBILE_DELETE_GROUP_TEMPLATE = 156;
    public static final short MOBILE_CREATE_GROUP = 157;
    public static final short MOBILE_EDIT_GROUP = 158;
    public static final short MOBILE_DELETE_GROUP = 159;
    public static final short MOBILE_CREATE_GROUP_WIDGET = 161;
    public static final short MOBILE_EDIT_GROUP_WIDGET = 162;

    public static final short MOBILE_DELETE_GROUP_WIDGET = 163;
    public static final short MOBILE_GET_GROUP_WIDGETS_DATA = 164;

    public static final short MOBILE_GET_GROUP_GRAPH_DATA = 166;

    public static final short MOBILE_TRACK_ORG = 170;
    public static final short MOBILE_GET_ORG_HIERARCHY = 168;
    public static final short MOBILE_GET_ORG = 172;

    /**
     * 72 is declared here, after the 170s: ids are grouped by topic, not by value.
     */
    public static final short OUTDATED_APP_NOTIFICATION = 72;

    public static final short CREATE_TILE_TEMPLATE = 67;

    public static final short UPDATE_TILE_TEMPLATE = 68;
    public static final short DELETE_TILE_TEMPLATE = 69;

    public static final short CREATE_REPORT = 77;
    public static final short UPDATE_REPORT = 78;
    public static final short DELETE_REPORT = 79;
    public static final short EXPORT_REPORT = 80;
    public static final short MOBILE_GET_ROLE = 173;
    /**
     * 180 sits between 173 and 174 in declaration order, so search by value, not by position, when
     * picking a free id.
     */
    public static final short MOBILE_GET_TIMELINE_EVENTS_FOR_ALL_DEVICES = 180;
    public static final short MOBILE_GET_ACCOUNT = 174;
    public static final short ERASE_REPORTS_DATA = 76;

    public static final short MOBILE_EDIT_ACCOUNT = 175;

    public static final short MOBILE_SELF_DELETE_ACCOUNT = 176;
    public static final short MOBILE_CHANGE_PASSWORD = 179;
    public static final short MOBILE_GET_ALIASES = 82;
    public static final short MOBILE_SET_ALIAS = 83;

    public static final short MOBILE_GET_RE_PROVISION_TOKEN = 86;
    public static final short GET_PROVISION_TOKEN = 74;

    public static final short RESET_PASSWORD = 81;

    public static final short MOBILE_DELETE_DEVICE_DATA = 96;
    public static final short MOBILE_GET_DEVICES_FOR_AUTOMATION = 95;

    /**
     * ErrorServerResponse uses ERROR (99) as the action id when it is built without an explicit
     * one.
     */
    public static final short ERROR = 99;

    public static final short MOBILE_CLONE_TILE_TEMPLATE = 181;

    public static final short MOBILE_CREATE_TILE_TEMPLATE_WIDGET = 182;
    public static final short MOBILE_EDIT_TILE_TEMPLATE_WIDGET = 183;
    public static final short MOBILE_DELETE_TILE_TEMPLATE_WIDGET = 184;
    public static final short MOBILE_GET_ORG_LOCATIONS = 207;
    public static final short MOBILE_CREATE_ORG_LOCATION = 208;

    public static final short MOBILE_CHECK_ORG_LOCATION_NAME = 214;

    public static final short MOBILE_RECONFIGURE = 223;
    public static final short MOBILE_GET_PRODUCTS = 226;
    public static final short MOBILE_GET_PRODUCT_DATA_STREAMS = 227;

    public static final short MOBILE_GET_LAST_SEEN_FOR_EVENTS = 195;

    /**
     * Not an action id; a fixed platform name string kept with the protocol constants.
     */
    public static final String PLATFORM = "android";

    /**
     * Returns true only for REGISTER, RESET_PASSWORD, COMMON_REGISTER_PARTNER and the three ids
     * that isLoginAction accepts, so every login id passes this check as well. Any other id gives
     * false, including RESPONSE, ERROR and numbers with no constant.
     */
    public static boolean isNotRequiringLoginAction(short actionId) {
        return actionId == REGISTER
                || actionId == LOGIN
                || actionId == COMMON_REGISTER_PARTNER
                || actionId == RESET_PASSWORD
                || actionId == COMMON_LOGIN_VIA_INVITE
                || actionId == COMMON_PARTNER_FIRST_LOGIN;
    }

    /**
     * A strict subset of isNotRequiringLoginAction: the direct, invite and partner-first-login
     * ids. REGISTER and RESET_PASSWORD are excluded, so for those two ids this returns false while
     * isNotRequiringLoginAction returns true.
     */
    public static boolean isLoginAction(short actionId) {
        return actionId == LOGIN
                || actionId == COMMON_LOGIN_VIA_INVITE
                || actionId == COMMON_PARTNER_FIRST_LOGIN;
    }

    /**
     * Only the two graph-data ids (60 and 166) give true. Every other id gives false, including
     * EXPORT_GRAPH_DATA (186).
     */
    public static boolean isBinaryResponse(short actionId) {
        return actionId == GET_GRAPH_DATA
                || actionId == MOBILE_GET_GROUP_GRAPH_DATA;
    }

    /**
     * Unlike the other predicates, this takes the whole ServerAction and reads its id itself, so a
     * null action throws NullPointerException. Five ids give true. For example, an action with id
     * 20 (HARDWARE) gives true, and one with id 25 (SYNC) gives false.
     */
    public static boolean isTransportIndependent(ServerAction action) {
        short actionId = action.getActionId();
        return actionId == PING
                || actionId == ACTIVATE_PROJECT
                || actionId == DEACTIVATE_PROJECT
                || actionId == ZENBEFEN_INTERNAL
                || actionId == HARDWARE;
    }

}
