/*
 * Builds a Retrofit service over an OkHttp client for the current user's server and exposes its
 * app-settings request. create reads the host and port from the user. The constructor configures
 * the OkHttp builder with the verifier, logging and TLS, then builds it. createService derives the
 * base URL and stores the service that getAppSettings calls.
 */
package com.zenbefen.android.communication.transport.http;

import android.content.res.Resources;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.model.AppSettings;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.util.GsonFactory;
import com.zenbefen.android.util.ServerUtils;

import java.util.Locale;

import app.logging.LogHelper;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ZenbefenHttpClient {

    /**
     * Assigned once, by createService during construction.
     */
    private ZenbefenHttpService service;

    private ZenbefenHttpClient(Resources resources,
                            String userServerUrl, String originalUserServerUrl, int port,
                            boolean isSslEnabled,
                            boolean isLoggingEnabled) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Set before configureSsl because that call replaces the verifier only when an SSL context
        // is found.
        builder.hostnameVerifier(HttpClientUtil.createVerifier(userServerUrl, originalUserServerUrl));
        if (isLoggingEnabled) {
            LogHelper.addLoggingInterceptor(builder, "ZenbefenHttpClient");
        }
        if (isSslEnabled) {
            HttpClientUtil.configureSsl(builder, resources, userServerUrl, originalUserServerUrl);
        }
        createService(builder.build(), userServerUrl, port, isSslEnabled);
    }

    public static ZenbefenHttpClient create(BaseApplication application) {
        User user = application.getCurrentUser();
        // getUserServerUrl must not return null, since contains is called on it.
        String userUrl = user.getUserServerUrl();
        //IPv6 requires brackets.
        if (userUrl.contains(":") && !userUrl.contains("[")) {
            userUrl = String.format("[%s]", userUrl);
        }
        // Always enables SSL and logging, and passes user.host as the original host for the
        // verifier.
        return new ZenbefenHttpClient(application.getResources(),
                userUrl, user.host, user.port, true, true);
    }

    private void createService(OkHttpClient okHttpClient, String host, int port, boolean useSSL) {
        host = useSSL ?
                (ServerUtils.isEmptyHost(host) ? port > 0 ? String.format(Locale.ENGLISH, "https://%s:%d/", host, port) :
                        String.format(Locale.ENGLISH, "https://%s:9443/", host) :
                        String.format(Locale.ENGLISH, "https://%s/", host)) :
                String.format(Locale.ENGLISH, "http://%s:8080/", host);

        final Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(host);
        builder.client(okHttpClient);
        builder.addConverterFactory(GsonConverterFactory.create(GsonFactory.createWidgetGson()));

        final Retrofit retrofit = builder.build();
        this.service = retrofit.create(ZenbefenHttpService.class);
    }

    public Call<AppSettings> getAppSettings() {
        return service.getAppSettings();
    }

}
