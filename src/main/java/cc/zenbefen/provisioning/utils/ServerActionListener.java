/*
 * Callback that receives a ServerAction; Provisioner exposes it through getServerActionListener.
 */
package cc.zenbefen.provisioning.utils;

import com.zenbefen.android.model.ServerAction;

public interface ServerActionListener {

    void onServerAction(ServerAction action);

}
