package cc.zenbefen.provisioning.utils;

import com.zenbefen.android.model.additional.BoardInfo;

import cc.zenbefen.provisioning.utils.model.ConfigResponse;
import cc.zenbefen.provisioning.utils.model.WiFiPoint;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The device's local HTTP interface while the phone is on its access point.
 */
interface ProvisioningHttpService {

    @GET("board_info")
    Call<BoardInfo> getBoardInfo();

    @GET("wifi_points")
    Call<WiFiPoint[]> getWiFiPoints();

    @FormUrlEncoded
    @POST("config")
    Call<ConfigResponse> postConfig(@Field("ssid") String ssid, @Field("pass") String password,
                                    @Field("token") String token, @Field("host") String host,
                                    @Field("port") int port, @Field("port_ssl") int portSsl);

    @FormUrlEncoded
    @POST("config")
    Call<ConfigResponse> postConfig(@Field("ssid") String ssid, @Field("pass") String password,
                                    @Field("token") String token, @Field("host") String host,
                                    @Field("port") int port, @Field("port_ssl") int portSsl,
                                    @Field("ip") String ip, @Field("mask") String mask,
                                    @Field("gw") String gateway, @Field("dns") String dns);

    @FormUrlEncoded
    @POST("config")
    Call<ConfigResponse> postConfig(@Field("ssid") String ssid, @Field("pass") String password,
                                    @Field("token") String token, @Field("host") String host,
                                    @Field("port") int port, @Field("port_ssl") int portSsl,
                                    @Field("ip") String ip, @Field("mask") String mask,
                                    @Field("gw") String gateway, @Field("dns") String dns,
                                    @Field("dns2") String dns2);
}
