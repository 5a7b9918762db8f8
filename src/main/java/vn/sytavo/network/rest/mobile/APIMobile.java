/*
 * Declares, for Retrofit, four form-encoded POSTs to the same relative path, sdk/listener.ashx,
 * resolved against the base URL of the client that creates it. MobileService obtains the
 * implementation through retrofit.create and enqueues each call. The strings in @Field are the
 * names on the wire, so a parameter's Java name can differ from what is sent: client_id goes out
 * as ClientId and package_name as packagename. Arguments are bound by position, so callers must
 * pass them in the order declared.
 */
package vn.sytavo.network.rest.mobile;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import vn.sytavo.network.entities.mobile.PromoteAppResult;
import vn.sytavo.network.entities.mobile.ServerConfig;

/**
 * Same listener as APIMobileBackup on the main mobile host; m names the task.
 */
public interface APIMobile {

    /**
     * Sends the four common fields plus the app's version name and code and the operator name and
     * code, all as text. The body is turned into ServerConfig by the converter of the Retrofit
     * client that created this interface.
     */
    @FormUrlEncoded
    @POST("sdk/listener.ashx")
    Call<ServerConfig> getServerConfig(@Field("m") String m,
                                       @Field("os") String os,
                                       @Field("ClientId") String client_id,
                                       @Field("packagename") String package_name,
                                       @Field("userinfo") String user_info,
                                       @Field("version_name") String version_name,
                                       @Field("version_code") String version_code,
                                       @Field("operator_name") String operator_name,
                                       @Field("operator_code") String operator_code);

    /**
     * Sends only the five common fields. MobileService unwraps the PromoteAppResult to its list
     * before handing it on.
     */
    @FormUrlEncoded
    @POST("sdk/listener.ashx")
    Call<PromoteAppResult> getListPromoteApp(@Field("m") String m,
                                             @Field("os") String os,
                                             @Field("ClientId") String client_id,
                                             @Field("packagename") String package_name,
                                             @Field("userinfo") String user_info);

    /**
     * time_on_app is null, and so not sent, except in the quit log.
     */
    @FormUrlEncoded
    @POST("sdk/listener.ashx")
    Call<ResponseBody> sendLog(@Field("m") String m,
                               @Field("os") String os,
                               @Field("ClientId") String client_id,
                               @Field("packagename") String package_name,
                               @Field("device_id") String device_id,
                               @Field("username") String username,
                               @Field("action") int action,
                               @Field("action_des") String action_des,
                               @Field("time_on_app") String time_on_app);

    /**
     * The field order differs from the other methods: m, device_token, userinfo and device_id come
     * before os, ClientId and packagename. The raw ResponseBody must be closed by whoever receives
     * it.
     */
    @FormUrlEncoded
    @POST("sdk/listener.ashx")
    Call<ResponseBody> sendGcmDeviceToken(@Field("m") String m,
                                          @Field("device_token") String device_token,
                                          @Field("userinfo") String user_info,
                                          @Field("device_id") String device_id,
                                          @Field("os") String os,
                                          @Field("ClientId") String client_id,
                                          @Field("packagename") String package_name);
}
