/*
 * Base fragment for editing one device meta field, with a static factory that picks the concrete
 * editor from the field's type. On view creation it inflates the subclass layout and restores
 * projectId, deviceId and the parcelled field, from saved state or else from the fragment
 * arguments. It then lets the subclass look up its views, and once the view exists it hands the
 * field to the subclass for display. onSaveInstanceState writes the same three keys back, so a
 * recreated fragment finds them. A Listener set from outside is kept here and exposed to
 * subclasses in the package for presented and dismissed events.
 */
package app.device.metafield.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.zenbefen.ui.fragment.ServerActionFragment;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.metafields.ContactMetaField;
import com.zenbefen.android.model.device.metafields.DeviceNameMetaField;
import com.zenbefen.android.model.device.metafields.DeviceOwnerMetaField;
import com.zenbefen.android.model.device.metafields.DeviceReferenceMetaField;
import com.zenbefen.android.model.device.metafields.EmailMetaField;
import com.zenbefen.android.model.device.metafields.ListMetaField;
import com.zenbefen.android.model.device.metafields.LocationMetaField;
import com.zenbefen.android.model.device.metafields.MeasurementUnitMetaField;
import com.zenbefen.android.model.device.metafields.NumberMetaField;
import com.zenbefen.android.model.device.metafields.TableMetaField;
import com.zenbefen.android.model.device.metafields.TextMetaField;
import com.zenbefen.android.model.device.metafields.TimeZoneMetaField;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ScreenStyle;

public abstract class BaseMetaFieldFragment<T extends MetaField> extends ServerActionFragment {

    protected int projectId;
    protected int deviceId;

    protected T metaField;
    private Listener listener;

    /**
     * Dispatches on getType() to each subclass's newInstance and casts the field to the matching
     * model class, so the object's class must agree with its reported type or the cast throws.
     * metaField must be non-null. The switch has no default, so an unlisted type leaves fragment
     * null and the caller receives null.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static BaseMetaFieldFragment createView(int projectId, int deviceId, MetaField metaField) {
        BaseMetaFieldFragment fragment = null;

        switch (metaField.getType()) {
            case Location: {
                fragment = LocationMetaFieldFragment.newInstance(projectId, deviceId, (LocationMetaField) metaField);
                break;
            }
            case Measurement: {
                fragment = MeasurementUnitMetaFieldFragment.newInstance(projectId, deviceId, (MeasurementUnitMetaField) metaField);
                break;
            }
            case Text: {
                // A Text-typed field that is really a TimeZoneMetaField gets the time-zone editor,
                // the same one the Tz case uses. This instanceof test has to come before the
                // TextMetaField cast.
                if (metaField instanceof TimeZoneMetaField) {
                    fragment = TimeZoneMetaFieldFragment.newInstance(projectId, deviceId, (TimeZoneMetaField) metaField);
                } else {
                    fragment = TextMetaFieldFragment.newInstance(projectId, deviceId, (TextMetaField) metaField);
                }
                break;
            }
            case Tz: {
                fragment = TimeZoneMetaFieldFragment.newInstance(projectId, deviceId, (TimeZoneMetaField) metaField);
                break;
            }
            case Number: {
                fragment = NumberMetaFieldFragment.newInstance(projectId, deviceId, (NumberMetaField) metaField);
                break;
            }
            case Email: {
                fragment = EmailFragment.newInstance(projectId, deviceId, (EmailMetaField) metaField);
                break;
            }
            case List: {
                fragment = ListFragment.newInstance(projectId, deviceId, (ListMetaField) metaField);
                break;
            }
            case Contact: {
                fragment = ContactMetaFieldFragment.newInstance(projectId, deviceId, (ContactMetaField) metaField);
                break;
            }
            case DeviceOwner: {
                fragment = DeviceOwnerFragment.newInstance(projectId, deviceId, (DeviceOwnerMetaField) metaField);
                break;
            }
            case DeviceName: {
                fragment = DeviceNameFragment.newInstance(projectId, deviceId, (DeviceNameMetaField) metaField);
                break;
            }
            case DeviceReference: {
                fragment = DeviceReferenceFragment.newInstance(projectId, deviceId, (DeviceReferenceMetaField) metaField);
                break;
            }
            case Table: {
                fragment = TableMetaFieldFragment.newInstance(projectId, deviceId, (TableMetaField) metaField);
                break;
            }
        }

        return fragment;
    }

    @Override
    protected ScreenStyle getScreenStyle(@NonNull AppTheme appTheme) {
        // Every meta field screen takes the provisioning style from the theme.
        return appTheme.provisioning;
    }

    /**
     * Left empty, so online status changes do not affect these editors.
     */
    @Override
    public void onOnlineStatusChanged(boolean state) {
    }

    @LayoutRes
    protected abstract int getLayoutRes();

    public abstract String getInputValue();

    public T getMetaField() {
        return metaField;
    }

    /**
     * Package-private so subclasses here, such as the text editor, can report focus changes.
     * Returns null when no listener was set.
     */
    Listener getListener() {
        return listener;
    }

    protected abstract void bindViews(View rootView);

    protected abstract void bindMetaField(@NonNull T metaField);

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    @CallSuper
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the fragment's view after
        // onCreateView returns.
        View rootView = inflater.inflate(getLayoutRes(), container, false);

        // On first creation there is no saved state, so the values come from the arguments; after
        // recreation they come from what onSaveInstanceState stored. If both are null, the ids
        // stay 0 and metaField stays null.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            projectId = savedInstanceState.getInt("projectId");
            deviceId = savedInstanceState.getInt("deviceId");
            metaField = savedInstanceState.getParcelable("metaField");
        }

        // Views are looked up here, before onViewCreated binds the field, so subclasses can rely
        // on them in bindMetaField.
        bindViews(rootView);

        return rootView;
    }

    @Override
    @CallSuper
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreateView.
        outState.putInt("projectId", projectId);
        outState.putInt("deviceId", deviceId);
        outState.putParcelable("metaField", metaField);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding is skipped when no field was restored, which keeps the @NonNull contract of
        // bindMetaField.
        if (metaField != null) {
            bindMetaField(metaField);
        }
    }

    /**
     * Callbacks for the host. In the text editors, onPresented fires when a mandatory input gains
     * focus and onDismissed when it loses it.
     */
    public interface Listener {
        void onPresented();

        void onDismissed();
    }
}
