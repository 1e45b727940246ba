/*
 * Builds a themed dialog with an optional title, an optional linkified message and up to three
 * buttons. Builder collects the texts, the button label resource ids and the listeners, and create
 * passes it to the private constructor. The constructor inflates the layout, finds the views,
 * styles them from the current theme, then fills in or hides each part and wires each button to
 * run its listener before dismissing. The window is then sized to three quarters of the screen
 * width and centred.
 */
package app.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cc.zenbefen.widget.ThemeStyler;

import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.Picker;

import app.base.LayoutIds;
import app.base.ViewIds;

public class ThemedAlertDialog extends Dialog {

    private TextView titleView;
    private TextView contentView;
    private Button positiveButton;
    private Button negativeButton;
    private Button neutralButton;

    private ThemedAlertDialog(Context context, Builder builder) {
        // The dialog style comes from the theme manager, so it matches the app's current theme.
        super(context, ThemesManager.getInstance().getDialogThemeId());
        // A window feature must be requested before setContentView, so this has to come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(context).inflate(LayoutIds.themed_alert, null);
        setContentView(root);

        titleView = root.findViewById(ViewIds.title);
        contentView = root.findViewById(ViewIds.content);
        positiveButton = root.findViewById(ViewIds.action_positive);
        negativeButton = root.findViewById(ViewIds.action_negative);
        neutralButton = root.findViewById(ViewIds.action_neutral);

        //themeManagers specific logic
        ThemesManager themesManager = ThemesManager.getInstance();
        // applyTheme uses the view fields, so it must run after the findViewById calls above.
        applyTheme(root, themesManager, themesManager.getCurrentTheme());

        // TextUtils.isEmpty treats both null and "" as empty, so an unset title hides the title
        // view.
        if (TextUtils.isEmpty(builder.title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(builder.title);
        }
        if (TextUtils.isEmpty(builder.message)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(builder.message);
            // Linkify turns URLs, emails and numbers into spans, and LinkMovementMethod makes
            // those spans react to taps.
            OSUtil.linkify(contentView, Linkify.ALL);
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // -1 marks a button as unset; any other value is passed to setText as a string resource
        // id.
        if (builder.positiveText == -1) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(builder.positiveText);

            // With no listener the button only closes the dialog.
            if (builder.positiveListener == null) {
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
            } else {
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener runs first, while the dialog is still showing, and dismiss
                        // follows. The listener is read from the builder when the click happens.
                        builder.positiveListener.onClick(ThemedAlertDialog.this);
                        dismiss();
                    }
                });
            }
        }
        if (builder.negativeText == -1) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(builder.negativeText);
            if (builder.negativeListener == null) {
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
            } else {
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        builder.negativeListener.onClick(ThemedAlertDialog.this);
                        dismiss();
                    }
                });
            }
        }
        if (builder.neutralText == -1) {
            neutralButton.setVisibility(View.GONE);
        } else {
            neutralButton.setVisibility(View.VISIBLE);
            neutralButton.setText(builder.neutralText);
            if (builder.neutralListener == null) {
                neutralButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
            } else {
                neutralButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        builder.neutralListener.onClick(ThemedAlertDialog.this);
                        dismiss();
                    }
                });
            }
        }

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialogWindow.getAttributes());
            // The dialog is three quarters of the display width: on a 1080 px wide screen that is
            // 810 px. The height follows the content.
            lp.width = 3 * context.getResources().getDisplayMetrics().widthPixels / 4;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
        }

        // Both flags default to true in Builder.
        this.setCancelable(builder.cancelable);
        this.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
    }

    /**
     * Styles the views from the theme's picker widget settings. The header text style supplies the
     * title colour and the typeface, which the message also uses. The pin-type text style supplies
     * the colour of the message and the three buttons. The picker background colour fills a
     * rounded background, and links use the theme's primary colour.
     */
    private void applyTheme(View root, ThemesManager themesManager, AppTheme theme) {
        Picker timePickerStyle = theme.widgetSettings.picker;

        //general
        TextStyle headerTextStyle = theme.getTextStyle(timePickerStyle.getHeaderTextStyle());
        Typeface typeface = themesManager.getTypeface(getContext(), headerTextStyle.getFont(theme));
        int typeTextColor = theme.parseColor(theme.getTextStyle(theme.widgetSettings.picker.getPinTypeTextStyle()).getColor());

        root.setBackground(ThemeStyler.createRoundedDrawable(root.getContext(), theme.parseColor(timePickerStyle.getBackgroundColor())));

        titleView.setTextColor(theme.parseColor(headerTextStyle.getColor()));
        titleView.setTypeface(typeface);
        // OR-ing the flag in keeps the paint flags the view already has.
        titleView.setPaintFlags(titleView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        contentView.setTextColor(typeTextColor);
        contentView.setTypeface(typeface);
        contentView.setPaintFlags(contentView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        contentView.setLinkTextColor(theme.getPrimaryColor());

        positiveButton.setTextColor(typeTextColor);
        negativeButton.setTextColor(typeTextColor);
        neutralButton.setTextColor(typeTextColor);
    }

    /**
     * Fluent setters, each returning this, so calls can be chained before create.
     */
    public static class Builder {
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private CharSequence title;
        private CharSequence message;
        private int positiveText = -1;
        private int negativeText = -1;
        private int neutralText = -1;
        private PositiveListener positiveListener;
        private NegativeListener negativeListener;
        private NeutralListener neutralListener;

        public Builder() {
        }

        /**
         * Each call makes a new dialog from the builder's current state.
         */
        public ThemedAlertDialog create(Context context) {
            return new ThemedAlertDialog(context, this);
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Sets a label with no listener, so the button just dismisses.
         */
        public Builder setNegativeText(int negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setNegativeButton(int negativeText, NegativeListener negativeListener) {
            this.negativeText = negativeText;
            this.negativeListener = negativeListener;
            return this;
        }

        public Builder setNeutralButton(int neutralText, NeutralListener neutralListener) {
            this.neutralText = neutralText;
            this.neutralListener = neutralListener;
            return this;
        }

        public Builder setPositiveText(int positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setPositiveButton(int positiveText, PositiveListener positiveListener) {
            this.positiveText = positiveText;
            this.positiveListener = positiveListener;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }
    }

    /**
     * Each listener receives the dialog before it is dismissed.
     */
    public interface PositiveListener {
        void onClick(Dialog d);
    }

    public interface NeutralListener {
        void onClick(Dialog d);
    }

    public interface NegativeListener {
        void onClick(Dialog d);
    }
}
