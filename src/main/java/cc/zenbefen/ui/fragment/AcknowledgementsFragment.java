package cc.zenbefen.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.LayoutIds;
import app.base.StringIds;
import app.base.ViewIds;

import cc.zenbefen.ui.activity.WebViewActivity;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.license.Library;
import com.zenbefen.android.model.license.LibraryList;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.util.OSUtil;

import java.util.List;

/**
 * Simple fragment that displays all licenses for selected libraries
 *
 */
public final class AcknowledgementsFragment extends ThemedFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fr_acknowledgements, container, false);
        // The layout_top view is passed where a LinearLayout is expected, so it must be a
        // LinearLayout in the layout.
        populateLicenses(inflater,
                         view.findViewById(ViewIds.layout_top),
                         LibraryList.getAll());
        return view;
    }

    /**
     * Fills container with library views with their licenses
     *
     * @param inflater  layout inflater to create views
     * @param container container to put libraries views
     * @param libraries list of libraries to display info for
     */
    private void populateLicenses(LayoutInflater inflater, LinearLayout container,
                                  List<Library> libraries) {
        AppTheme theme = ThemesManager.getInstance().getCurrentTheme();
        // The container background comes from the export project-menu style, not from the screen
        // style used by ThemedFragment.
        container.setBackgroundColor(theme.parseColor(theme.export.getProjectMenuStyle().getBackgroundColor()));

        // Titles use the device name style and license bodies use the device description style.
        final TextStyle textStyle = theme.getTextStyle(theme.devices.getNameTextStyle());
        final TextStyle textStyle1 = theme.getTextStyle(theme.devices.getDescriptionTextStyle());

        for (Library library : libraries) {
            // Inflated without attaching so it can be filled before addView.
            View libraryView = inflater.inflate(LayoutIds.license_item, container, false);

            TextView libraryTitle = libraryView.findViewById(ViewIds.library_title);
            libraryTitle.setText(library.getTitle());

            ThemedTextView.applyStyle(libraryTitle, theme, textStyle);

            StringBuilder licenseText = new StringBuilder();
            licenseText.append(getString(library.getLicenseTitle()))
                       .append("\n");
            if (!TextUtils.isEmpty(library.getCopyright())) {
                licenseText.append(library.getCopyright())
                           .append('\n');
            }
            licenseText.append('\n')
                       .append(getString(library.getLicenseText()));

            TextView libraryLicense = libraryView.findViewById(ViewIds.library_license);
            libraryLicense.setText(licenseText);
            OSUtil.linkify(libraryLicense, Linkify.WEB_URLS);

            ThemedTextView.applyStyle(libraryLicense, theme, textStyle1);

            container.addView(libraryView);
        }

        //adding additional info for the main app package
        if ("cc.zenbefen".equals(getContext().getPackageName())) {
            View libraryView = inflater.inflate(LayoutIds.license_item, container, false);
            TextView libraryLicense = libraryView.findViewById(ViewIds.library_license);
            libraryLicense.setText(StringIds.acks_additional_text);

            ThemedTextView.applyStyle(libraryLicense, theme, textStyle1);
            OSUtil.linkify(libraryLicense, Linkify.WEB_URLS);

            container.addView(libraryView);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Intents that are not ACTION_VIEW, or that have no data, go through the normal
        // startActivity.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri data = intent.getData();
            if (data == null) {
                super.startActivity(intent);
            } else {
                //open with web view
                WebViewActivity.openWithTheme(getContext(), data.toString(), ThemesManager.getInstance().getDefaultTheme());
            }
        } else {
            super.startActivity(intent);
        }
    }
}
