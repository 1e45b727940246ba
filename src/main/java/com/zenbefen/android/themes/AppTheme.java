/*
 * Holds a Gson-mapped app theme and turns it into Android ARGB color ints. The theme has a list of
 * hex color strings addressed by index, maps from tags and ids to indexes and styles, and style
 * objects for each screen. Most color getters compute their value once and cache it in a transient
 * field that starts at Integer.MIN_VALUE, with fallbacks such as secondary to primary and critical
 * to the red tag. The copy constructor clones a theme under a new name and then calls
 * changePrimaryColor. That method writes a new color into the primary slot, moves the old color to
 * an appended slot and repoints the styles it checks. It works on copied or replaced objects
 * rather than on those still shared with the source theme.
 */
package com.zenbefen.android.themes;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import app.logging.LogHelper;

import com.zenbefen.android.model.enums.WidgetGroup;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.themes.palette.Palette;
import com.zenbefen.android.themes.styles.BottomBar;
import com.zenbefen.android.themes.styles.CommisioningStyle;
import com.zenbefen.android.themes.styles.DevicesStyle;
import com.zenbefen.android.themes.styles.EnergyTutorial;
import com.zenbefen.android.themes.styles.ExportStyle;
import com.zenbefen.android.themes.styles.GradientStyle;
import com.zenbefen.android.themes.styles.Header;
import com.zenbefen.android.themes.styles.LoginStyle;
import com.zenbefen.android.themes.styles.ProjectSettings;
import com.zenbefen.android.themes.styles.ProjectStyle;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.Purchases;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.themes.styles.ShadowStyle;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.WidgetBaseStyle;
import com.zenbefen.android.themes.styles.WidgetBox;
import com.zenbefen.android.themes.styles.WidgetSettings;
import com.zenbefen.android.themes.styles.settings.ShareScreenStyle;
import com.zenbefen.android.themes.styles.settings.TutorialScreenStyle;
import com.zenbefen.android.themes.styles.widgets.BridgeStyle;
import com.zenbefen.android.themes.styles.widgets.HistoryGraphStyle;
import com.zenbefen.android.themes.styles.widgets.MailStyle;
import com.zenbefen.android.themes.styles.widgets.NotificationStyle;
import com.zenbefen.android.themes.styles.widgets.PlayerStyle;
import com.zenbefen.android.themes.styles.widgets.RTCStyle;
import com.zenbefen.android.themes.styles.widgets.TableStyle;
import com.zenbefen.android.themes.styles.widgets.VideoStyle;
import com.zenbefen.android.themes.styles.widgets.WebHookStyle;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AppTheme {

    /**
     * Maps color tags such as "red" or "critical" to indexes into colors.
     */
    private Map<String, Integer> colorsMap = new HashMap<>();
    private Map<String, String> fonts;
    private Map<String, TextStyle> textStyles;
    /**
     * Named shadow and gradient styles are looked up by id, and a copied theme shares these maps
     * with its source.
     */
    private Map<String, ShadowStyle> shadows = new HashMap<>();
    private Map<String, GradientStyle> gradients = new HashMap<>();

    private int version;
    private int paletteSize;

    /**
     * When true, content is drawn in the dark color (see getContentColor and the TEXT_INPUT case).
     */
    private boolean light;
    private boolean statusBarLight;

    @SerializedName("WidgetBox")
    public WidgetBox widgetBox;

    @SerializedName("WidgetSettings")
    public WidgetSettings widgetSettings;

    @SerializedName("WidgetBaseStyle")
    public WidgetBaseStyle widget;

    @SerializedName("ProjectSettings")
    public ProjectSettings projectSettings;

    @SerializedName("Dashboard")
    public ProjectStyle projectStyle;

    @SerializedName("Export")
    public ExportStyle export;

    @SerializedName("Purchases")
    public Purchases purchases;

    @SerializedName("Tutorial")
    public TutorialScreenStyle tutorial;

    @SerializedName("EnergyTutorial")
    public EnergyTutorial energyTutorial;

    @SerializedName("Share")
    public ShareScreenStyle share;

    @SerializedName("Header")
    public Header header;

    @SerializedName("BottomBar")
    public BottomBar bottomBar;

    @SerializedName("Login")
    public LoginStyle login;

    @SerializedName("Provisioning")
    public ProvisioningStyle provisioning;

    @SerializedName("Devices")
    public DevicesStyle devices;

    @SerializedName("Comissioning")
    public CommisioningStyle comissioning;

    @SerializedName("Start")
    public ScreenStyle start;

    /**
     * Gson uses this constructor when it is present, so the field initializers below act as
     * defaults for keys missing from the JSON.
     */
    public AppTheme() {
    }

    /**
     * Copies a theme under a new name, e.g. source name "dark" with index 3 gives "dark3". Only
     * widget, widgetSettings, colorsMap and textStyles get new objects; the other styles, the
     * other maps and the text style entries are the same objects as in source.
     */
    public AppTheme(AppTheme source, int index) {
        // Styles that changePrimaryColor never changes are shared with the source as they are.
        this.widgetBox = source.widgetBox;
        // Copied because changePrimaryColor calls this object's setters and replaces its
        // sub-styles, and sharing it would change the source theme too.
        this.widget = new WidgetBaseStyle(source.widget);
        this.header = source.header;
        this.widgetSettings = new WidgetSettings(source.widgetSettings);
        this.projectStyle = source.projectStyle;
        this.projectSettings = source.projectSettings;
        this.tutorial = source.tutorial;
        this.share = source.share;
        this.comissioning = source.comissioning;
        this.purchases = source.purchases;
        this.energyTutorial = source.energyTutorial;
        this.login = source.login;
        this.devices = source.devices;
        this.export = source.export;
        this.provisioning = source.provisioning;
        this.start = source.start;
        this.bottomBar = source.bottomBar;

        this.name = String.format("%s%s", source.name, index);
        this.version = source.version;
        this.paletteSize = source.paletteSize;
        this.fonts = source.fonts;
        // Copied because checkAndChangeTextStyleColor puts new entries into this map.
        this.textStyles = new HashMap<>(source.textStyles);
        this.shadows = source.shadows;
        this.gradients = source.gradients;
        // Shared only until changePrimaryColor replaces it with a longer copy.
        this.colors = source.colors;
        // Copied because changePrimaryColor repoints a tag in it.
        this.colorsMap = new HashMap<>(source.colorsMap);

        this.light = source.light;
        this.lightColor = source.lightColor;
        this.darkColor = source.darkColor;

        this.primaryColor = source.primaryColor;
        this.secondaryColor = source.secondaryColor;
        this.statusBarLight = source.statusBarLight;

        this.smallTextSize = source.smallTextSize;
        this.mediumTextSize = source.mediumTextSize;
        this.largeTextSize = source.largeTextSize;
        // Gives this theme its own array of font ids.
        this.widgetFonts = org.apache.commons.lang3.ArrayUtils.clone(source.widgetFonts);

        // Runs last because it reads and repoints colors, colorsMap, widget, header and
        // textStyles, which must all be set first. The index is passed as its newColor argument.
        changePrimaryColor(index);
    }

    private String name;

    /**
     * Hex strings for Color.parseColor; the int color fields here and in the styles are indexes
     * into this array.
     */
    private String[] colors;

    private int lightColor;

    private int darkColor;

    /**
     * Index into colors; -1 makes getPrimaryColor use the header background color instead.
     */
    private int primaryColor;

    /**
     * Font ids that getFont resolves through fonts.
     */
    @SerializedName("widget_fonts")
    private String[] widgetFonts = new String[]{FONT_PRIMARY, FONT_REGULAR, FONT_PHENOMENA};

    /**
     * -1 makes getSecondaryColor fall back to the primary color.
     */
    private int secondaryColor = -1;

    //----------------------------------------------------------------------------------------------------------------------------------------
    //  Computed
    //==========================================================================================================================================
    private transient Palette palette;
    /**
     * transient keeps these fields out of Gson. Integer.MIN_VALUE means "not computed yet", so a
     * color that equals that value is recomputed on every call.
     */
    private transient int primaryColorValue = Integer.MIN_VALUE;
    private transient int secondaryColorValue = Integer.MIN_VALUE;

    private transient int lightColorValue = Integer.MIN_VALUE;
    private transient int darkColorValue = Integer.MIN_VALUE;
    private transient int widgetsColor = Integer.MIN_VALUE;

    private transient int criticalColor = Integer.MIN_VALUE;
    private transient int warningColor = Integer.MIN_VALUE;
    private transient int positiveColor = Integer.MIN_VALUE;

    private transient String changedColorTag = null;

    private int smallTextSize = 12;
    private int mediumTextSize = 16;
    private int largeTextSize = 20;

    //----------------------------------------------------------------------------------------------------------------------------------------
    //  Constants
    //==========================================================================================================================================
    public static final String FONT_PRIMARY = "primary";
    public static final String FONT_REGULAR = "regular";
    public static final String FONT_MEDIUM = "medium";
    public static final String FONT_GAUGE = "gauge";
    public static final String FONT_PHENOMENA = "phenomena";

    public static final String COLOR_YELLOW = "yellow";
    public static final String COLOR_BLUE = "blue";
    public static final String COLOR_RED = "red";
    public static final String COLOR_GREEN = "green";
    public static final String COLOR_BLACK = "black";
    public static final String COLOR_WHITE = "white";
    public static final String COLOR_WARNING = "warning";
    public static final String COLOR_POSITIVE = "positive";
    public static final String COLOR_CRITICAL = "critical";

    public static final int GRADIENT_COLD = Integer.MIN_VALUE;
    public static final int GRADIENT_COLD_INVERTED = Integer.MIN_VALUE + 1;
    public static final int GRADIENT_WARM = Integer.MAX_VALUE;
    public static final int GRADIENT_WARM_INVERTED = Integer.MAX_VALUE - 1;

    //----------------------------------------------------------------------------------------------------------------------------------------
    //  Public Getters
    //==========================================================================================================================================
    public String[] getWidgetFonts() {
        return widgetFonts;
    }

    public String getName() {
        return name;
    }

    public boolean isSame(String themeName) {
        return name.equals(themeName);
    }

    /**
     * Built on first use and kept; Palette receives this theme, so it should be built only after
     * the fields are filled.
     */
    public Palette getPalette() {
        if (palette == null) {
            palette = new Palette(this);
        }
        return palette;
    }

    public int getVersion() {
        return version;
    }

    /**
     * An unknown id is logged with a fresh exception for its stack trace and falls back to the
     * primary font.
     */
    public String getFont(String id) {
        if (fonts.containsKey(id)) {
            return fonts.get(id);
        }
        LogHelper.logError("AppTheme", "font not found: " + id, new IllegalArgumentException());
        return fonts.get(FONT_PRIMARY);
    }

    public TextStyle getTextStyle(String id) {
        return textStyles.get(id);
    }

    /**
     * Both a null id and an unknown id give null.
     */
    public ShadowStyle getShadowStyle(String id) {
        if (id == null) {
            return null;
        }
        return shadows.get(id);
    }

    public GradientStyle getGradientStyle(String id) {
        if (id == null) {
            return null;
        }
        return gradients.get(id);
    }

    public boolean isLight() {
        return light;
    }

    public boolean isStatusBarLight() {
        return statusBarLight;
    }

    /**
     * Computed once: with primaryColor 2 and colors[2] "#FF0000", the first call parses and caches
     * 0xFFFF0000.
     */
    public int getPrimaryColor() {
        if (primaryColorValue == Integer.MIN_VALUE) {
            if (primaryColor != -1) {
                primaryColorValue = parseColor(primaryColor);
            } else {
                primaryColorValue = parseColor(header.getBackgroundColor());
            }
        }
        return primaryColorValue;
    }

    public int getDarkColor() {
        if (darkColorValue == Integer.MIN_VALUE) {
            darkColorValue = parseColor(darkColor);
        }
        return darkColorValue;
    }

    /**
     * Not cached because the result depends on alpha.
     */
    public int getDarkColor(float alpha) {
        return parseColor(darkColor, alpha);
    }

    public int getLightColor() {
        if (lightColorValue == Integer.MIN_VALUE) {
            lightColorValue = parseColor(lightColor);
        }
        return lightColorValue;
    }

    public int getLightColor(float alpha) {
        return parseColor(lightColor, alpha);
    }

    /**
     * Light themes draw content in the dark color, and dark themes in the light color.
     */
    public int getContentColor() {
        return light ? getDarkColor() : getLightColor();
    }

    public int getSecondaryColor() {
        if (secondaryColorValue == Integer.MIN_VALUE) {
            if (secondaryColor != -1) {
                secondaryColorValue = parseColor(secondaryColor);
            } else {
                secondaryColorValue = getPrimaryColor();
            }
        }
        return secondaryColorValue;
    }

    /**
     * Reverse lookup by parsed ARGB value. HashMap iteration order is unspecified, so when two
     * tags resolve to the same color either one may be returned.
     */
    public String getTagByColor(int color) {
        if (colorsMap == null) {
            return null;
        }
        for (String colorTag : colorsMap.keySet()) {
            Integer colorIndex = colorsMap.get(colorTag);
            if (colorIndex != null) {
                if (parseColor(colorIndex) == color) {
                    return colorTag;
                }
            }
        }
        return null;
    }

    /**
     * Gives -1 when there is no map or no such tag.
     */
    public int getColorByTag(String colorTag) {
        if (colorsMap == null) {
            return -1;
        }
        Integer colorIndex = colorsMap.get(colorTag);
        if (colorIndex == null) {
            return -1;
        }
        return parseColor(colorIndex);
    }

    public int parseColor(TextStyle style) {
        return parseColor(style.getColor(), style.getAlpha());
    }

    public int parseColor(TextStyle style, float alpha) {
        return parseColor(style.getColor(), alpha);
    }

    /**
     * colorStyle is a text style id and must exist in textStyles.
     */
    public int parseColor(String colorStyle) {
        TextStyle style = getTextStyle(colorStyle);
        return parseColor(style.getColor(), style.getAlpha());
    }

    public int parseColor(int colorIndex) {
        return parseColor(colorIndex, 1);
    }

    /**
     * An index outside the array falls back to slot 0, e.g. with 5 colors both 7 and -1 give
     * colors[0].
     */
    public int parseColor(int colorIndex, float alpha) {
        if (colorIndex >= colors.length || colorIndex < 0) {
            colorIndex = 0;
        }
        String hexColor = colors[colorIndex];

        return parseColor(hexColor, alpha);
    }

    /**
     * An unparsable string is logged and becomes opaque white.
     */
    private int parseColor(String hexColor, float alpha) {
        int color;

        try {
            color = Color.parseColor(hexColor);
        } catch (IllegalArgumentException iae) {
            LogHelper.logError("AppTheme", "failed to parse color=" + hexColor, iae);
            color = Color.WHITE;
        }

        // An alpha of exactly 1 keeps the parsed color. Any other alpha replaces the alpha byte,
        // e.g. 0.5 gives (int) 127.5 = 127; setAlphaComponent accepts only 0 to 255, so alpha must
        // stay between 0 and 1.
        return Float.compare(alpha, 1) != 0 ? ColorUtils.setAlphaComponent(color, (int) (alpha * 255)) : color;
    }

    /**
     * Puts a new TextStyle into the map instead of changing the old one, which may still be shared
     * with the source theme's map. The id must name an existing text style.
     */
    private void checkAndChangeTextStyleColor(String id, int color, int setColor) {
        TextStyle textStyle = getTextStyle(id);
        if (textStyle.getColor() == color) {
            TextStyle newTextStyle = new TextStyle(textStyle, setColor);
            textStyles.put(id, newTextStyle);
        }
    }

    /**
     * Each listed group maps to a color index in the widget base style. The default branch returns
     * the cached widgets color, which is already ARGB and so is not parsed again.
     */
    public int getDefaultColor(WidgetGroup group) {
        int color = 0;

        switch (group) {
            case OTHER:
                color = widget.getOtherColor();
                break;
            case CONTROLLERS:
                color = widget.getControllersColor();
                break;
            case DISPLAYS:
                color = widget.getDisplaysColor();
                break;
            case INTERFACE:
                color = widget.getInterfaceColor();
                break;
            case SENSORS:
                color = widget.getSensorsColor();
                break;
            case NOTIFICATIONS:
                color = widget.getNotificationsColor();
                break;
            default:
                return getWidgetsColor();
        }

        return parseColor(color);
    }

    /**
     * Starts as the primary color; changePrimaryColor sets it directly.
     */
    private int getWidgetsColor() {
        if (widgetsColor == Integer.MIN_VALUE) {
            widgetsColor = getPrimaryColor();
        }
        return widgetsColor;
    }

    /**
     * LCD and TERMINAL use their own index unless it is -1, and then fall through to the widgets
     * color like every unlisted type.
     */
    public int getDefaultColor(WidgetType type) {
        switch (type) {
            case TABS: {
                return parseColor(projectStyle.getActiveBackgroundColor());
            }
            case LCD: {
                int color = widget.lcd.getDefaultColor();
                if (color != -1) {
                    return parseColor(color);
                }
                break;
            }
            case TERMINAL: {
                int color = widget.terminal.getDefaultColor();
                if (color != -1) {
                    return parseColor(color);
                }
                break;
            }
            case TEXT_INPUT: {
                return isLight() ? getDarkColor() : getLightColor();
            }
        }
        return getWidgetsColor();
    }

    public int getSmallTextSize() {
        return smallTextSize;
    }

    public int getMediumTextSize() {
        return mediumTextSize;
    }

    public int getLargeTextSize() {
        return largeTextSize;
    }

    /**
     * Prefers the "critical" tag, then the "red" tag; if neither exists, getColorByTag's -1 is
     * what gets cached. The warning and positive getters follow the same pattern with their own
     * tags.
     */
    public int getCriticalColor() {
        if (criticalColor == Integer.MIN_VALUE) {
            Integer color = colorsMap.get(COLOR_CRITICAL);
            if (color == null) {
                criticalColor = getColorByTag(COLOR_RED);
            } else {
                criticalColor = parseColor(color);
            }
        }
        return criticalColor;
    }

    public int getWarningColor() {
        if (warningColor == Integer.MIN_VALUE) {
            Integer color = colorsMap.get(COLOR_WARNING);
            if (color == null) {
                warningColor = getColorByTag(COLOR_YELLOW);
            } else {
                warningColor = parseColor(color);
            }
        }
        return warningColor;
    }

    public int getPositiveColor() {
        if (positiveColor == Integer.MIN_VALUE) {
            Integer color = colorsMap.get(COLOR_POSITIVE);
            if (color == null) {
                positiveColor = getColorByTag(COLOR_GREEN);
            } else {
                positiveColor = parseColor(color);
            }
        }
        return positiveColor;
    }

    public String getChangedColorTag() {
        return changedColorTag;
    }

    //----------------
    //  SETTERS
    //================

    // The new color takes the primary slot; the old primary color moves to a new last slot
    // and everything that referenced it by index is pointed there.
    void changePrimaryColor(int newColor) {
        String oldPrimaryColor = colors[primaryColor];
        // Integer.toHexString adds no zero padding, e.g. 0xFF00FF00 gives "#ff00ff00".
        String hexColor = "#" + Integer.toHexString(newColor);

        // With colors ["#111111","#222222","#333333"] and primaryColor 1, the array grows to four,
        // slot 1 gets hexColor and slot 3 gets "#222222".
        colors = Arrays.copyOf(colors, colors.length + 1);
        colors[primaryColor] = hexColor;

        int primaryColorIndex = colors.length - 1;
        colors[primaryColorIndex] = oldPrimaryColor;

        // Only the first tag found that points at the primary index is moved, and HashMap order
        // decides which one if several match.
        String oldOtherColorTag = null;
        for (String colorTag : colorsMap.keySet()) {
            Integer index = colorsMap.get(colorTag);
            if (index != null && index == primaryColor) {
                oldOtherColorTag = colorTag;
                break;
            }
        }
        if (oldOtherColorTag != null) {
            colorsMap.put(oldOtherColorTag, primaryColorIndex);
        }

        // The header is rebuilt from the shared one rather than changed in place.
        header = new Header(header, primaryColor);

        //change widget's color
        if (primaryColor == widget.getControllersColor()) {
            widget.setControllersColor(primaryColorIndex);
        } else if (primaryColor == widget.getDisplaysColor()) {
            widget.setDisplaysColor(primaryColorIndex);
        } else if (primaryColor == widget.getInterfaceColor()) {
            widget.setInterfaceColor(primaryColorIndex);
        } else if (primaryColor == widget.getOtherColor()) {
            widget.setOtherColor(primaryColorIndex);
        } else if (primaryColor == widget.getSensorsColor()) {
            widget.setSensorsColor(primaryColorIndex);
        } else if (primaryColor == widget.getNotificationsColor()) {
            widget.setNotificationsColor(primaryColorIndex);
        }

        // At most one of light and dark is moved, and light is checked first.
        if (lightColor == primaryColor) {
            lightColor = primaryColorIndex;
        } else if (darkColor == primaryColor) {
            darkColor = primaryColorIndex;
        }

        // Keeps the old style, because its legend text style ids are read below.
        HistoryGraphStyle historyGraphStyle = widget.historyGraph;
        widget.historyGraph = new HistoryGraphStyle(historyGraphStyle, primaryColor, primaryColorIndex);

        // Legend labels that used the primary index move to the appended slot and so keep the old
        // color.
        checkAndChangeTextStyleColor(historyGraphStyle.getLegend1LabelTextStyle(), primaryColor, primaryColorIndex);
        checkAndChangeTextStyleColor(historyGraphStyle.getLegend2LabelTextStyle(), primaryColor, primaryColorIndex);
        checkAndChangeTextStyleColor(historyGraphStyle.getLegend3LabelTextStyle(), primaryColor, primaryColorIndex);
        checkAndChangeTextStyleColor(historyGraphStyle.getLegend4LabelTextStyle(), primaryColor, primaryColorIndex);

        // Table and player are always rebuilt with both indexes. The styles below are replaced
        // only when their color equals the primary index.
        TableStyle tableStyle = widget.table;
        widget.table = new TableStyle(tableStyle, primaryColor, primaryColorIndex);

        PlayerStyle playerStyle = widget.player;
        widget.player = new PlayerStyle(playerStyle, primaryColor, primaryColorIndex);
        if (widget.video.getButtonColor() == primaryColor) {
            widget.video = new VideoStyle(widget.video, primaryColorIndex);
        }
        if (widget.bridge.getColor() == primaryColor) {
            widget.bridge = new BridgeStyle(primaryColorIndex);
        }
        if (widget.mail.getColor() == primaryColor) {
            widget.mail = new MailStyle(primaryColorIndex);
        }
        if (widget.notification.getColor() == primaryColor) {
            widget.notification = new NotificationStyle(primaryColorIndex);
        }
        if (widget.rtc.getColor() == primaryColor) {
            widget.rtc = new RTCStyle(primaryColorIndex);
        }
        if (widget.webHook.getColor() == primaryColor) {
            widget.webHook = new WebHookStyle(primaryColorIndex);
        }

        // Caches newColor as given for the primary and widgets colors, without parsing colors
        // again.
        this.primaryColorValue = newColor;
        this.widgetsColor = newColor;
    }


}
