/*
 * Provisioning screen style, extending ScreenStyle with text style names, four colours and two
 * nested screen styles for device setup and the Wi-Fi scan. All values live in private fields with
 * getters only, so within this class they never change after creation and start as zero, 0.0 or
 * null. Colours and their alphas are kept as separate fields, which leaves it to the reader of a
 * style to combine them. The nested styles are reached through the outer getters and may be null.
 */
package com.zenbefen.android.themes.styles;

public class ProvisioningStyle extends ScreenStyle {
    /**
     * Text styles are referred to by name strings, which this class does not resolve.
     */
    private String titleTextStyle;
    private String messageTextStyle;
    private String errorTextStyle;
    private String stepTextStyle;
    private String helpButtonTextStyle;
    private String changeButtonTextStyle;
    private String checkBoxTextStyle;
    private String addDeviceButtonTextStyle;
    /**
     * Unlike in the nested styles, these colours have no separate alpha field.
     */
    private int iconColor;
    private int errorColor;
    private int successColor;
    private int stepColor;
    /**
     * Either nested style stays null unless assigned from outside this class, so callers should
     * check before using it.
     */
    private DeviceSetupScreenStyle deviceSetupScreenStyle;
    private WiFiScanScreenStyle wifiScanScreenStyle;

    public String getTitleTextStyle() {
        return titleTextStyle;
    }

    public String getMessageTextStyle() {
        return messageTextStyle;
    }

    public String getErrorTextStyle() {
        return errorTextStyle;
    }

    public String getStepTextStyle() {
        return stepTextStyle;
    }

    public String getHelpButtonTextStyle() {
        return helpButtonTextStyle;
    }

    public String getChangeButtonTextStyle() {
        return changeButtonTextStyle;
    }

    public String getCheckBoxTextStyle() {
        return checkBoxTextStyle;
    }

    public String getAddDeviceButtonTextStyle() {
        return addDeviceButtonTextStyle;
    }

    public int getIconColor() {
        return iconColor;
    }

    public int getErrorColor() {
        return errorColor;
    }

    public int getSuccessColor() {
        return successColor;
    }

    public int getStepColor() {
        return stepColor;
    }

    public DeviceSetupScreenStyle getDeviceSetupScreenStyle() {
        return deviceSetupScreenStyle;
    }

    public WiFiScanScreenStyle getWifiScanScreenStyle() {
        return wifiScanScreenStyle;
    }

    /**
     * Style of the device setup screen. It has its own title, message and step text styles,
     * separate from the outer class's fields of the same names. It also covers a progress bar and
     * the list of recent devices.
     */
    public static class DeviceSetupScreenStyle {
        private String titleTextStyle;
        private String messageTextStyle;
        private String stepTextStyle;
        /**
         * Each progress bar colour is paired with its own alpha field.
         */
        private int progressBarBgColor;
        private float progressBarBgAlpha;
        private int progressBarProgressColor;
        private float progressBarProgressAlpha;
        /**
         * Text styles for the recent devices header, the device names, and the metadata name and
         * value pairs.
         */
        private String recentHeaderTextStyle;
        private String recentDeviceNameTextStyle;
        private String recentMetaNameTextStyle;
        private String recentMetaValueTextStyle;
        /**
         * Corner radii are ints, and this class does not fix their unit.
         */
        private int recentDeviceCornersRadius;
        private int recentDeviceIconBgColor;
        private float recentDeviceIconBgAlpha;
        private int recentDragColor;
        private float recentDragAlpha;
        /**
         * The shadow is given as a string, as Header.shadow is.
         */
        private String recentElementShadow;
        /**
         * Background colour and alpha of the layout holding the recent devices, together with its
         * corner radius.
         */
        private int recentLayoutBg;
        private float recentLayoutAlpha;
        private int recentLayoutCornersRadius;

        public String getTitleTextStyle() {
            return titleTextStyle;
        }

        public String getMessageTextStyle() {
            return messageTextStyle;
        }

        public String getStepTextStyle() {
            return stepTextStyle;
        }

        public int getProgressBarBgColor() {
            return progressBarBgColor;
        }

        public float getProgressBarBgAlpha() {
            return progressBarBgAlpha;
        }

        public int getProgressBarProgressColor() {
            return progressBarProgressColor;
        }

        public float getProgressBarProgressAlpha() {
            return progressBarProgressAlpha;
        }

        public String getRecentHeaderTextStyle() {
            return recentHeaderTextStyle;
        }

        public String getRecentDeviceNameTextStyle() {
            return recentDeviceNameTextStyle;
        }

        public String getRecentMetaNameTextStyle() {
            return recentMetaNameTextStyle;
        }

        public String getRecentMetaValueTextStyle() {
            return recentMetaValueTextStyle;
        }

        public int getRecentDeviceCornersRadius() {
            return recentDeviceCornersRadius;
        }

        public int getRecentDeviceIconBgColor() {
            return recentDeviceIconBgColor;
        }

        public float getRecentDeviceIconBgAlpha() {
            return recentDeviceIconBgAlpha;
        }

        public int getRecentDragColor() {
            return recentDragColor;
        }

        public float getRecentDragAlpha() {
            return recentDragAlpha;
        }

        public String getRecentElementShadow() {
            return recentElementShadow;
        }

        public int getRecentLayoutBg() {
            return recentLayoutBg;
        }

        public float getRecentLayoutAlpha() {
            return recentLayoutAlpha;
        }

        public int getRecentLayoutCornersRadius() {
            return recentLayoutCornersRadius;
        }
    }

    /**
     * Style of the Wi-Fi scan list. It holds header and empty-list text styles, separator and
     * device icon colours each with an alpha, and one extra alpha for unsupported devices.
     */
    public static class WiFiScanScreenStyle {
        private String headerTextStyle;
        private String emptyTextStyle;
        private int separatorColor;
        private float separatorAlpha;
        private int deviceIconColor;
        private float deviceIconAlpha;
        /**
         * This is the only alpha here without a matching colour field.
         */
        private float notSupportDeviceAlpha;

        public String getHeaderTextStyle() {
            return headerTextStyle;
        }

        public String getEmptyTextStyle() {
            return emptyTextStyle;
        }

        public int getSeparatorColor() {
            return separatorColor;
        }

        public float getSeparatorAlpha() {
            return separatorAlpha;
        }

        public int getDeviceIconColor() {
            return deviceIconColor;
        }

        public float getDeviceIconAlpha() {
            return deviceIconAlpha;
        }

        public float getNotSupportDeviceAlpha() {
            return notSupportDeviceAlpha;
        }
    }
}
