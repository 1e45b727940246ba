package cc.zenbefen.provisioning.utils;

/**
 * A connector that reports its progress to a listener.
 */
public interface ConfigurableWifiConnector extends WifiConnector {

    void setListener(WifiConnector.WifiConnectorListener listener);
}
