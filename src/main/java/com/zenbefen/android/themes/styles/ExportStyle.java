/*
 * Export screen style holding a nested project menu style with a background colour and a text
 * style name for adding devices. Every value here is read-only through getters.
 */
package com.zenbefen.android.themes.styles;

public class ExportStyle {
    private ProjectMenuStyle projectMenuStyle;

    public ProjectMenuStyle getProjectMenuStyle() {
        return projectMenuStyle;
    }

    public static class ProjectMenuStyle {
        private int backgroundColor;
        private String deviceAddTextStyle;

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public String getDeviceAddTextStyle() {
            return deviceAddTextStyle;
        }
    }
}
