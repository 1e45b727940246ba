package cc.zenbefen.provisioning.utils;

import android.net.ConnectivityManager;
import android.net.Network;
import android.text.TextUtils;

import app.logging.LogHelper;

import com.zenbefen.android.model.additional.BoardInfo;
import cc.zenbefen.provisioning.utils.model.ConfigResponse;
import cc.zenbefen.provisioning.utils.model.IPConfig;
import cc.zenbefen.provisioning.utils.model.ServerConfig;
import cc.zenbefen.provisioning.utils.model.WiFiPoint;

import com.zenbefen.android.network.ssl.NetworkUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.slf4j.Logger;

import retrofit2.Call;
import retrofit2.Retrofit;

public final class ProvisioningHttpClient {

    private static final Logger logger = LogHelper.getProvider().getLogger("ProvisioningHttpClient");
    private ProvisioningHttpService service;

    private ProvisioningHttpClient(Network network, String ipAddress, boolean logging) {
        OkHttpClient.Builder builder = createClientBuilder(logging);
        // Sockets from the Network's factory go over that network even when another network is the
        // system default, such as a Wi-Fi without internet alongside mobile data.
        builder.socketFactory(network.getSocketFactory());

        Retrofit.Builder serviceBuilder = new Retrofit.Builder();
        serviceBuilder.baseUrl("http://" + ipAddress);
        serviceBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        serviceBuilder.client(builder.build());

        Retrofit serviceRetrofit = serviceBuilder.build();
        this.service = serviceRetrofit.create(ProvisioningHttpService.class);
    }

    private ProvisioningHttpClient(String ipAddress, boolean logging) {
        // Builds an OkHttpClient without a bound socket factory, so traffic follows the default
        // network.
        this(createClientBuilder(logging).build(), ipAddress);
    }

    /**
     * Shared by the unbound path; the bound constructor repeats the same Retrofit setup with its
     * own client.
     */
    private ProvisioningHttpClient(OkHttpClient client, String ipAddress) {
        Retrofit.Builder serviceBuilder = new Retrofit.Builder();

        serviceBuilder.baseUrl("http://" + ipAddress);
        serviceBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        serviceBuilder.client(client);

        Retrofit serviceRetrofit = serviceBuilder.build();
        this.service = serviceRetrofit.create(ProvisioningHttpService.class);
    }

    public static ProvisioningHttpClient create(ConnectivityManager connectivityManager, String ipAddress) {
        logger.debug("create: ipAddress={}", ipAddress);
        //bind the client to the wifi network's socket factory when one is found
        Network wifiNetwork = NetworkUtils.findWifiNetwork(connectivityManager);
        if (wifiNetwork != null) {
            logger.debug("create: wifi={}", wifiNetwork);
            // Logging is always on for clients built through create.
            return new ProvisioningHttpClient(wifiNetwork, ipAddress, true);
        }

        return new ProvisioningHttpClient(ipAddress, true);
    }

    private static OkHttpClient.Builder createClientBuilder(boolean logging) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Short timeouts make an unreachable device fail within about five seconds per phase
        // instead of hanging.
        builder.connectTimeout(5, TimeUnit.SECONDS);
        builder.readTimeout(5, TimeUnit.SECONDS);
        if (logging) {
            LogHelper.addLoggingInterceptor(builder, "ProvisioningHttpClient");
        }
        return builder;
    }

    public Call<BoardInfo> fetchBoardInfo() {
        return service.getBoardInfo();
    }

    public Call<WiFiPoint[]> fetchWiFiPoints() {
        return service.getWiFiPoints();
    }

    public Call<ConfigResponse> postConfig(ServerConfig serverConfig) {
        // Arguments are positional, so their order must match the parameter order in
        // ProvisioningHttpService.postConfig.
        return service.postConfig(
                serverConfig.SSID,
                serverConfig.password,
                serverConfig.token,
                serverConfig.host,
                serverConfig.port,
                serverConfig.portSSL);
    }

    public Call<ConfigResponse> postConfigWithIp(ServerConfig serverConfig, IPConfig ipConfig) {
        // TextUtils.isEmpty is true for both null and "", so a missing second DNS uses the
        // ten-argument overload and dns2 is not sent.
        if (TextUtils.isEmpty(ipConfig.dns2)) {
            return service.postConfig(
                    serverConfig.SSID,
                    serverConfig.password,
                    serverConfig.token,
                    serverConfig.host,
                    serverConfig.port,
                    serverConfig.portSSL,
                    ipConfig.ipAddress,
                    ipConfig.mask,
                    ipConfig.gateway,
                    ipConfig.dns);
        }
        return service.postConfig(
                serverConfig.SSID,
                serverConfig.password,
                serverConfig.token,
                serverConfig.host,
                serverConfig.port,
                serverConfig.portSSL,
                ipConfig.ipAddress,
                ipConfig.mask,
                ipConfig.gateway,
                ipConfig.dns,
                ipConfig.dns2);
    }
}
