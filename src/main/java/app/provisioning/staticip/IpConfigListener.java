/*
 * Callback receiving the IP configuration confirmed in StaticIpDialogFragment.
 */
package app.provisioning.staticip;

import cc.zenbefen.provisioning.utils.model.IPConfig;

public interface IpConfigListener {

    void onIpConfigChanged(IPConfig config);

}
