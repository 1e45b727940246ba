/*
 * Shows a title, a Markdown-rendered message and a tinted device image, with two buttons: cancel
 * and connect. Cancel is forwarded to the hosting activity when it implements
 * ProvisioningListener, and connect opens the system Wi-Fi network picker. newInstance packs the
 * three values into the arguments bundle. onViewCreated reads them back from saved state when
 * there is one, otherwise from the arguments, and onSaveInstanceState writes the same three keys
 * so a recreated fragment shows the same content.
 */
package app.provisioning.screens;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.logging.LogHelper;
import app.provisioning.LayoutIds;
import app.provisioning.ViewIds;

import cc.zenbefen.ui.fragment.ThemedFragment;
import cc.zenbefen.widget.ZenbefenImageView;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.icons.DeviceIcons;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.ScreenStyle;

import io.noties.markwon.Markwon;
import io.noties.markwon.movement.MovementMethodPlugin;

public class ManualConnectionFragment extends ThemedFragment {

    /**
     * Holds the raw Markdown source, not the rendered text, so it can be saved and rendered again
     * after recreation.
     */
    private String message;
    private DeviceIcons.IconRef image;

    private ThemedTextView titleView;
    private ThemedTextView messageView;
    private ZenbefenImageView deviceImage;

    /**
     * The keys title, message and image are the ones onSaveInstanceState writes and onViewCreated
     * reads, so a fresh start and a recreation take the same restore path.
     */
    public static ManualConnectionFragment newInstance(String title, String message, DeviceIcons.IconRef image) {
        ManualConnectionFragment fragment = new ManualConnectionFragment();

        Bundle arguments = new Bundle(3);
        arguments.putString("title", title);
        arguments.putString("message", message);
        arguments.putParcelable("image", image);

        fragment.setArguments(arguments);

        return fragment;
    }

    public ManualConnectionFragment() {
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    @Override
    protected void applyThemeExtras(View root, AppTheme appTheme) {
        super.applyThemeExtras(root, appTheme);

        ProvisioningStyle style = appTheme.provisioning;

        // Depends on image having been restored in onViewCreated; until then the field is null.
        deviceImage.setZenbefenImage(image);
        deviceImage.setColorFilter(appTheme.getPrimaryColor());

        ThemedTextView.applyStyle(titleView, appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));
        ThemedTextView.applyStyle(messageView, appTheme, appTheme.getTextStyle(style.getMessageTextStyle()));
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any click other than cancel is treated as connect; onCreateView gives this listener
            // to exactly two buttons.
            if (v.getId() == ViewIds.action_cancel) {
                if (getActivity() instanceof ProvisioningListener) {
                    ((ProvisioningListener) getActivity()).onCancelRequested();
                }
            } else {
                // If starting the network picker throws, the error is logged and the general Wi-Fi
                // settings screen is opened instead; that second start has no catch of its own.
                try {
                    Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
                    startActivity(intent);
                } catch (Throwable throwable) {
                    String message = "";
                    LogHelper.logError("ManualConnect", message, throwable);

                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.fr_provisioning_manual_connection, container, false);

        titleView = root.findViewById(ViewIds.title);
        messageView = root.findViewById(ViewIds.text);
        deviceImage = root.findViewById(ViewIds.image_device);

        root.findViewById(ViewIds.action_connect).setOnClickListener(clickListener);
        root.findViewById(ViewIds.action_cancel).setOnClickListener(clickListener);

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The title is read back from the view, while the message is saved as its Markdown source
        // rather than the rendered text shown in messageView.
        outState.putString("title", titleView.getText().toString());
        outState.putString("message", message);
        outState.putParcelable("image", image);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Saved state takes priority over the arguments; after a recreation the values come from
        // onSaveInstanceState, which writes the same keys.
        Bundle argsBundle = savedInstanceState;
        if (argsBundle == null) {
            argsBundle = getArguments();
        }

        if (argsBundle != null) {
            titleView.setText(argsBundle.getString("title"));

            message = argsBundle.getString("message");
            // A null or empty message leaves messageView as inflated. MovementMethodPlugin is
            // added so links in the rendered text respond to taps.
            if (!TextUtils.isEmpty(message)) {
                // Render the formatted message into the message view
                Markwon.Builder builder = Markwon.builder(view.getContext());
                builder.usePlugin(MovementMethodPlugin.create());
                builder.build().setMarkdown(messageView, message);
            }

            image = argsBundle.getParcelable("image");
        }

        // The chosen bundle is passed on rather than the original savedInstanceState, so the
        // superclass sees the arguments when there was no saved state.
        super.onViewCreated(view, argsBundle);
    }

}
