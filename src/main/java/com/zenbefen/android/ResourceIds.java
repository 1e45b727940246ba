package com.zenbefen.android;

/**
 * Aliases for array resource ids, and the permission names, so other code can refer to them
 * through this class.
 */
public final class ResourceIds {

    public static final int accelerometer_descriptions = R.array.accelerometer_descriptions;

	/**
	 * Used by initEmojiCompat as the font certificate array. It is assigned once in the static
	 * block when the class loads.
	 */
	public static final int com_google_android_gms_fonts_certs;

	public static final int com_google_android_gms_fonts_certs_dev = R.array.com_google_android_gms_fonts_certs_dev;

	public static final int com_google_android_gms_fonts_certs_prod = R.array.com_google_android_gms_fonts_certs_prod;

	public static final int gps_descriptions = R.array.gps_descriptions;
	public static final int gravity_descriptions = R.array.gravity_descriptions;
	public static final int rgb_animation_colors = R.array.rgb_animation_colors;
	public static final int share_tutorial = R.array.share_tutorial;

	public static final int permission_automation_create = R.string.permission_automation_create;
	public static final int permission_automation_delete = R.string.permission_automation_delete;
	public static final int permission_automation_edit = R.string.permission_automation_edit;
	public static final int permission_automation_view = R.string.permission_automation_view;
	public static final int permission_devices_org_control = R.string.permission_devices_org_control;
	public static final int permission_devices_org_delete = R.string.permission_devices_org_delete;
	public static final int permission_devices_org_delete_data = R.string.permission_devices_org_delete_data;
	public static final int permission_devices_org_edit = R.string.permission_devices_org_edit;
	public static final int permission_devices_org_view = R.string.permission_devices_org_view;
	public static final int permission_devices_own_control = R.string.permission_devices_own_control;
	public static final int permission_devices_own_delete = R.string.permission_devices_own_delete;
	public static final int permission_devices_own_delete_data = R.string.permission_devices_own_delete_data;
	public static final int permission_devices_own_edit = R.string.permission_devices_own_edit;
	public static final int permission_devices_own_provision = R.string.permission_devices_own_provision;
	public static final int permission_devices_own_view = R.string.permission_devices_own_view;
	public static final int permission_devices_timeline = R.string.permission_devices_timeline;
	public static final int permission_org_location_assign_user = R.string.permission_org_location_assign_user;
	public static final int permission_org_location_create = R.string.permission_org_location_create;
	public static final int permission_org_location_delete = R.string.permission_org_location_delete;
	public static final int permission_org_location_edit = R.string.permission_org_location_edit;
	public static final int permission_org_location_view = R.string.permission_org_location_view;
	public static final int permission_org_switch = R.string.permission_org_switch;
	public static final int permission_own_location_assign_user = R.string.permission_own_location_assign_user;
	public static final int permission_own_location_create = R.string.permission_own_location_create;
	public static final int permission_own_location_delete = R.string.permission_own_location_delete;
	public static final int permission_own_location_edit = R.string.permission_own_location_edit;
	public static final int permission_own_location_view = R.string.permission_own_location_view;
	public static final int permission_sub_org_create = R.string.permission_sub_org_create;
	public static final int permission_sub_org_delete = R.string.permission_sub_org_delete;
	public static final int permission_sub_org_edit = R.string.permission_sub_org_edit;
	public static final int permission_sub_org_view = R.string.permission_sub_org_view;
	public static final int permission_users_delete = R.string.permission_users_delete;
	public static final int permission_users_edit = R.string.permission_users_edit;
	public static final int permission_users_invite = R.string.permission_users_invite;
	public static final int permission_users_view = R.string.permission_users_view;

	static {
		com_google_android_gms_fonts_certs = R.array.com_google_android_gms_fonts_certs;
	}

}
