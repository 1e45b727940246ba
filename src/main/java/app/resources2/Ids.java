/*
 * Holds named public static final int values with no behavior; every field except device is a
 * compile-time constant that is copied into callers when they compile.
 */
package app.resources2;

public final class Ids {
	public static final int bluetooth_scan = 2131623936;
	public static final int bottomsheet_dialog = 2131623937;
	public static final int confirm = 2131623938;
	/**
	 * Left blank and assigned in the static block, so a read goes through this class at run time
	 * and initializes the class.
	 */
	public static final int device;
	public static final int devicetiles_device = 2131623941;
	public static final int devicetiles_tile = 2131623942;
	public static final int dialog_ok = 2131623943;
	public static final int dialog_ok_reset = 2131623944;
	public static final int group = 2131623949;
	public static final int locations_picker = 2131623950;
	public static final int profile = 2131623951;
	public static final int provisioning_help = 2131623952;
	public static final int qr = 2131623953;
	public static final int reportsource_devices = 2131623955;
	public static final int time_dialog = 2131623956;
	public static final int time_input_set_time = 2131623957;

	static {
		device = 2131623940;
	}
}
