/*
 * Declares the backup server's config request for Retrofit as one form-encoded POST; Gson parses
 * its response body into a ServerConfig.
 */
package vn.sytavo.network.rest.backup;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import vn.sytavo.network.entities.mobile.ServerConfig;

public interface APIMobileBackup {

    /**
     * The path has no leading slash, so it resolves under the backup base URL's own path. Each
     * argument is sent as the form field named in its annotation.
     */
    @FormUrlEncoded
    @POST("sdk/listener.ashx")
    Call<ServerConfig> getServerConfigBackup(@Field("m") String m,
                                             @Field("os") String os,
                                             @Field("ClientId") String client_id,
                                             @Field("packagename") String package_name,
                                             @Field("userinfo") String user_info,
                                             @Field("version_name") String version_name,
                                             @Field("version_code") String version_code);
}
