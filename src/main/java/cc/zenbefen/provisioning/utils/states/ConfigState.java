/*
 * Posts the server configuration to the device's gateway and moves on once it is accepted. start
 * sends the first post, and ConfigCallback returns the HTTP code as message 101. A 200 reports
 * state 7, a 404 reports error 5, and other codes resend through message 100 two seconds later.
 * The post includes static IP settings only when the service has an IPConfig with DHCP turned off.
 */
package cc.zenbefen.provisioning.utils.states;

import android.os.Message;

import cc.zenbefen.provisioning.utils.ProvisioningController;
import cc.zenbefen.provisioning.utils.Provisioner;
import cc.zenbefen.provisioning.utils.ProvisioningHttpClient;
import cc.zenbefen.provisioning.utils.model.ConfigResponse;
import cc.zenbefen.provisioning.utils.model.IPConfig;
import cc.zenbefen.provisioning.utils.model.ServerConfig;

import retrofit2.Call;

public class ConfigState extends ProvisioningController {

    private ProvisioningHttpClient configService;
    private Call<ConfigResponse> configCall;
    private ConfigCallback configCallback;
    /**
     * Counts every 101 response of any code.
     */
    private int responseCount = 0;

    private void cancelRequests() {
        getHandler().removeMessages(100);

        if (configCall != null) {
            configCall.cancel();
            configCall = null;
        }

        if (configCallback != null) {
            configCallback.detach();
            configCallback = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        log.debug("handleMessage: {}", msg);
        switch (msg.what) {
            // send the config again
            case 100: {
                // Message 100 is only queued after a 101, so the previous callback has already
                // dropped its handler and the old call can simply be replaced.
                requestConfig();
                return true;
            }
            // config response arrived, arg1 holds the HTTP code
            case 101: {
                log.debug("onConfigResponse: code={}", msg.arg1);

                responseCount++;

                if (msg.arg1 == 200) {
                    reportState(7);
                } else if (msg.arg1 == 404) {
                    reportError(5);
                } else {
                    // The first two unexpected codes retry, and the third reports state 7, as a
                    // 200 would. For example, codes 500, 500 and 503 give a retry, a retry, then
                    // state 7.
                    if (responseCount < 3) {
                        sendDelayedMessage(100, 2000L);
                    } else {
                        reportState(7);
                    }
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void release() {
        super.release();

        // Removes a queued resend and detaches the live callback so that nothing reaches the
        // handler after release.
        cancelRequests();

        configService = null;
    }

    @Override
    protected void start(Provisioner service) {
        super.start(service);
        requestConfig();
    }

    private void requestConfig() {
        final Provisioner service = getService();

        if (service == null) {
            reportError(5);
            return;
        }

        ServerConfig serverConfig = service.getServerConfig();
        // With no service or no server config there is nothing to post, and both cases report
        // error 5.
        if (serverConfig == null) {
            reportError(5);
            return;
        }

        if (configService == null) {
            configService = ProvisioningHttpClient.create(service.getConnectivityManager(),
                    service.resolveGatewayIp());
        }

        IPConfig ipConfig = service.getIpConfig();
        // A missing IPConfig is treated the same as DHCP.
        if (ipConfig == null || ipConfig.dhcp) {
            configCall = configService.postConfig(serverConfig);
        } else {
            configCall = configService.postConfigWithIp(serverConfig, ipConfig);
        }

        configCall.enqueue(configCallback = new ConfigCallback(getHandler()));
    }

}
