/*
 * Drives an RGB colour-picker widget. It shows the widget's stored channel values as a colour and
 * a three-value header, and it turns user colour changes back into stored values and write
 * actions. initViews must run first, because it creates the header, the picker view, the
 * ChannelMapper and the ColorListener that every other method uses; clearViews releases the
 * listener and drops them. updateEnabledAndAlignment reads the values, applies range mapping and
 * scales each channel to 0..255 before painting. ColorListener runs the reverse path: it converts
 * each 0..255 channel back through the same ChannelMapper and hands WriteValueAction objects to
 * the callback given in setCallback.
 */
package cc.zenbefen.dashboard.controls2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.rgb.RGBView;
import cc.zenbefen.dashboard.views.rgb.RGBWidgetHeader;
import cc.zenbefen.dashboard.widget.WidgetActionListener;
import cc.zenbefen.dashboard.widget.WidgetBase;
import cc.zenbefen.dashboard.data.PinValueCache;
import cc.zenbefen.dashboard.data.PinValueCaches;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.PinDataStream;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.RGB;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.widgets.RGBStyle;
import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.util.ParseUtils;
import com.zenbefen.android.util.RangeMapper;
import com.zenbefen.android.util.ValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class RGBWidgetController extends WidgetBase {

    /**
     * Static, so every controller and every ColorListener formats header text and sent values
     * through this one instance.
     */
    private static final DecimalFormat decimalFormat = ValueFormatter.createIntegerFormat();

    private RGBWidgetHeader header;
    private RGBView rgbView;
    /**
     * Shared with ColorListener, and refreshed by setupChannels on every
     * updateEnabledAndAlignment, so display and sending use the same channel ranges.
     */
    private ChannelMapper mapper;

    public RGBWidgetController() {
        super(LayoutIds.control_rgb, WidgetType.RGB.getEmptyTitleResId());
    }

    @Override
    public void setCallback(View customView, WidgetActionListener callback) {
        super.setCallback(customView, callback);

        // rgbView is null before initViews and after clearViews; in those cases only the base
        // class stores the callback.
        if (rgbView != null && rgbView.getOnColorChangedListener() instanceof ColorListener) {
            //naughty cast!
            ((ColorListener) rgbView.getOnColorChangedListener()).setActionListener(callback);
        }
    }

    @Override
    public void applyActiveState(View customView, Project project, Widget widget, boolean isActive) {
        super.applyActiveState(customView, project, widget, isActive);

        // Blocks colour picking while the widget is inactive; this needs initViews to have set
        // rgbView.
        rgbView.setEnabled(isActive);
        rgbView.setClickable(isActive);
    }

    @Override
    public void updateEnabledAndAlignment(View customView, Project project, Widget widget) {
        super.updateEnabledAndAlignment(customView, project, widget);

        RGB rgbWidget = (RGB) widget;
        //TITLE
        setTitleText(rgbWidget.getLabel());

        //RED  GREEN  BLUE
        int rgb = rgbWidget.getColor();

        // Loads each channel's range into the mapper before updateHeader converts the colour back
        // with it.
        mapper.setupChannels(project, rgbWidget);

        String rVal = null;
        String gVal = null;
        String bVal = null;
        // In split mode each channel has its own value index. Otherwise index 0 holds all three
        // parts, and any count other than exactly three leaves the colour unchanged.
        if (rgbWidget.isSplit()) {
            rVal = rgbWidget.getValue(0);
            gVal = rgbWidget.getValue(1);
            bVal = rgbWidget.getValue(2);
        } else {
            String[] vals = HardwareMessage.split(rgbWidget.getValue(0));
            if (vals.length == 3) {
                rVal = vals[0];
                gVal = vals[1];
                bVal = vals[2];
            }
        }

        if (rVal != null && gVal != null && bVal != null) {
            // A part that does not parse becomes 0 rather than failing the refresh.
            int r = ParseUtils.parseFloatAsInt(rVal, 0);
            int g = ParseUtils.parseFloatAsInt(gVal, 0);
            int b = ParseUtils.parseFloatAsInt(bVal, 0);
            HardwareModel board = HardwareModelsManager.getInstance().getModelByWidget(project, rgbWidget);

            // Range mapping is switched per channel and runs before the 0..255 scaling below.
            if (rgbWidget.isRangeMappingOn(0)) {
                r = RangeMapper.mapInt(board, rgbWidget.getPinDataStream(0), r);
            }
            if (rgbWidget.isRangeMappingOn(1)) {
                g = RangeMapper.mapInt(board, rgbWidget.getPinDataStream(1), g);
            }
            if (rgbWidget.isRangeMappingOn(2)) {
                b = RangeMapper.mapInt(board, rgbWidget.getPinDataStream(2), b);
            }

            //SMART NORMALIZATION
            r = (int) mapper.normalizeToByte(r, rgbWidget.getPinDataStream(0));
            g = (int) mapper.normalizeToByte(g, rgbWidget.getPinDataStream(1));
            b = (int) mapper.normalizeToByte(b, rgbWidget.getPinDataStream(2));

            // Color.rgb packs the three scaled channels into one opaque colour int.
            rgb = Color.rgb(r, g, b);
        }

        // The computed colour is written back to the widget before the view is painted, so the
        // model and the picker hold the same colour.
        rgbWidget.setColor(rgb);
        rgbView.setColor(rgb);

        // The header is built from the final colour, not from the raw strings, so it shows each
        // channel converted back through the mapper.
        updateHeader(project, rgbWidget, rgb, header, mapper);
    }

    /**
     * For example, format("Red", "12") returns "Red : 12".
     */
    private static String format(String title, String value) {
        return String.format("%s : %s", title, value);
    }

    /**
     * Static, so ColorListener can call it with its own references. It splits the colour into
     * 0..255 channels and converts each one through the mapper slot for that channel before
     * display.
     */
    private static void updateHeader(Project project, RGB rgbWidget, int rgb, RGBWidgetHeader header,
            ChannelMapper mapper) {
        int rInt = Color.red(rgb);
        int gInt = Color.green(rgb);
        int bInt = Color.blue(rgb);

        float rF = mapper.mapRed(rInt);
        float gF = mapper.mapGreen(gInt);
        float bF = mapper.mapBlue(bInt);

        // In split mode the title is hidden. Each channel shows "pin name : value" only when four
        // things hold: the project is not active, a board model is found, that channel has a pin,
        // and the board resolves that pin. Otherwise the channel shows a bare number.
        if (rgbWidget.isSplit()) {
            header.setShowTitle(false);
            boolean showPropertyName = !project.isActive();
            HardwareModel board = HardwareModelsManager.getInstance().getModelByWidget(project, rgbWidget);

            if (board != null && rgbWidget.isPinNotEmpty(0) && showPropertyName) {
                Pin pin = board.getPin(rgbWidget, 0);
                if (pin != null) {
                    header.setRed(format(pin.getName(), decimalFormat.format(rF)));
                } else {
                    header.setRed(decimalFormat.format(rF));
                }
            } else {
                header.setRed(decimalFormat.format(rF));
            }
            if (board != null && rgbWidget.isPinNotEmpty(1) && showPropertyName) {
                Pin pin = board.getPin(rgbWidget, 1);
                if (pin != null) {
                    header.setGreen(format(pin.getName(), decimalFormat.format(gF)));
                } else {
                    header.setGreen(decimalFormat.format(gF));
                }
            } else {
                header.setGreen(decimalFormat.format(gF));
            }
            if (board != null && rgbWidget.isPinNotEmpty(2) && showPropertyName) {
                Pin pin = board.getPin(rgbWidget, 2);
                if (pin != null) {
                    header.setBlue(format(pin.getName(), decimalFormat.format(bF)));
                } else {
                    header.setBlue(decimalFormat.format(bF));
                }
            } else {
                header.setBlue(decimalFormat.format(bF));
            }
        } else {
            // In joined mode the title is channel 0's pin name while the project is not active,
            // and empty otherwise. All three values are formatted against that one pin, which may
            // be null.
            header.setShowTitle(true);

            HardwareModel board = HardwareModelsManager.getInstance().getModelByWidget(project, rgbWidget);
            // The board may be null, in which case pin stays null and the formatter receives null.
            Pin pin = board == null ? null : board.getPin(rgbWidget, 0);

            String title = "";
            if (pin != null && !project.isActive()) {
                title = pin.getName();
            }

            header.setTitle(title);
            header.setRed(ValueFormatter.formatValue(pin, rF));
            header.setGreen(ValueFormatter.formatValue(pin, gF));
            header.setBlue(ValueFormatter.formatValue(pin, bF));
        }
    }

    @Override
    protected void applyWidgetTheme(Context context, View customView, ThemesManager themesManager,
            AppTheme currentTheme, Widget widget) {
        RGBStyle rgbStyle = currentTheme.widget.rgb;

        //HEADER
        header.applyTheme(currentTheme);

        //SELECT COLOR
        rgbView.setStrokeWidth(OSUtil.dpToPx(rgbStyle.getHandleStrokeWidth(), rgbView.getContext()));
        // The handle stroke width is stored in dp and converted to pixels with the picker's own
        // context; the stroke colour is parsed through the current theme.
        rgbView.setStrokeColor(currentTheme.parseColor(rgbStyle.getHandleStrokeColor()));
    }

    @Override
    protected void initViews(Context context, View customView, Project project, Widget widget) {
        header = customView.findViewById(ViewIds.rgb_header);
        rgbView = customView.findViewById(ViewIds.select_color);

        // A new mapper is made each time the views are bound. The same instance goes to the
        // listener, so both directions share the channel ranges.
        mapper = new ChannelMapper();

        // The listener captures the project, the widget, the header and the mapper as they are at
        // init time.
        rgbView.setOnColorChangedListener(new ColorListener(project, (RGB) widget, header, mapper));
    }

    @Override
    protected void clearViews(View customView) {
        // Releasing the listener nulls its widget, project and header, so callbacks that are still
        // queued from the view return early.
        if (rgbView.getOnColorChangedListener() instanceof ColorListener) {
            ((ColorListener) rgbView.getOnColorChangedListener()).release();
        }

        // After this, every call that touches rgbView, header or mapper needs initViews again.
        rgbView = null;
        header = null;
        mapper = null;
    }

    /**
     * A PinValueCaches with three slots, one per channel in red, green, blue order; all three
     * slots use the same linear converter.
     */
    private static class ChannelMapper extends PinValueCaches {

        /**
         * Maps a 0..255 channel onto [min, max]. For example, with min 0 and max 1023, an input of
         * 255 gives 1023 and an input of 0 gives 0.
         */
        private final PinValueCache.ValueMapper converter = new PinValueCache.ValueMapper() {
            @Override
            public float map(int value, float min, float max) {
                return (value * (max - min) / 255f) + min;
            }
        };

        ChannelMapper() {
            super(3);

            setMapper(0, converter);
            setMapper(1, converter);
            setMapper(2, converter);
        }

        /**
         * Goes the other way, from the data stream's [min, max] into 0..255. For example, with min
         * 0 and max 1023, 1023 gives 255, and 512 gives about 127.6, which the caller's int cast
         * turns into 127. An empty range (min equal to max) returns 0 instead of dividing by a
         * zero width.
         */
        float normalizeToByte(int value, PinDataStream pinDataStream) {
            if (pinDataStream.getMax() == pinDataStream.getMin()) {
                return 0;
            }

            return 255f * (value - pinDataStream.getMin())
                    / (pinDataStream.getMax() - pinDataStream.getMin()) + 0;
        }

        float mapBlue(int value) {
            return getValue(2, value);
        }

        /**
         * The three unmap methods read the slot's converted value. ColorListener uses them instead
         * of the map methods when that channel's stream has range mapping on.
         */
        float unmapBlue(int value) {
            return getConvertedValue(2, value);
        }

        float mapGreen(int value) {
            return getValue(1, value);
        }

        float unmapGreen(int value) {
            return getConvertedValue(1, value);
        }

        float mapRed(int value) {
            return getValue(0, value);
        }

        float unmapRed(int value) {
            return getConvertedValue(0, value);
        }

        /**
         * Refreshes all three slots for the widget's target device, one data stream per channel,
         * passing 0 and 255 to match the 0..255 channels handled here.
         */
        public void setupChannels(Project project, RGB rgbWidget) {
            int deviceId = rgbWidget.getTargetId();

            update(project, 0, deviceId, rgbWidget.getPinDataStream(0), 0, 255);
            update(project, 1, deviceId, rgbWidget.getPinDataStream(1), 0, 255);
            update(project, 2, deviceId, rgbWidget.getPinDataStream(2), 0, 255);
        }
    }

    /**
     * Turns picker events into stored values and write actions. It keeps its own references and
     * works with them until release is called.
     */
    private static class ColorListener implements RGBView.OnColorChangedListener {

        /**
         * A reused buffer for split-mode actions. It is cleared after each dispatch, whether or
         * not a listener received the actions.
         */
        private final ArrayList<ServerAction> pendingActions = new ArrayList<>();
        private RGB rgbWidget;
        private Project project;

        private RGBWidgetHeader header;
        private ChannelMapper mapper;
        private WidgetActionListener actionListener;

        /**
         * The last colour handled. An equal colour is skipped unless a value update is requested.
         * Because it starts at a fixed colour, a first event carrying that same colour and no
         * update is also skipped.
         */
        private int lastColor = -14367602;

        ColorListener(Project project, RGB rgbWidget, RGBWidgetHeader header,
                ChannelMapper mapper) {
            this.rgbWidget = rgbWidget;
            this.project = project;
            this.header = header;
            this.mapper = mapper;
        }

        @Override
        public void onColorMoved(RGBView rgbView, int rgb) {
            // While the user drags, values are stored and sent (not immediately) only when
            // send-on-release is off; otherwise only the header follows the colour.
            if (rgbWidget == null) {
                return;
            }

            dispatchColor(rgb, !rgbWidget.isSendOnReleaseOn(), false);
        }

        /**
         * updateValue decides whether channel values are written and sent, and immediately is
         * copied onto each action. The widget's colour is set even when nothing else changes.
         */
        private void dispatchColor(int rgb, boolean updateValue, boolean immediately) {
            if (rgbWidget == null || project == null) {
                return;
            }

            rgbWidget.setColor(rgb);

            // The header and values are refreshed only for a new colour or a forced update, so
            // repeated events with one colour cost nothing.
            if (lastColor != rgb || updateValue) {
                updateHeader(project, rgbWidget, rgb, header, mapper);

                if (updateValue) {
                    int r = Color.red(rgb);
                    // Each range-mapped channel uses the cache's converted value and each other
                    // channel its mapped value. Both are formatted with the shared static format.
                    float rF = rgbWidget.getPinDataStream(0).isRangeMappingOn() ?
                            mapper.unmapRed(r) : mapper.mapRed(r);
                    String rStr = decimalFormat.format(rF);
                    int g = Color.green(rgb);
                    float gF = rgbWidget.getPinDataStream(1).isRangeMappingOn() ?
                            mapper.unmapGreen(g) : mapper.mapGreen(g);
                    String gStr = decimalFormat.format(gF);
                    int b = Color.blue(rgb);
                    float bF = rgbWidget.getPinDataStream(2).isRangeMappingOn() ?
                            mapper.unmapBlue(b) : mapper.mapBlue(b);
                    String bStr = decimalFormat.format(bF);

                    // Split mode stores one string per channel and sends one action per channel.
                    if (rgbWidget.isSplit()) {
                        rgbWidget.setValue(0, rStr);
                        rgbWidget.setValue(1, gStr);
                        rgbWidget.setValue(2, bStr);

                        // Only channels whose pin index is 0 or more get an action, so a widget
                        // with one pin set sends a single write.
                        if (rgbWidget.getPinIndex(0) >= 0) {
                            WriteValueAction action = WriteValueAction.obtain(rgbWidget, 0, project.getId());
                            action.setImmediate(immediately);
                            pendingActions.add(action);
                        }
                        if (rgbWidget.getPinIndex(1) >= 0) {
                            WriteValueAction action = WriteValueAction.obtain(rgbWidget, 1, project.getId());
                            action.setImmediate(immediately);
                            pendingActions.add(action);
                        }
                        if (rgbWidget.getPinIndex(2) >= 0) {
                            WriteValueAction action = WriteValueAction.obtain(rgbWidget, 2, project.getId());
                            action.setImmediate(immediately);
                            pendingActions.add(action);
                        }

                        // Actions are handed over in red, green, blue order. Without a listener
                        // they are dropped, but the values stay stored on the widget.
                        if (!pendingActions.isEmpty()) {
                            if (actionListener != null) {
                                for (ServerAction action : pendingActions) {
                                    actionListener.onServerAction(action);
                                }
                            }

                            pendingActions.clear();
                        }
                    } else {
                        // Joined mode stores the same three-part message in every index and sends
                        // one action, and only when pin 0 is set.
                        String value = HardwareMessage.create(new String[]{rStr, gStr, bStr});

                        rgbWidget.setValue(0, value);
                        rgbWidget.setValue(1, value);
                        rgbWidget.setValue(2, value);

                        if (rgbWidget.isPinNotEmpty(0)) {
                            WriteValueAction action = WriteValueAction.obtain(rgbWidget, project.getId());
                            action.setImmediate(immediately);
                            if (actionListener != null) {
                                actionListener.onServerAction(action);
                            }
                        }
                    }
                }

                // Updated only inside the branch above, so skipped events leave it unchanged.
                lastColor = rgb;
            }
        }

        @Override
        public void onColorReleased(RGBView rgbView, int rgb) {
            if (rgbWidget == null) {
                return;
            }

            dispatchColor(rgb, rgbWidget.isSendOnReleaseOn(), true);
        }

        /**
         * Nulls the references that dispatchColor checks, so later events do nothing; the mapper
         * and the action listener stay set.
         */
        public void release() {
            this.rgbWidget = null;
            this.project = null;
            this.header = null;
        }

        public void setActionListener(WidgetActionListener actionListener) {
            this.actionListener = actionListener;
        }
    }
}
