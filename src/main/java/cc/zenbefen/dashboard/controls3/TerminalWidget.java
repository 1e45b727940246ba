/*
 * Shows a scrolling text terminal bound to a Terminal model, with an optional input line whose
 * submitted text is sent as a write action and echoed into the output. updateEnabledAndAlignment
 * diffs the model's lines against a local mirror list, so new lines are appended instead of the
 * whole text being rebuilt. It also reapplies input visibility, background color and light/dark
 * text, but only when each has changed. initViews must run before setCallback and the refresh
 * methods, because it creates the views and the TerminalInputListener that shares the mirror list;
 * clearViews releases them.
 */
package cc.zenbefen.dashboard.controls3;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.text.Layout;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.widget.PinLabelWidgetView;
import cc.zenbefen.dashboard.widget.WidgetActionListener;
import cc.zenbefen.widget.themed.ThemedEditText;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.drawable.EditTextBackgroundDrawable;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.Terminal;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.widgets.TerminalStyle;

import java.util.ArrayList;
import java.util.List;

public class TerminalWidget extends PinLabelWidgetView {

    /**
     * Reused by scrollToBottom during refreshes so no new Rect is allocated each time.
     */
    private final Rect scrollRect = new Rect();

    private TextView outputView;
    private ThemedEditText inputView;

    /**
     * Starts true, so the first refresh changes visibility only when the model turns terminal
     * input off.
     */
    private boolean inputVisible = true;

    private int lightTextColor;
    private int darkTextColor;
    /**
     * Cached background color from the last applied model state; refreshes compare against it to
     * skip unchanged work.
     */
    private int currentColor;

    private boolean textLight = false;

    private TerminalInputListener inputListener;
    /**
     * Mirror of the lines already written into outputView, used to detect appended lines; the
     * input listener also adds submitted text to this same list.
     */
    private ArrayList<String> lines = new ArrayList<>();

    public TerminalWidget() {
        super(LayoutIds.control_terminal, WidgetType.TERMINAL.getEmptyTitleResId());
    }

    @Override
    public void setCallback(View view, WidgetActionListener callback) {
        // inputListener is created in initViews, so this must be called after the views are
        // initialised and before clearViews sets it to null.
        super.setCallback(view, callback);
        inputListener.setActionListener(callback);
    }

    @Override
    protected void applyEnabledState(View view, boolean isEnabled) {
        super.applyEnabledState(view, isEnabled);

        // TYPE_NULL blocks keyboard text entry while the widget is disabled.
        inputView.setInputType(isEnabled ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_NULL);
    }

    @Override
    public void applyActiveState(View view, Project project, Widget widget, boolean isActive) {
        super.applyActiveState(view, project, widget, isActive);
        if (isActive) {
            // Typing is allowed only when the project is active and the widget itself is enabled.
            inputView.setInputType(widget.isEnabled() ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_NULL);
        } else {
            inputView.setInputType(InputType.TYPE_NULL);
        }
    }

    @Override
    public void updateEnabledAndAlignment(View view, Project project, Widget widget) {
        super.updateEnabledAndAlignment(view, project, widget);

        setTitleText(widget.getLabel());
        updatePinName(project, widget);

        Terminal terminal = (Terminal) widget;
        List<String> lines = terminal.getLines();

        // Records whether the output text changed in this refresh; only then is the scroll
        // position adjusted.
        boolean scroll = false;
        String separator = "";

        int lineCount = lines.size();
        String text = outputView.getText().toString();

        if (terminal.isAttachNewLine()) {
            separator = "\n";
        }

        // An empty model clears the output, but marks a scroll only when there was text to remove.
        if (lines.isEmpty()) {
            if (!TextUtils.isEmpty(text)) {
                outputView.setText("");
                scroll = true;
            }
            this.lines.clear();
        } else {
            int localLineCount = this.lines.size();

            // Fewer model lines than mirrored ones means lines were dropped, so the whole text is
            // rebuilt from the model, joined by the separator.
            if (lineCount < localLineCount) {
                outputView.setText(TextUtils.join(separator, lines));
                this.lines.clear();
                this.lines.addAll(lines);

                scroll = true;
            } else {
                // Compares the shared prefix; any differing line forces the full rebuild below.
                boolean same = true;
                for (int i = 0; i < localLineCount; i++) {
                    if (!TextUtils.equals(lines.get(i), this.lines.get(i))) {
                        same = false;
                    }
                }

                // Pure growth is appended line by line: with mirror ["a","b"] and model
                // ["a","b","c"], only "c" is appended, preceded by a newline when attachNewLine is
                // on and the output is non-empty. Equal counts with equal content leave scroll
                // false.
                if (same) {
                    if (lineCount > localLineCount) {
                        while (localLineCount < lineCount) {
                            String line = lines.get(localLineCount);
                            if (terminal.isAttachNewLine() && outputView.getText().length() > 0) {
                                outputView.append("\n");
                            }
                            outputView.append(line);
                            this.lines.add(line);
                            localLineCount++;
                        }
                        scroll = true;
                    }
                } else {
                    outputView.setText(TextUtils.join(separator, lines));
                    this.lines.clear();
                    this.lines.addAll(lines);
                    scroll = true;
                }
            }
        }
        if (scroll) {
            // Auto-scroll jumps to the last line; without it, an inactive project resets to the
            // top, while an active one keeps the current position.
            if (terminal.isAutoScrollOn()) {
                scrollToBottom(outputView, scrollRect);
            } else if (!project.isActive()) {
                outputView.scrollTo(0, 0);
            }
        }

        if (terminal.isTerminalInputOn() != inputVisible) {
            inputVisible = terminal.isTerminalInputOn();
            if (inputVisible) {
                inputView.setVisibility(View.VISIBLE);
            } else {
                inputView.setVisibility(View.GONE);
            }
        }

        // Both backgrounds share the model color and are recolored only when it changes.
        if (currentColor != terminal.getColor()) {
            currentColor = terminal.getColor();
            EditTextBackgroundDrawable outputBackground = (EditTextBackgroundDrawable) outputView.getBackground();
            outputBackground.setColor(currentColor);

            EditTextBackgroundDrawable inputBackground = (EditTextBackgroundDrawable) inputView.getBackground();
            inputBackground.setColor(currentColor);
        }

        if (textLight != terminal.isTextLightOn()) {
            textLight = terminal.isTextLightOn();
            if (textLight) {
                inputView.setTextColor(lightTextColor);
                // Hint text uses the same color at alpha 125 of 255, about half opacity.
                inputView.setHintTextColor(ColorUtils.setAlphaComponent(lightTextColor, 125));
                outputView.setTextColor(lightTextColor);
            } else {
                inputView.setTextColor(darkTextColor);
                inputView.setHintTextColor(ColorUtils.setAlphaComponent(darkTextColor, 125));
                outputView.setTextColor(darkTextColor);
            }
        }
    }

    @Override
    protected void applyWidgetTheme(Context context, View view, ThemesManager themesManager, AppTheme theme, Widget widget) {
        super.applyWidgetTheme(context, view, themesManager, theme, widget);

        Terminal terminal = (Terminal) widget;

        // Input and output both use the input-line text style from the theme's terminal style.
        TerminalStyle terminalStyle = theme.widget.terminal;
        TextStyle inputTextStyle = theme.getTextStyle(terminalStyle.getInputLineTextStyle());

        ThemedTextView.applyStyle(inputView, theme, inputTextStyle);
        ThemedTextView.applyStyle(outputView, theme, inputTextStyle);

        currentColor = terminal.getColor();

        EditTextBackgroundDrawable outputBackground = ((EditTextBackgroundDrawable) outputView.getBackground());
        outputBackground.applyTheme(context, theme, theme.widgetSettings.inputField);
        outputBackground.setColor(currentColor);

        EditTextBackgroundDrawable inputBackground = ((EditTextBackgroundDrawable) inputView.getBackground());
        inputBackground.applyTheme(context, theme, theme.widgetSettings.inputField);
        inputBackground.setColor(currentColor);

        // Light and dark colors are cached so later refreshes can switch the text color without
        // reparsing the theme.
        lightTextColor = theme.parseColor(terminalStyle.getLightColor());
        darkTextColor = theme.parseColor(terminalStyle.getDarkColor());

        // Setting textLight here keeps the next updateEnabledAndAlignment from reapplying the same
        // colors.
        textLight = terminal.isTextLightOn();
        if (textLight) {
            inputView.setTextColor(lightTextColor);
            outputView.setTextColor(lightTextColor);
        } else {
            inputView.setTextColor(darkTextColor);
            outputView.setTextColor(darkTextColor);
        }
    }

    @Override
    protected void initViews(Context context, View view, Project project, Widget widget) {
        super.initViews(context, view, project, widget);

        // The mirror is cleared together with the output text, so the first refresh rebuilds from
        // the model.
        lines.clear();

        outputView = view.findViewById(ViewIds.terminal_output);
        outputView.setBackground(new EditTextBackgroundDrawable(context));
        // ScrollingMovementMethod lets the user scroll the output, and the scrollTo calls move
        // that same scroll position.
        outputView.setMovementMethod(new ScrollingMovementMethod());
        outputView.setTag(0);
        outputView.setGravity(Gravity.NO_GRAVITY);
        outputView.setText("");

        inputView = view.findViewById(ViewIds.terminal_input);
        inputView.setBackground(new EditTextBackgroundDrawable(context));

        // The listener receives the mirror list as its history, so submitted inputs land in the
        // list the refresh diff uses.
        inputListener = new TerminalInputListener((Terminal) widget, project.getId(), outputView, lines);
        inputView.setOnEditorActionListener(inputListener);
    }

    @Override
    protected void clearViews(View view) {
        super.clearViews(view);

        // release drops the listener's references, so a late editor action returns false instead
        // of touching cleared views.
        inputListener.release();
        lines.clear();
        outputView = null;
        inputView = null;
        inputListener = null;
    }

    /**
     * Scrolls so the last line sits at the bottom of the view, or to the top when all the text
     * fits.
     */
    private static void scrollToBottom(final TextView textView, final Rect r) {
        Layout layout = textView.getLayout();
        if (layout != null) {
            // getLineTop(lineCount) is the bottom of the last line; e.g. 10 lines of 20px give
            // 200, and with height 120 and top padding 8 the scroll is 200 - 120 + 8 = 88.
            int x = layout.getLineTop(textView.getLineCount()) - textView.getHeight() + textView.getPaddingTop();
            if (x > 0) {
                textView.scrollTo(0, x);
            } else {
                textView.scrollTo(0, 0);
            }
        } else {
            // Without a layout, the last line's bounds give the target, and a zero-height rect
            // means the view has no size yet.
            textView.getLineBounds(textView.getLineCount() - 1, r);
            textView.scrollTo(0, r.bottom - textView.getHeight() + textView.getPaddingTop());

            if (r.height() == 0) {
                // not laid out yet: retry once the view gets a height
                textView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right,
                                               int bottom, int oldLeft, int oldTop, int oldRight,
                                               int oldBottom) {
                        int height = bottom - top;
                        // The listener removes itself after the first layout with a positive
                        // height, so the retry happens only once.
                        if (height > 0) {
                            scrollToBottom(textView, new Rect());
                            v.removeOnLayoutChangeListener(this);
                        }
                    }
                });
            }
        }
    }

    private static class TerminalInputListener implements TextView.OnEditorActionListener {

        private TextView outputView;

        private WidgetActionListener actionListener;
        /**
         * Set from the constructor's deviceId argument, which initViews fills with the project id;
         * it is passed to WriteValueAction.obtain.
         */
        private int pinIndex;
        private Terminal terminal;
        private ArrayList<String> history;

        private Rect scrollRect = new Rect();

        TerminalInputListener(Terminal terminal, int deviceId, TextView outputView, ArrayList<String> history) {
            this.terminal = terminal;
            this.pinIndex = deviceId;
            this.outputView = outputView;
            this.history = history;
        }

        public void release() {
            this.terminal = null;
            this.outputView = null;
            this.history = null;
        }

        public void setActionListener(WidgetActionListener actionListener) {
            this.actionListener = actionListener;
        }

        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
            // A released listener ignores actions and lets the editor handle them.
            if (terminal == null) {
                return false;
            }
            // IME_ACTION_UNSPECIFIED has the value 0, the same as the IME_NULL reported for a
            // hardware Enter key, so that key also submits.
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                String text = textView.getText().toString();
                // Empty input is still consumed, but nothing is sent or echoed.
                if (!TextUtils.isEmpty(text)) {
                    // The write is sent only when the terminal has a pin and a callback is set;
                    // the local echo happens either way.
                    if (terminal.isPinNotEmpty() && actionListener != null) {
                        actionListener.onServerAction(WriteValueAction.obtain(terminal, text, pinIndex));
                    }
                    textView.setText("");

                    // Typed "led on" is echoed as "> led on\n" to the output and the model, while
                    // the history list receives the bare text.
                    String inputLine = String.format("> %s\n", text);
                    if (outputView != null) {
                        outputView.append(inputLine);
                        scrollToBottom(outputView, scrollRect);
                    }
                    terminal.addLine(inputLine);
                    history.add(text);
                }
                return true;
            }
            return false;
        }
    }
}
