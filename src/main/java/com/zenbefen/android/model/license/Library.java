package com.zenbefen.android.model.license;

/**
 * A library shown on the acknowledgements screen; licence title and text are string resources.
 */
public final class Library {

    private final String title;
    private final String copyright;
    /**
     * Holds a resource id value such as R.string.license_apache_title.
     */
    private final int licenseTitle;
    private final int licenseText;

    public Library(String title, String copyright, int licenseTitle, int licenseText) {
        this.title = title;
        this.copyright = copyright;
        this.licenseTitle = licenseTitle;
        this.licenseText = licenseText;
    }

    public String getTitle() {
        return title;
    }

    public String getCopyright() {
        return copyright;
    }

    public int getLicenseTitle() {
        return licenseTitle;
    }

    public int getLicenseText() {
        return licenseText;
    }
}
