package com.zenbefen.android.communication.transport.http;

import com.zenbefen.android.model.AppSettings;
import com.zenbefen.android.model.Project;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.PUT;

/**
 * Retrofit interface. Paths are relative to the base URL built in ZenbefenHttpClient, so none of them
 * starts with "/".
 */
interface ZenbefenHttpService {

    /**
     * The pin's current values come back as a list of strings.
     */
    @GET("{auth_token}/get/{pin}")
    Call<List<String>> readPin(@Path("auth_token") String authToken, @Path("pin") String pin);

    @PUT("{auth_token}/update/{pin}")
    Call<Void> writePin(@Path("auth_token") String qrToken, @Path("pin") String pin, @Body List<String> body);

    //Config
    @GET("{qr_token}/clone")
    Call<Project> getClonedProject(@Path("qr_token") String qrToken);

    //Static
    @GET("static/app_settings.json")
    Call<AppSettings> getAppSettings();

}
