/*
 * Collects Android helpers for unit conversion, permission and feature checks, Wi-Fi scan
 * filtering, vibration, connectivity, screen classification and soft-keyboard control. Each method
 * reads what it needs from the Context, Activity or View it is passed and keeps nothing between
 * calls. The exception is the keyboard layout listener, which caches the navigation bar height and
 * a visibility threshold on its first usable layout pass. Both Wi-Fi security helpers share one
 * classifier driven by the AUTHS table. vibrate depends on checkPermission through
 * isPermissionGranted.
 */
package com.zenbefen.android.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.util.Linkify;
import android.util.AndroidRuntimeException;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.logging.LogHelper;

import java.util.Iterator;
import java.util.List;

public class OSUtil {

    /**
     * Failures from Linkify are logged and swallowed, so callers never see the exception.
     */
    public static void linkify(TextView textView, int linkify) {
        try {
            Linkify.addLinks(textView, linkify);
        } catch (AndroidRuntimeException | IllegalArgumentException e) {
            LogHelper.logError("OSUtil", "linkify", e);
        }
    }

    /**
     * A missing setting falls back to 1, so animations count as enabled; only a scale of exactly 0
     * counts as disabled.
     */
    public static boolean isAnimationsEnabled(Context context) {
        float animationScale = Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f);
        return Float.compare(animationScale, 0f) != 0;
    }

    public static float dpToPxFloat(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * Same conversion as dpToPxFloat but truncated toward zero, e.g. 1.5 dp at density 3 gives 4.5
     * and returns 4.
     */
    public static int dpToPx(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * The argument is treated as scaled pixels, so the result follows both screen density and the
     * user's font scale.
     */
    public static float spToPx(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, px, metrics);
    }

    /**
     * Any RuntimeException from the permission check is reported as PERMISSION_DENIED instead of
     * being propagated.
     */
    public static int checkPermission(Context context, String permission) {
        try {
            return androidx.core.content.ContextCompat.checkSelfPermission(context, permission);
        } catch (RuntimeException e) {
            return PackageManager.PERMISSION_DENIED;
        }
    }

    /**
     * Security tokens that getSecurityType searches from the end, so later entries win: a
     * capability string containing both WPA2 and PSK is classed as PSK.
     */
    private static final String[] AUTHS = {"WPA-EAP",
            "IEEE8021X",
            "WEP",
            "WPA",
            "WPA2",
            "EAP",
            "PSK"};

    /**
     * Removes entries in place through the iterator and keeps only networks classed as Open, so
     * the list must support Iterator.remove.
     */
    public static void filterOpenNetworks(List<ScanResult> scanResults) {
        Iterator<ScanResult> itr = scanResults.iterator();
        while (itr.hasNext()) {
            ScanResult result = itr.next();
            String networkSecurity = getSecurityType(result.capabilities);
            if (!"Open".equals(networkSecurity)) {
                itr.remove();
            }
        }
    }

    /**
     * Returns the last AUTHS entry found anywhere in the string, e.g. [WPA2-PSK-CCMP][ESS] gives
     * PSK. A string containing none of them, including an empty one, gives Open, and a null string
     * throws.
     */
    private static String getSecurityType(String capabilities) {
        for (int i = AUTHS.length - 1; i >= 0; i--) {
            if (capabilities.contains(AUTHS[i])) {
                return AUTHS[i];
            }
        }

        return "Open";
    }

    /**
     * Both bounds are exclusive, so 4900 and 5900 return false.
     */
    public static boolean is5GHzFrequency(int frequency) {
        return frequency > 4900 && frequency < 5900;
    }

    public static boolean isOpenNetwork(String capabilities) {
        String networkSecurity = getSecurityType(capabilities);
        return "Open".equals(networkSecurity);
    }

    /**
     * Vibrates once for 500 ms and returns without vibrating when VIBRATE is not granted, the
     * ringer is silent, or there is no vibrator service; vibrate-only ringer mode still vibrates.
     * API 26 and later use VibrationEffect, and older versions use the duration overload.
     */
    @SuppressLint("MissingPermission")
    public static void vibrate(Context context) {
        if (!isPermissionGranted(context, Manifest.permission.VIBRATE)) {
            return;
        }

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                return;
            }
        }

        final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(500);
        }
    }

    /**
     * Returns true when no ConnectivityManager is available; otherwise it returns true only when
     * an active network reports itself connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return true;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * The comparison is strictly greater than, so a width of exactly 2500 is not large.
     */
    public static boolean isLargeDisplay(int widthPixels) {
        return widthPixels > 2500;
    }

    public static boolean isHardwareKeyboardHidden(Context context) {
        // True when the configuration reports HARDKEYBOARDHIDDEN_YES, that is, when a hardware
        // keyboard is hidden.
        return context.getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES;
    }

    /**
     * A smallest width of 720 dp or more is a tablet. From 600 to 719 dp it counts only when the
     * layout size is LARGE or XLARGE, and below 600 it never does.
     */
    public static boolean isTablet(Context context) {
        Configuration config = context.getResources().getConfiguration();
        if (config.smallestScreenWidthDp >= 720) { //it's tablet for sure
            return true;
        }
        if (config.smallestScreenWidthDp >= 600) { //probably tablet
            int size = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            return size == Configuration.SCREENLAYOUT_SIZE_LARGE || size == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        }
        return false;
    }

    /**
     * Tall means height divided by width exceeds 1.87: 2340x1080 gives about 2.17 and returns
     * true, while 1920x1080 gives about 1.78 and returns false. The current display metrics are
     * used, so the answer changes with rotation.
     */
    public static boolean isTallScreen(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float ratio = (metrics.heightPixels * 1.0f) / (float) metrics.widthPixels;
        int result = Float.compare(ratio, 1.87f);
        return result > 0;
    }

    /**
     * Both feature checks go through hasSystemFeature on the context's PackageManager.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean hasBluetoothLe(Context context) {
        return hasSystemFeature(context, PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static boolean hasWebView(Context context) {
        return hasSystemFeature(context, PackageManager.FEATURE_WEBVIEW);
    }

    private static boolean hasSystemFeature(Context context, String feature) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.hasSystemFeature(feature);
    }

    /**
     * No fallback view is passed, so nothing is hidden when the activity has no focused view.
     */
    public static void hideKeyboard(Activity activity) {
        hideKeyboardFromView(activity, null);
    }

    /**
     * Acts only while the input method is accepting text. The focused view's window token is
     * preferred, and editText is used only when nothing has focus.
     */
    public static void hideKeyboardFromView(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isAcceptingText()) { //verify if the soft keyboard is open
            View focusedView = activity.getCurrentFocus();
            if (focusedView == null) {
                if (editText != null) {
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            } else {
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
        }
    }

    /**
     * Hides using editText's window token without first checking whether the keyboard is accepting
     * text.
     */
    public static void hideKeyboardForEditText(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private static boolean isPermissionGranted(Context context, String permission) {
        return checkPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Does nothing if the view cannot take focus. When showSoftInput reports failure, the window's
     * soft input mode is set to SOFT_INPUT_STATE_VISIBLE as a fallback.
     */
    public static void showKeyboard(View view, Window window) {
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null && !imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        }
    }

    /**
     * The returned listener must be registered on a ViewTreeObserver by the caller. It reports on
     * every global layout, not only on changes, both to listener and through a local broadcast
     * carrying is_showing.
     */
    public static ViewTreeObserver.OnGlobalLayoutListener createKeyboardListener(final Activity activity, final View view, final KeyboardListener listener) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect visibleFrame = new Rect();
            private int keyboardThreshold = -1;
            private int navigationBarHeight = -1;

            @Override
            public void onGlobalLayout() {
                int rootViewHeight = view.getRootView().getHeight();
                // A zero height means no layout has happened yet; skipping also keeps the
                // threshold from being cached as 0.
                if (rootViewHeight <= 0) {
                    return;
                }

                // In multi-window mode the geometry check is skipped: the broadcast always says
                // showing and the listener is not called.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode()) {
                    Intent localIntent = new Intent("com.zenbefen.android.ACTION_KEYBOARD_STATE_CHANGED");
                    localIntent.putExtra("is_showing", true);
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(localIntent);
                    return;
                }

                // -1 means not looked up yet. The platform dimen is read once, and 0 is stored
                // when the resource does not exist.
                if (navigationBarHeight == -1) {
                    Resources resources = view.getResources();
                    int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                    if (resourceId > 0) {
                        navigationBarHeight = resources.getDimensionPixelSize(resourceId);
                    } else {
                        navigationBarHeight = 0;
                    }
                }

                // The threshold is cached from the first usable root height, so later changes in
                // root size do not move it.
                if (keyboardThreshold == -1) {
                    // keyboard counts as shown when it takes more than 15% of the root view height
                    keyboardThreshold = (int) (rootViewHeight * 0.15f);
                }

                view.getWindowVisibleDisplayFrame(visibleFrame);

                // The navigation bar is added so it is not mistaken for a keyboard. For a root of
                // 2000 the threshold is 300; a frame with top 0 and height 1100 plus a 100 bar
                // gives bottom 1200 and diff 800, so the keyboard counts as shown.
                int bottom = visibleFrame.top + visibleFrame.height();
                bottom += navigationBarHeight;

                int diff = rootViewHeight - bottom;
                boolean result = diff > keyboardThreshold;

                listener.onKeyboardVisibilityChanged(result);

                Intent localIntent = new Intent("com.zenbefen.android.ACTION_KEYBOARD_STATE_CHANGED");
                localIntent.putExtra("is_showing", result);
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(localIntent);
            }
        };
    }

    public interface KeyboardListener {

        void onKeyboardVisibilityChanged(boolean visible);

    }
}
