/*
 * Builds time picker dialogs styled from the current app theme. Before each dialog is created, a
 * shared typeface provider is passed to a_2.b; its four callbacks look up fonts from the theme
 * active at call time and fall back to the default typeface when no theme is set. Colors and
 * button texts are applied only when a theme is current, otherwise the picker keeps its defaults.
 */
package app.ui.helper;

import android.content.Context;
import android.graphics.Typeface;

import com.zenbefen.android.ResourceIds;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.FontsManager;
import com.zenbefen.android.themes.ThemesManager;
import com.wdullaer.materialdatetimepicker.i.a_2;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

public final class TimePickerHelper {

    /**
     * Created lazily on first use and then reused by every dialog; as a static field it lives as
     * long as the process.
     */
    private static a_2.c_2 typefaceProvider;

    public static TimePickerDialog newTimePicker(TimePickerDialog.OnTimeSetListener listener, String title, int hour, int minute, boolean is24Hour) {
        //configure typefaces
        a_2.b(getTypefaceProvider());

        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(listener, hour, minute, is24Hour);
        timePickerDialog.setVersion(TimePickerDialog.Version.VERSION_2);
        timePickerDialog.setTitle(title);

        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
        //configure colors
        if (appTheme != null) {
            // The dark picker style follows the theme's light-status-bar flag.
            timePickerDialog.setThemeDark(appTheme.isStatusBarLight());
            timePickerDialog.setAccentColor(appTheme.getPrimaryColor());
            timePickerDialog.setOkColor(appTheme.getPrimaryColor());
            timePickerDialog.setOkText(ResourceIds.action_ok);
            timePickerDialog.setCancelColor(appTheme.getCriticalColor());
            timePickerDialog.setCancelText(ResourceIds.action_cancel);
        }

        return timePickerDialog;
    }

    /**
     * The callbacks read the theme on each call, so a theme switch takes effect without rebuilding
     * the provider.
     */
    public static a_2.c_2 getTypefaceProvider() {
        if (typefaceProvider == null) {
            typefaceProvider = new a_2.c_2() {

                @Override
                public Typeface a(Context context) {
                    AppTheme theme = ThemesManager.getInstance().getCurrentTheme();
                    if (theme == null) return Typeface.DEFAULT;
                    return FontsManager.getInstance().loadTypeface(context, theme.getFont("primary"));
                }

                @Override
                public Typeface b(Context context) {
                    AppTheme theme = ThemesManager.getInstance().getCurrentTheme();
                    if (theme == null) return Typeface.DEFAULT;
                    return FontsManager.getInstance().loadTypeface(context, theme.getFont("primary"));
                }

                @Override
                public Typeface c(Context context) {
                    AppTheme theme = ThemesManager.getInstance().getCurrentTheme();
                    if (theme == null) return Typeface.DEFAULT;
                    return FontsManager.getInstance().loadTypeface(context, theme.getTextStyle(theme.widgetSettings.picker.getHeaderTextStyle()).getFont(theme));
                }

                @Override
                public Typeface d(Context context) {
                    AppTheme theme = ThemesManager.getInstance().getCurrentTheme();
                    if (theme == null) return Typeface.DEFAULT;
                    return FontsManager.getInstance().loadTypeface(context, theme.getFont("regular"));
                }
            };
        }

        return typefaceProvider;
    }

}
