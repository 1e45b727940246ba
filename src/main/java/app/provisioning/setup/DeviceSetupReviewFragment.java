/*
 * Review screen of setup: it shows the device's image and a list of its metafields, with error
 * texts passed in. The ids, the templates flag and the errors come from the saved state or the
 * arguments. The list holds the visible metafields with the device name field inserted first, and
 * is filled in onViewCreated and again on later resumes. The skipNextResume flag keeps the first
 * onResume from repeating the work. When templates are on, the recent button registers this
 * fragment as the FieldsCallback of a ReviewHost activity, which later pushes fields into
 * onFieldsChanged. The public update, scroll and error methods let the host change single rows.
 */
package app.provisioning.setup;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.icons.DeviceIcons;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.metafields.AbstractTextMetaField;
import com.zenbefen.android.model.device.metafields.TableMetaField;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.provisioning.LayoutIds;
import app.provisioning.ViewIds;
import app.ui.metafield2.MetaFieldClickListener;
import app.ui.metafield2.TextMetaFieldAdapter;

import java.util.ArrayList;
import java.util.List;

public class DeviceSetupReviewFragment extends ProvisioningBaseFragment implements ReviewHost.FieldsCallback {

    private int projectId;
    private int deviceId;
    private boolean templatesOn;
    /**
     * Passed to the adapter with every setItems call; it can be null when neither bundle holds the
     * key.
     */
    private String[] errors;

    private RecyclerView metaFieldsList;
    private ImageView imageView;
    private ThemedTextView recentButton;

    private TextMetaFieldAdapter metaFieldsAdapter;

    /**
     * Set by onViewCreated after a successful refresh, so the onResume that follows skips a second
     * identical refresh. onResume clears it again.
     */
    private boolean skipNextResume;

    public static DeviceSetupReviewFragment newInstance(int projectId, int deviceId, boolean templatesOn, String[] errors) {
        Bundle args = new Bundle(3);
        args.putInt("projectId", projectId);
        args.putInt("deviceId", deviceId);
        args.putBoolean("templatesOn", templatesOn);
        args.putStringArray("errors", errors);

        DeviceSetupReviewFragment fragment = new DeviceSetupReviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View bodyLayout) {
        imageView = bodyLayout.findViewById(ViewIds.image);

        recentButton = bodyLayout.findViewById(ViewIds.action_setup_recent);
        // When templates are off, the button keeps the visibility it was inflated with and gets no
        // click handler.
        if (templatesOn) {
            recentButton.setVisibility(View.VISIBLE);
            recentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click only registers this fragment. Changed fields arrive later, when
                    // the host calls onFieldsChanged.
                    if (getActivity() instanceof ReviewHost) {
                        ((ReviewHost) getActivity()).setFieldsCallback(DeviceSetupReviewFragment.this);
                    }
                }
            });
        }

        metaFieldsList = bodyLayout.findViewById(ViewIds.list_metafields);
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        metaFieldsList.setLayoutManager(llm);
        // Turns off nested scrolling, so the list does not take part in scroll gestures shared
        // with an outer scrolling container.
        metaFieldsList.setNestedScrollingEnabled(false);

        RecyclerView.ItemAnimator itemAnimator = metaFieldsList.getItemAnimator();
        // Turning off change animations avoids a cross-fade on rows that are rebound by setItems
        // or updateFieldValue.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        metaFieldsAdapter = new TextMetaFieldAdapter(new MetaFieldClickListener() {
            @Override
            public void onItemClicked(int position) {
                // The clicked adapter position is forwarded unchanged; it counts the name row at
                // index 0 when that row is present.
                if (getActivity() instanceof MetaFieldClickListener) {
                    ((MetaFieldClickListener) getActivity()).onItemClicked(position);
                }
            }
        });
        metaFieldsList.setAdapter(metaFieldsAdapter);
    }

    @Override
    protected void applyThemeExtras(View view, AppTheme theme) {
        ProvisioningStyle style = theme.provisioning;

        ThemedTextView messageView = view.findViewById(ViewIds.message);
        messageView.applyThemedStyleByName(theme, style.getDeviceSetupScreenStyle().getMessageTextStyle());

        // recentButton is found even when templates are off, so this styling is safe to run in
        // either case.
        recentButton.applyThemedStyleByName(theme, style.getAddDeviceButtonTextStyle());
    }

    /**
     * Refreshes both the image and the list from the given device. It requires bindViews to have
     * run and the fragment to be attached to an activity.
     */
    private void updateDeviceInfo(Device device) {
        AppTheme theme = ThemesManager.getInstance().getCurrentTheme();
        int color = theme.parseColor(theme.provisioning.getIconColor());
        Drawable deviceIcon = DeviceIcons.getDeviceIcon(device, metaFieldsList.getContext(), color);

        String productLogoPath = device.getModelOrProductLogoUrl();
        if (TextUtils.isEmpty(productLogoPath)) {
            imageView.setImageDrawable(deviceIcon);
        } else {
            BaseApplication app = (BaseApplication) getActivity().getApplication();
            RequestCreator rc = Picasso.get()
                    .load(app.getCurrentUser().getServerUrl(productLogoPath));
            rc.placeholder(deviceIcon);
            rc.into(imageView);
        }

        BaseApplication app = (BaseApplication) getActivity().getApplication();
        List<MetaField> fields = app.getMetaFieldProcessor().getVisibleFields(device.getMetaFields(), true);

        AbstractTextMetaField nameMetaField = device.getNameMetaField();
        if (nameMetaField != null) {
            // The name field goes to index 0, so every adapter position is one higher than its
            // position in the visible list. For example, with three visible fields the rows are 0
            // to 3, and row 0 is the name.
            fields.add(0, nameMetaField);
        }
        metaFieldsAdapter.setItems(fields, errors);
    }

    protected Device getDevice() {
        return UserProfile.INSTANCE.getDevice(deviceId);
    }

    @Override
    public void onFieldsChanged(MetaField[] fields) {
        BaseApplication app = (BaseApplication) getActivity().getApplication();

        Device device = getDevice();
        if (device != null) {
            // The received fields are applied to the cached device first. The list is then rebuilt
            // from that device, so the visibility filter and the name row are applied again.
            device.copy(fields);

            List<MetaField> metaFields = app.getMetaFieldProcessor().getVisibleFields(device.getMetaFields(), true);

            AbstractTextMetaField nameMetaField = device.getNameMetaField();
            if (nameMetaField != null) {
                metaFields.add(0, nameMetaField);
            }

            metaFieldsAdapter.setItems(metaFields, errors);
        }
    }

    @Override
    public void onOnlineStatusChanged(boolean active) {
        //do nothing
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View bodyLayout = inflater.inflate(LayoutIds.fr_device_setup_review, container, false);

        // Saved state is read before the arguments so that the errors and the flag survive
        // recreation.
        Bundle arguments = savedInstanceState != null ? savedInstanceState : getArguments();
        if (arguments != null) {
            projectId = arguments.getInt("projectId");
            deviceId = arguments.getInt("deviceId");
            templatesOn = arguments.getBoolean("templatesOn");
            errors = arguments.getStringArray("errors");
        }

        bindViews(bodyLayout);

        return bodyLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a pending logo load before the view is torn down.
        if (imageView != null) {
            Picasso.get()
                    .cancelRequest(imageView);
        }
    }

    /**
     * Copies the given list before inserting the name field, so the caller's list is not modified.
     * Unlike updateDeviceInfo, it applies no visibility filter. If the device cannot be found, the
     * list has no name row.
     */
    public void updateMetaFields(List<MetaField> metaFields) {
        List<MetaField> fields = new ArrayList<>(metaFields);

        Device device = getDevice();
        if (device != null) {
            AbstractTextMetaField nameMetaField = device.getNameMetaField();
            if (nameMetaField != null) {
                fields.add(0, nameMetaField);
            }
        }

        metaFieldsAdapter.setItems(fields, errors);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display, onViewCreated has already refreshed and set the flag, so this call
        // only clears it. Every later resume refreshes from the current device.
        if (!skipNextResume) {
            Device device = getDevice();
            if (device != null) {
                updateDeviceInfo(device);
            }
        } else {
            skipNextResume = false;
        }
    }

    public void scrollToMetaField(int position) {
        // Out-of-range positions are ignored, so a stale index cannot make the list scroll past
        // its end.
        if (position >= 0 && position < metaFieldsAdapter.getItemCount()) {
            metaFieldsList.scrollToPosition(position);
        }
    }

    /**
     * The null checks let a host call this before the views exist. Only the adapter row is updated
     * in that case, or nothing at all.
     */
    public void onMetaFieldChanged(MetaField metaField) {
        if (metaFieldsAdapter != null) {
            metaFieldsAdapter.updateFieldValue(metaField);
        }

        // A table field change also reloads the logo from the device's current logo path, with the
        // themed icon as placeholder.
        if (metaField instanceof TableMetaField && metaFieldsList != null) {
            Device device = getDevice();
            if (device != null) {
                AppTheme theme = ThemesManager.getInstance().getCurrentTheme();
                int color = theme.parseColor(theme.provisioning.getIconColor());
                Drawable deviceIcon = DeviceIcons.getDeviceIcon(device, metaFieldsList.getContext(), color);

                BaseApplication app = (BaseApplication) getActivity().getApplication();
                RequestCreator rc = Picasso.get()
                        .load(app.getCurrentUser().getServerUrl(device.getModelOrProductLogoUrl()));
                rc.placeholder(deviceIcon);
                rc.into(imageView);
            }
        }
    }

    public void setMetaFieldValue(int index, String value) {
        // Hands the string to the adapter's setError for the row at the given index.
        metaFieldsAdapter.setError(index, value);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("projectId", projectId);
        outState.putInt("deviceId", deviceId);
        outState.putBoolean("templatesOn", templatesOn);
        // Errors are saved too, so rows still show them after the fragment is recreated.
        outState.putStringArray("errors", errors);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Device device = getDevice();
        if (device != null) {
            updateDeviceInfo(device);
            // Set only when a refresh actually happened. If the device is missing, the next
            // onResume tries again.
            skipNextResume = true;
        }
    }

}
