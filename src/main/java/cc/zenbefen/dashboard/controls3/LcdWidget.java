package cc.zenbefen.dashboard.controls3;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cc.zenbefen.dashboard.DrawableIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.lcd.LCDView;
import cc.zenbefen.dashboard.widget.WidgetBase;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.Value;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.LCD;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.widgets.LCDStyle;
import com.zenbefen.android.util.PinPatterns;
import com.zenbefen.android.util.RangeMapper;
import com.zenbefen.android.util.ValueFormatter;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Displays LCD.
 *
 */
public class LcdWidget extends WidgetBase {

    /**
     * Separate patterns for the first and second data streams' placeholders.
     */
    private final Pattern line1Pattern = PinPatterns.pin0Pattern();
    private final Pattern line2Pattern = PinPatterns.pin1Pattern();

    /**
     * Opaque white and black ARGB defaults; applyWidgetTheme replaces them with the theme's
     * colors.
     */
    private int lightColor = 0xFFFFFFFF;
    private int darkColor = 0xFF000000;

    private LCDView lcdView;
    private ImageView logoView;

    public LcdWidget() {
        super(LayoutIds.control_lcd);
    }

    private int formatLine(Project project, LCD lcd, String text, StringBuilder sb, int mode) {
        if (TextUtils.isEmpty(text)) {
            return mode;
        }

        if (mode == 0 || mode == 1) {
            String value0 = lcd.getValue(0);
            // A missing value is treated as empty text, so the placeholder is replaced by nothing
            // rather than left in place.
            if (value0 == null) {
                value0 = "";
            }

            Matcher valueMatcher0 = line1Pattern.matcher(text);
            if (valueMatcher0.find()) {
                // Range formatting runs only when the stream has a pin and a value; otherwise the
                // raw (possibly empty) string is substituted.
                if (lcd.isPinNotEmpty(0) && !TextUtils.isEmpty(value0)) {
                    DecimalFormat decimalFormat = ValueFormatter.createFractionFormat(valueMatcher0.group());
                    Value val0 = Value.obtain(lcd.getValue(0), lcd.getPinType(0));

                    value0 = RangeMapper.formatValueForStream(
                            HardwareModelsManager.getInstance().getModelByTargetId(project, lcd.getTargetId()),
                            lcd.getPinDataStream(0),
                            val0,
                            decimalFormat);

                    val0.release();
                }

                // quoteReplacement keeps '$' or '\' in the value literal.
                text = valueMatcher0.replaceFirst(Matcher.quoteReplacement(value0));
                // Replacing pin0 at mode 0 moves to 2 (pin1 still open); at mode 1 it returns to
                // 0.
                if (mode == 0) {
                    mode = 2;
                } else {
                    mode = 0;
                }
            }
        }

        if (mode == 0 || mode == 2) {
            String value1 = lcd.getValue(1);
            if (value1 == null) {
                value1 = "";
            }

            Matcher valueMatcher1 = line2Pattern.matcher(text);

            if (valueMatcher1.find()) {
                if (lcd.isPinNotEmpty(1) && !TextUtils.isEmpty(value1)) {
                    DecimalFormat decimalFormat = ValueFormatter.createFractionFormat(valueMatcher1.group());
                    Value val1 = Value.obtain(lcd.getValue(1), lcd.getPinType(1));

                    value1 = RangeMapper.formatValueForStream(
                            HardwareModelsManager.getInstance().getModelByTargetId(project, lcd.getTargetId()),
                            lcd.getPinDataStream(1),
                            val1,
                            decimalFormat);

                    val1.release();
                }

                text = valueMatcher1.replaceFirst(Matcher.quoteReplacement(value1));
                // Replacing pin1 at mode 0 moves to 1 (pin0 still open); at mode 2 it returns to
                // 0.
                if (mode == 0) {
                    mode = 1;
                } else {
                    mode = 0;
                }
            }
        }

        if (text != null) {
            sb.append(text);
        }
        return mode;
    }

    @Override
    public void updateEnabledAndAlignment(View root, Project project, Widget widget) {
        super.updateEnabledAndAlignment(root, project, widget);

        LCD lcd = (LCD) widget;

        // The text color comes from the light/dark fields, so it follows the theme once
        // applyWidgetTheme has run.
        lcdView.setTextColor(lcd.isTextLight() ? lightColor : darkColor);
        // The background color is only reset when it actually changed.
        if (lcdView.getColor() != lcd.getColor()) {
            lcdView.setColor(lcd.getColor());
        }

        if (lcd.isAdvancedMode()) {
            String cmdValue = lcd.getValue(0);
            // Without a pin or command, the screen is cleared and nothing else is drawn.
            if (lcd.isPinEmpty(0) || TextUtils.isEmpty(cmdValue)) {
                lcdView.clear();
                return;
            }

            if ("clr".equals(cmdValue)) {
                lcdView.clear();
                return;
            }

            // Only a four-part command starting with "p" prints anything. It always prints the
            // widget's text at 0,0, and cmd[1] to cmd[3] are not read here. Any other command
            // leaves the screen as it was.
            String[] cmd = HardwareMessage.split(cmdValue);
            if (cmd.length == 4 &&
                    "p".equals(cmd[0])) {
                lcdView.printText(
                        0,
                        0,
                        lcd.getText());
            }
        } else {
            String l1Text = lcd.getTextFormatLine1();
            String l2Text = lcd.getTextFormatLine2();
            // With both formats empty, each line shows its stream's bare value.
            if (TextUtils.isEmpty(l1Text) && TextUtils.isEmpty(l2Text)) {
                l1Text = "/pin0/";
                l2Text = "/pin1/";
            }

            StringBuilder fullText = new StringBuilder();
            int mode = formatLine(project, lcd, l1Text, fullText, 0);

            int remain = fullText.length() - 16;
            if (remain >= 0) {
                fullText.delete(16, fullText.length());
            } else {
                // remain is reused here as the current length, counted up to 16.
                remain = fullText.length();
                while (remain < 16) {
                    //Add space to the end
                    fullText.append(' ');
                    remain++;
                }
            }

            formatLine(project, lcd, l2Text, fullText, mode);


            // Render LCD
            lcdView.clear();
            lcdView.printText(
                    0,
                    0,
                    fullText.toString());
        }
    }

    @Override
    protected void applyWidgetTheme(Context context, View root, ThemesManager themesManager, AppTheme res, Widget widget) {
        LCDStyle style = res.widget.lcd;
        if (logoView != null) {
            String logoName = style.getLogoImage();
            // A null logo name, or one that getIdentifier cannot find (returning 0), falls back to
            // the default LCD logo.
            if (logoName == null) {
                logoView.setImageResource(DrawableIds.wdgt_lcd_china_logo);
            } else {
                Resources resources = context.getResources();
                String packageName = context.getPackageName();
                int logo = resources.getIdentifier(logoName, "drawable", packageName);
                if (logo == 0) {
                    logoView.setImageResource(DrawableIds.wdgt_lcd_china_logo);
                } else {
                    logoView.setImageResource(logo);
                }
            }
        }

        lightColor = res.parseColor(style.getLightColor());
        darkColor = res.parseColor(style.getDarkColor());

        LCD widgetLcd = (LCD) widget;
        // The text color is reapplied at once because the light and dark colors may have just
        // changed.
        lcdView.setTextColor(widgetLcd.isTextLight() ? lightColor : darkColor);
    }

    @Override
    protected void initViews(Context context, View root, Project project, Widget widget) {
        lcdView = root.findViewById(ViewIds.lcd);
        logoView = root.findViewById(ViewIds.logo);
    }

    @Override
    protected void clearViews(View root) {
        lcdView = null;
        logoView = null;
    }

}
