package com.zenbefen.android;

/**
 * Aliases for array resource ids, so other code can refer to them through this class.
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

	static {
		com_google_android_gms_fonts_certs = R.array.com_google_android_gms_fonts_certs;
	}

}
