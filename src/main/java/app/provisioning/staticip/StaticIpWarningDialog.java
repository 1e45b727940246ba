/*
 * Asks which static IP settings to prefill, given the current and the previous network SSID, and
 * reports the choice to a StaticIpListener. onCreateDialog picks one of three variants: both names
 * known (Current, Previous or manual), only the previous, or only the current. Each button with a
 * listener calls onCurrent or onPrevious on the activity if it implements StaticIpListener, and
 * otherwise on the parent fragment. When StaticIpDialogFragment shows this dialog through its
 * child fragment manager, that parent is StaticIpDialogFragment itself. With neither name set, no
 * message or buttons are set on the builder.
 */
package app.provisioning.staticip;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import cc.zenbefen.ui.fragment.ThemedDialogFragment;

import app.provisioning.ProvisioningStrings;
import app.ui.widgets.ThemedAlertDialog;

public class StaticIpWarningDialog extends ThemedDialogFragment {
    /**
     * The current SSID is the first parameter but is stored under "curSSID" after "prevSSID", so
     * callers must keep the argument order, current then previous.
     */
    public static StaticIpWarningDialog newInstance(String ssidOfCurrentNetwork, String ssidOfPreviousNetwork) {
        StaticIpWarningDialog fragment = new StaticIpWarningDialog();

        Bundle args = new Bundle(2);
        args.putString("prevSSID", ssidOfPreviousNetwork);
        args.putString("curSSID", ssidOfCurrentNetwork);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();

        // Missing arguments leave both names null, which selects none of the variants below.
        String prevWifi = args == null ? null : args.getString("prevSSID", null);
        String curWifi = args == null ? null : args.getString("curSSID", null);

        ThemedAlertDialog.Builder builder = new ThemedAlertDialog.Builder();

        if (!TextUtils.isEmpty(curWifi) && !TextUtils.isEmpty(prevWifi)) {
            builder.setMessage(getString(ProvisioningStrings.alert_static_ip_setup_both, curWifi, prevWifi));
            // Current is positive and Previous is neutral; the manual option below gets only a
            // label and no callback, so choosing it leaves the fields as they are.
            builder.setPositiveButton(ProvisioningStrings.action_current, new ThemedAlertDialog.PositiveListener() {
                @Override
                public void onClick(Dialog dialog) {
                    // The activity takes precedence; the parent fragment is only tried when the
                    // activity is not a StaticIpListener, so at most one of them is called.
                    if (getActivity() instanceof StaticIpListener) {
                        ((StaticIpListener) getActivity()).onCurrent();
                    } else if (getParentFragment() instanceof StaticIpListener) {
                        ((StaticIpListener) getParentFragment()).onCurrent();
                    }
                }
            });
            builder.setNeutralButton(ProvisioningStrings.action_previous, new ThemedAlertDialog.NeutralListener() {
                @Override
                public void onClick(Dialog dialog) {
                    if (getActivity() instanceof StaticIpListener) {
                        ((StaticIpListener) getActivity()).onPrevious();
                    } else if (getParentFragment() instanceof StaticIpListener) {
                        ((StaticIpListener) getParentFragment()).onPrevious();
                    }
                }
            });
            builder.setNegativeText(ProvisioningStrings.action_manual);
        } else if (!TextUtils.isEmpty(prevWifi)) {
            builder.setMessage(getString(ProvisioningStrings.alert_static_ip_setup_used_only, prevWifi));
            builder.setPositiveButton(ProvisioningStrings.yes, new ThemedAlertDialog.PositiveListener() {
                @Override
                public void onClick(Dialog dialog) {
                    if (getActivity() instanceof StaticIpListener) {
                        ((StaticIpListener) getActivity()).onPrevious();
                    } else if (getParentFragment() instanceof StaticIpListener) {
                        ((StaticIpListener) getParentFragment()).onPrevious();
                    }
                }
            });
            builder.setNegativeText(ProvisioningStrings.no);
        } else if (!TextUtils.isEmpty(curWifi)) {
            builder.setMessage(getString(ProvisioningStrings.alert_static_ip_setup_default, curWifi));
            builder.setPositiveButton(ProvisioningStrings.yes, new ThemedAlertDialog.PositiveListener() {
                @Override
                public void onClick(Dialog dialog) {
                    if (getActivity() instanceof StaticIpListener) {
                        ((StaticIpListener) getActivity()).onCurrent();
                    } else if (getParentFragment() instanceof StaticIpListener) {
                        ((StaticIpListener) getParentFragment()).onCurrent();
                    }
                }
            });
            builder.setNegativeText(ProvisioningStrings.no);
        }

        return builder.create(getContext());
    }
}
