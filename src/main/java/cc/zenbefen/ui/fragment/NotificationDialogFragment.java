/*
 * Shows a notification-style alert that vibrates when shown through showNotification and plays a
 * sound while the fragment is resumed. A dialog tied to a device gets an open-device button that
 * reports the device id to the host activity; otherwise it has only an OK button. Title, message,
 * sound URI and device id go through the arguments, are read in onCreateDialog from saved state or
 * arguments, and are saved again for recreation. The ringtone starts in onResume and stops in
 * onPause.
 */
package cc.zenbefen.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.base.StringIds;
import app.ui.widgets.ThemedAlertDialog;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.util.OSUtil;

public final class NotificationDialogFragment extends DialogFragment {

    /**
     * Implemented by the host activity to open the device the dialog was created for; the parent
     * fragment is not checked.
     */
    public interface OpenDeviceListener {
        void onOpenDevice(int deviceId);
    }

    private String title;
    private String message;

    private Uri soundUri;
    private Ringtone ringtone;

    /**
     * -1 marks a dialog without a device and comes from the missing bundle entry, as with
     * createWithSound.
     */
    private int deviceId;

    public static NotificationDialogFragment createForDevice(String title, String message, int deviceId) {
        NotificationDialogFragment fragment = new NotificationDialogFragment();

        Bundle args = new Bundle(3);
        // The device name is looked up here, at creation. An unknown device yields an empty title,
        // which onCreateDialog later replaces with the project title.
        if (TextUtils.isEmpty(title)) {
            Device device = UserProfile.INSTANCE.getDevice(deviceId);
            title = device == null ? "" : device.getName();
        }

        args.putString("title", title);
        args.putString("message", message);
        args.putInt("deviceId", deviceId);
        fragment.setArguments(args);

        return fragment;
    }

    public static NotificationDialogFragment createWithSound(String title, String message, Uri soundUri) {
        NotificationDialogFragment fragment = new NotificationDialogFragment();

        Bundle args = new Bundle(3);
        args.putString("title", title);
        args.putString("message", message);
        args.putParcelable("soundUri", soundUri);
        fragment.setArguments(args);

        return fragment;
    }

    public void showNotification(final FragmentManager manager, Context context) {
        // Vibration happens only here, so a dialog recreated from saved state does not vibrate
        // again.
        OSUtil.vibrate(context);

        show(manager, "notificationDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            message = savedInstanceState.getString("message");
            soundUri = savedInstanceState.getParcelable("soundUri");
            deviceId = savedInstanceState.getInt("deviceId", -1);
        }

        // Without a given URI the system default notification sound is used, so device dialogs
        // sound too. The resolved URI is what gets saved.
        if (soundUri == null) {
            soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
        }

        // Empty titles, including the empty name from an unknown device, fall back to the project
        // title.
        if (TextUtils.isEmpty(title)) {
            title = getString(StringIds.title_project);
        }

        Context context = getContext();

        ThemedAlertDialog.Builder builder = new ThemedAlertDialog.Builder();
        builder.setTitle(title);
        builder.setMessage(message);

        // With a device, the positive button opens it and OK moves to the negative slot. Without
        // one, OK is the only button.
        if (deviceId == -1) {
            builder.setPositiveText(StringIds.action_ok);
        } else {
            builder.setPositiveButton(StringIds.action_open_device, new ThemedAlertDialog.PositiveListener() {
                @Override
                public void onClick(Dialog dialog) {
                    if (deviceId == -1) {
                        return;
                    }

                    if (getActivity() instanceof OpenDeviceListener) {
                        ((OpenDeviceListener) getActivity()).onOpenDevice(deviceId);
                    }
                }
            });
            builder.setNegativeText(StringIds.action_ok);
        }

        return builder.create(context);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stopping here keeps the sound from running while the fragment is paused. Playback errors
        // are printed rather than thrown.
        if (ringtone != null) {
            try {
                ringtone.stop();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (soundUri != null) {
            // A new Ringtone is created on every resume, so coming back to the dialog plays the
            // sound again from the start.
            ringtone = RingtoneManager.getRingtone(getContext(), soundUri);
            if (ringtone != null) {
                try {
                    ringtone.play();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("message", message);
        outState.putString("title", title);

        outState.putParcelable("soundUri", soundUri);
        outState.putInt("deviceId", deviceId);
    }
}
