/*
 * Shows a URL in an in-app WebView screen. Static helpers build or start the intent, or fall back
 * to an external ACTION_VIEW handler when the device has no WebView, and show a toast when no app
 * can open the link. Intent extras carry the URL, title, theme name, a custom color and the
 * navigation-bar and open-in-browser flags. onCreate reads these into themeName and customColor,
 * which the theme hooks getCurrentTheme, applyHeaderStyle, getStatusBarColor and onThemeApplied
 * use. A non-zero color overrides the theme's header colors. The page callbacks toggle the
 * progress bar and enable the back and forward buttons from the WebView history, and the back key
 * walks that history before it closes the screen.
 */
package cc.zenbefen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.base.LayoutIds;
import app.base.StringIds;
import app.base.ViewIds;

import app.logging.LogHelper;

import cc.zenbefen.widget.OffsetImageButton;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.widget.other.LinkButton;
import com.zenbefen.android.model.widget.other.LinkImageButton;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.util.ColorUtils;
import com.zenbefen.android.util.OSUtil;

public class WebViewActivity extends AbstractActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private OffsetImageButton backButton;
    private OffsetImageButton nextButton;
    private OffsetImageButton openInBrowserButton;
    private View navigationBarView;

    /**
     * A null value means the app's current theme is used.
     */
    private String themeName;
    /**
     * Zero means no custom color, so a fully transparent black can't be chosen as an override.
     */
    private int customColor = 0;

    /**
     * Returns null when the URL is empty, or when there is no WebView and no app can handle the
     * URL; in that last case the toast is already shown here, so callers only need to skip
     * launching. The title falls back to the URL when the label is empty. Color 0 keeps the theme
     * colors. From Android 7.0 on, the launch-adjacent flag lets the page open in the other window
     * in split-screen mode.
     */
    public static Intent buildLinkButtonIntent(Context context, LinkButton widget,
                                               AppTheme theme) {
        String url = widget.getUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (OSUtil.hasWebView(context)) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("title", TextUtils.isEmpty(widget.getLabel()) ? url : widget.getLabel());
            intent.putExtra("url", url);
            intent.putExtra("navigationBar", widget.isShowNavigationBar());
            intent.putExtra("openInBrowser", widget.isAllowInBrowser());
            intent.putExtra("theme", theme.getName());
            intent.putExtra("color", 0);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
            }

            return intent;
        }

        // fallback to browser
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
            }
            return intent;
        } else {
            Toast.makeText(context, StringIds.error_intent_no_web, Toast.LENGTH_LONG).show();
        }

        return null;
    }

    /**
     * Works like buildLinkImageButtonIntent's sibling above, but first fills in a device
     * placeholder, and only on the WebView path. The browser fallback receives the URL unchanged.
     */
    public static Intent buildLinkImageButtonIntent(Context context, LinkImageButton widget,
                                                    AppTheme theme) {
        String url = widget.getUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (OSUtil.hasWebView(context)) {

            if (url.contains("/deviceID/")) {
                Device device = UserProfile.INSTANCE.getDevice(widget.getTargetId());

                if (device == null) {
                    url = url.replaceAll("/deviceID/", String.valueOf(widget.getTargetId()));
                } else {
                    url = url.replaceAll("/deviceID/", String.valueOf(device.getToken()));
                }
            }

            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("title", TextUtils.isEmpty(widget.getLabel()) ? url : widget.getLabel());
            intent.putExtra("url", url);
            intent.putExtra("navigationBar", widget.isShowNavigationBar());
            intent.putExtra("openInBrowser", widget.isAllowInBrowser());
            intent.putExtra("theme", theme.getName());
            intent.putExtra("color", 0);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
            }

            return intent;
        }

        // fallback to browser
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
            }
            return intent;
        } else {
            Toast.makeText(context, StringIds.error_intent_no_web, Toast.LENGTH_LONG).show();
        }

        return null;
    }

    public static void openWithTheme(Context context, String url, AppTheme theme) {
        // Color 0 means the named theme's own colors are used.
        openWithColor(context, url, theme.getName(), 0);
    }

    public static void openWithColor(Context context, String url, String themeName, int color) {
        // The URL doubles as the title.
        openInternal(context, url, url, themeName, color);
    }

    public static void openWithThemeAndTitle(Context context, String url, String title,
                                             AppTheme theme) {
        openInternal(context, url, title, theme.getName(), 0);
    }

    /**
     * Starts the activity directly instead of returning an intent, and keeps it out of the recents
     * list. No navigation-bar or open-in-browser extras are set, so onCreate's false defaults hide
     * both.
     */
    public static void openInternal(Context context, String url, String title, String themeName,
                                    int color) {
        if (OSUtil.hasWebView(context)) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("theme", themeName);
            intent.putExtra("color", color);
            intent.putExtra("title", title);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                        | Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            }

            context.startActivity(intent);
            return;
        }

        // fallback to browser
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                        | Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            }
            context.startActivity(intent);
        } else {
            Toast.makeText(context, StringIds.error_intent_no_web, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected boolean isServiceRequired() {
        return false;
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // The override configuration is only applied from Android 8.0 on
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            super.applyOverrideConfiguration(overrideConfiguration);
        }
    }

    @Override
    protected void onThemeApplied(AppTheme appTheme) {
        super.onThemeApplied(appTheme);

        // The progress bar is tinted only when a custom color is given; otherwise it keeps its
        // default drawable color.
        if (customColor != 0) {
            progressBar.getIndeterminateDrawable().setColorFilter(customColor, PorterDuff.Mode.SRC_ATOP);
            navigationBarView.setBackgroundColor(customColor);
        } else {
            navigationBarView.setBackgroundColor(appTheme.parseColor(appTheme.header.getBackgroundColor()));
        }

        // The navigation icons take the header text color, so they stay readable on the
        // header-colored bar.
        int textColor = appTheme.parseColor(appTheme.getTextStyle(appTheme.header.getTextStyle()));
        backButton.setColorFilter(textColor);
        nextButton.setColorFilter(textColor);
        openInBrowserButton.setColorFilter(textColor);
    }

    @Override
    protected void applyHeaderStyle(AppTheme appTheme) {
        super.applyHeaderStyle(appTheme);
        if (customColor != 0) {
            // Runs after super so the custom color replaces the theme's toolbar background.
            toolbar.setBackgroundColor(customColor);
        }
    }

    @Override
    public AppTheme getCurrentTheme() {
        if (themeName != null) {
            // An unknown name resolves to the default theme rather than failing.
            return ThemesManager.getInstance().getThemeOrDefault(themeName);
        }
        return ThemesManager.getInstance().getCurrentTheme();
    }

    @Override
    protected int getStatusBarColor(AppTheme appTheme) {
        if (customColor != 0) {
            // The status bar color is derived from the custom color through
            // ColorUtils.toStatusBarColor.
            return ColorUtils.toStatusBarColor(customColor);
        }
        return super.getStatusBarColor(appTheme);
    }

    @Override
    public void onBackPressed() {
        // Steps back through page history first; the screen closes only once there is no earlier
        // page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.act_web_view);

        setCloseNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progressBar = findViewById(ViewIds.progress);
        navigationBarView = findViewById(ViewIds.navigation_bar);
        backButton = findViewById(ViewIds.action_back);
        nextButton = findViewById(ViewIds.action_next);
        openInBrowserButton = findViewById(ViewIds.action_open_in_browser);
        webView = findViewById(ViewIds.webview);

        // After each load the back and forward buttons reflect the history: enabled at full
        // opacity, or disabled at half opacity.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);

                if (webView.canGoBack()) {
                    backButton.setEnabled(true);
                    backButton.setAlpha(1.0f);
                } else {
                    backButton.setEnabled(false);
                    backButton.setAlpha(0.5f);
                }

                if (webView.canGoForward()) {
                    nextButton.setEnabled(true);
                    nextButton.setAlpha(1.0f);
                } else {
                    nextButton.setEnabled(false);
                    nextButton.setAlpha(0.5f);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                // Only the host is logged, the full url may carry an auth token
                LogHelper.getLoggerFactory().getLogger("WebView").debug("onPageStarted: host={}",
                        url == null ? null : Uri.parse(url).getHost());
            }
        });

        webView.setWebChromeClient(new WebChromeClient());

        WebSettings webSettings = webView.getSettings();
        // JavaScript is on for every page this screen loads.
        webSettings.setJavaScriptEnabled(true);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        this.themeName = intent.getStringExtra("theme");
        this.customColor = intent.getIntExtra("color", 0);

        // Absent flags default to false, so the launches from openInternal show neither the
        // navigation bar nor the browser button.
        boolean hasNavigation = intent.getBooleanExtra("navigationBar", false);
        if (!hasNavigation) {
            navigationBarView.setVisibility(View.GONE);
        }

        boolean isAllowInBrowser = intent.getBooleanExtra("openInBrowser", false);
        if (!isAllowInBrowser) {
            openInBrowserButton.setVisibility(View.GONE);
        } else {
            // Even when allowed, the button is hidden if no installed app can open the URL.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (browserIntent.resolveActivity(getPackageManager()) == null) {
                openInBrowserButton.setVisibility(View.GONE);
            }
        }

        backButton.setOnClickListener(navigationClickListener);
        nextButton.setOnClickListener(navigationClickListener);
        openInBrowserButton.setOnClickListener(navigationClickListener);

        setTitle(title);
        webView.loadUrl(url);

        // Both history buttons start disabled until the first onPageFinished computes their real
        // state.
        nextButton.setEnabled(false);
        nextButton.setAlpha(0.5f);
        backButton.setEnabled(false);
        backButton.setAlpha(0.5f);
    }

    /**
     * One listener serves all three buttons and tells them apart by identity; any other view is
     * treated as the open-in-browser button. That action opens the page the WebView is showing
     * now, not the URL it started with.
     */
    private final View.OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            } else if (v == nextButton) {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            } else {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(webView.getUrl()));
                if (browserIntent.resolveActivity(getPackageManager()) != null) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                | Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
                    }
                    startActivity(browserIntent);
                } else {
                    Toast.makeText(WebViewActivity.this, StringIds.error_intent_no_web, Toast.LENGTH_LONG).show();
                }
            }
        }
    };

}
