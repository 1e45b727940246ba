/*
 * Runs a bottom-sheet color picker over an RGBLightView that can show an RGB palette (type 0), a
 * light palette (type 1) or a white-only palette (type 2). The factory arguments set the starting
 * palette and color in onCreateDialog, and the two palette buttons switch between the palettes.
 * For each palette the fragment keeps the last color and cursor angle, so switching back restores
 * them. Each change is reported to the host through ColorPickerListener.
 */
package cc.zenbefen.ui.fragment.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.base.LayoutIds;
import app.base.ViewIds;

import cc.zenbefen.dashboard.views.rgblight.PaletteButton;
import cc.zenbefen.dashboard.views.rgblight.RGBLightView;
import cc.zenbefen.ui.fragment.ThemedBottomSheetFragment;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.TextStyle;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class ColorPickerDialogFragment extends ThemedBottomSheetFragment {

    private ThemedTextView titleView;
    private RGBLightView colorView;

    private PaletteButton rgbPaletteButton;
    private PaletteButton lightPaletteButton;

    /**
     * Last color shown on each palette. The palette buttons reload these values, and
     * onCreateDialog overwrites whichever one the arguments name.
     */
    private int rgbColor = Color.GREEN;
    private int lightColor = Color.WHITE;

    /**
     * Cursor angles reported by the color view for each palette. They are restored only when the
     * matching selected flag is set, meaning the cursor was moved on that palette while this
     * dialog was open.
     */
    private float rgbHue = 0;
    private float lightBrightness = 0;

    private boolean rgbSelected = false;
    private boolean lightSelected = false;

    /**
     * Taken from the arguments. When true, the light side uses palette type 2 instead of 1, both
     * in onCreateDialog and on button clicks.
     */
    private boolean whiteOnly = false;

    /**
     * Stores the color and angle under whichever palette the view currently shows, then reports
     * it. The light flag is the inverse of the RGB check, so types 1 and 2 both count as light.
     */
    private final RGBLightView.ColorChangedListener colorChangedListener = new RGBLightView.ColorChangedListener() {
        @Override
        public void onColorChanged(int color, float cursorAngle) {
            // palette type 0 is the RGB palette
            boolean rgbs = colorView.getPaletteType() == 0;
            if (rgbs) {
                rgbColor = color;
                rgbHue = cursorAngle;
                rgbSelected = true;
            } else {
                lightColor = color;
                lightBrightness = cursorAngle;
                lightSelected = true;
            }

            notifyColorChanged(color, !rgbs);
        }
    };

    /**
     * Any click not on the RGB button is treated as the light button, the only other view given
     * this listener. The stored color is reported before the palette is redrawn, so the host
     * learns the active color even if the user moves nothing.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == rgbPaletteButton) {
                notifyColorChanged(rgbColor, false);

                if (rgbSelected) {
                    colorView.setPaletteColorsWithAngle(0, rgbHue, rgbColor);
                } else {
                    colorView.setPaletteColors(0, rgbColor);
                }
                rgbPaletteButton.setSelected(true);
                lightPaletteButton.setSelected(false);
            } else {
                notifyColorChanged(lightColor, true);

                // palette type 2 is white only, 1 is the light palette
                if (lightSelected) {
                    colorView.setPaletteColorsWithAngle(whiteOnly ? 2 : 1,
                                                        lightBrightness, lightColor);
                } else {
                    colorView.setPaletteColors(whiteOnly ? 2 : 1, lightColor);
                }
                rgbPaletteButton.setSelected(false);
                lightPaletteButton.setSelected(true);
            }
        }
    };

    public static ColorPickerDialogFragment newInstance(int color, boolean rgb, boolean whiteOnly) {
        ColorPickerDialogFragment fragment = new ColorPickerDialogFragment();
        Bundle arguments = new Bundle(4);
        arguments.putInt("color", color);
        arguments.putBoolean("rgb_color", rgb);
        arguments.putBoolean("palette_enabled", true);
        arguments.putBoolean("white_only", whiteOnly);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The activity takes precedence over the parent fragment. When neither implements
     * ColorPickerListener, the change is dropped.
     */
    private void notifyColorChanged(int color, boolean light) {
        if (getActivity() instanceof ColorPickerListener) {
            ((ColorPickerListener) getActivity()).onColorChanged(color, light);
        } else if (getParentFragment() instanceof ColorPickerListener) {
            ((ColorPickerListener) getParentFragment()).onColorChanged(color, light);
        }
    }

    @Override
    protected void applyThemeExtras(View windowView, AppTheme appTheme) {
        super.applyThemeExtras(windowView, appTheme);

        TextStyle textStyle = appTheme.getTextStyle(appTheme.header.getTextStyle());
        titleView.applyThemedStyle(appTheme, textStyle);
        titleView.setTextColor(appTheme.getPrimaryColor());
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View container = inflater.inflate(LayoutIds.dlg_color, null);

        titleView = container.findViewById(ViewIds.title);
        colorView = container.findViewById(ViewIds.select_color);
        colorView.setOnColorChangedListener(colorChangedListener);
        colorView.setClickable(false);
        colorView.setSelected(true);

        rgbPaletteButton = container.findViewById(ViewIds.button_rgb_palette);
        rgbPaletteButton.setOnClickListener(clickListener);

        lightPaletteButton = container.findViewById(ViewIds.button_light_palette);
        lightPaletteButton.setOnClickListener(clickListener);

        return container;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Views assigned in createContentView are used below, so they must exist once this call
        // returns.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        disableDragging();

        Bundle args = getArguments();
        if (args != null) {
            int color = args.getInt("color", Color.GREEN);
            boolean enabled = args.getBoolean("palette_enabled", false);
            // newInstance always stores palette_enabled as true. This branch serves arguments that
            // lack the key: it hides both buttons and shows only the RGB palette with the given
            // color.
            if (!enabled) {
                rgbPaletteButton.setVisibility(View.GONE);
                lightPaletteButton.setVisibility(View.GONE);
                colorView.setPaletteColors(0, color);
                rgbColor = color;
                whiteOnly = false;
            } else {
                boolean rgb = args.getBoolean("rgb_color", true);
                whiteOnly = args.getBoolean("white_only", false);
                if (whiteOnly) {
                    lightPaletteButton.setPaletteType(2);
                }
                if (rgb) {
                    colorView.setPaletteColors(0, color);
                    rgbPaletteButton.setSelected(true);
                    lightPaletteButton.setSelected(false);
                    rgbColor = color;
                } else {
                    // Example: newInstance(Color.WHITE, false, true) shows palette 2 with white
                    // and selects the light button. It also resets rgbColor to green, so a later
                    // tap on the RGB button starts from green.
                    colorView.setPaletteColors(whiteOnly ? 2 : 1, color);
                    rgbPaletteButton.setSelected(false);
                    lightPaletteButton.setSelected(true);
                    lightColor = color;
                    rgbColor = Color.GREEN;
                }
            }
        }

        return dialog;
    }

    /**
     * Implemented by the host activity or parent fragment. light is true when the color came from
     * the light or white palette.
     */
    public interface ColorPickerListener {
        void onColorChanged(int color, boolean light);
    }

}
