/*
 * Declares the graph server calls reached through APIClient.getGraphClient: account services,
 * password and OAuth login or registration, salt lookup, token exchange, profile and password
 * updates, balance and history, and billing for items, cards and in-app purchases. Paths starting
 * with a slash resolve from the host root and drop any path in the base URL. An access token,
 * where one is taken, goes in the query string. client_id and client_secret go in the query for
 * authentication calls but in the form body for billing calls. Retrofit omits null fields, but int
 * and long fields are always sent, even as 0.
 */
package vn.sytavo.network.rest.graph;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import vn.sytavo.network.entities.ServerResult;
import vn.sytavo.network.entities.graph.AccountServiceResult;
import vn.sytavo.network.entities.graph.AuthResult;
import vn.sytavo.network.entities.graph.BalanceResult;
import vn.sytavo.network.entities.graph.BuyCardResult;
import vn.sytavo.network.entities.graph.BuyItemResult;
import vn.sytavo.network.entities.graph.CardActiveResult;
import vn.sytavo.network.entities.graph.PaymentResult;
import vn.sytavo.network.entities.graph.SaltResult;
import vn.sytavo.network.entities.graph.TransactionHistoryResult;
import vn.sytavo.network.entities.graph.UserProfileResult;
import vn.sytavo.network.entities.graph.UserSession;

/**
 * Retrofit.create implements this interface, and each method only builds a Call. That Call sends
 * nothing until execute or enqueue and can run once, so a retry needs clone().
 */
public interface APIGraph {

    /**
     * "accountserver" has no leading slash, so it is appended to the path of the base URL, unlike
     * every other path here. It has no fields, so it is not form-encoded and the body is empty.
     */
    @POST("accountserver")
    Call<AccountServiceResult> getAccountService();

    /**
     * The token goes in the query string, so it is part of the request URL and the body is empty.
     */
    @POST("/user/getservices")
    Call<AccountServiceResult> getAccountService(@Query("access_token") String token);

    /**
     * client_id and client_secret ride in the URL query. The body holds username, password and
     * five tracking fields (UserAgent, channelId, RefCode, Agent, Platform), and those five
     * trailing fields recur on most write calls below.
     */
    @FormUrlEncoded
    @POST("/authentication/login")
    Call<AuthResult> login(@Query("client_id") String clientId,
                           @Query("client_secret") String clientSecret,
                           @Field("username") String username,
                           @Field("password") String password,
                           @Field("UserAgent") String userAgent,
                           @Field("channelId") String channelId,
                           @Field("RefCode") String refCode,
                           @Field("Agent") String agent,
                           @Field("Platform") String platform);

    /**
     * Same parameters, types and order as login; only the path differs, so calling one in place of
     * the other still compiles.
     */
    @FormUrlEncoded
    @POST("/authentication/createandauthenticate")
    Call<AuthResult> register(@Query("client_id") String clientId,
                              @Query("client_secret") String clientSecret,
                              @Field("username") String username,
                              @Field("password") String password,
                              @Field("UserAgent") String userAgent,
                              @Field("channelId") String channelId,
                              @Field("RefCode") String refCode,
                              @Field("Agent") String agent,
                              @Field("Platform") String platform);

    /**
     * The annotation values must keep the server's exact casing, which is mixed here: OauthEmail
     * and OauthType against OAuthUsername, OAuthUserid and OAuthFullname. The Java parameter names
     * can change freely, since only the annotation values are sent.
     */
    @FormUrlEncoded
    @POST("/authentication/loginoauth")
    Call<AuthResult> loginOAuth(@Query("client_id") String clientId,
                                @Query("client_secret") String clientSecret,
                                @Field("OauthEmail") String OauthEmail,
                                @Field("OauthType") int OauthType,
                                @Field("OAuthUsername") String oAuthUsername,
                                @Field("OAuthUserid") String oAuthUserId,
                                @Field("OAuthFullname") String oAuthFullname,
                                @Field("UserAgent") String userAgent,
                                @Field("channelId") String channelId,
                                @Field("RefCode") String refCode,
                                @Field("Agent") String agent,
                                @Field("Platform") String platform);

    /**
     * Unlike loginOAuth, this adds username and has no OAuthFullname field, so the two argument
     * lists are not interchangeable even though both return AuthResult.
     */
    @FormUrlEncoded
    @POST("/authentication/createaccountoauth")
    Call<AuthResult> registerOAuth(@Query("client_id") String clientId,
                                   @Query("client_secret") String clientSecret,
                                   @Field("username") String username,
                                   @Field("OauthEmail") String OauthEmail,
                                   @Field("OauthType") int OauthType,
                                   @Field("OAuthUsername") String oAuthUsername,
                                   @Field("OAuthUserid") String oAuthUserId,
                                   @Field("UserAgent") String userAgent,
                                   @Field("channelId") String channelId,
                                   @Field("RefCode") String refCode,
                                   @Field("Agent") String agent,
                                   @Field("Platform") String platform);

    /**
     * Sends only username in the body, with the client credentials in the query; the reply is
     * parsed into SaltResult.
     */
    @FormUrlEncoded
    @POST("/authentication/salt")
    Call<SaltResult> getSalt(@Query("client_id") String clientId,
                             @Query("client_secret") String clientSecret,
                             @Field("username") String username);


    /**
     * The code is sent twice, from two separate arguments, as a query parameter and as a form
     * field, and Retrofit does not copy one into the other. For example, getAccessToken(id,
     * secret, c, c, uri) yields ?code=c in the URL and code=c in the body, while passing null for
     * either drops only that copy.
     */
    @FormUrlEncoded
    @POST("/oauth/access_token")
    Call<UserSession> getAccessToken(@Query("client_id") String clientId,
                                @Query("client_secret") String clientSecret,
                                @Query("code") String code,
                                @Field("code") String formCode,
                                @Field("redirect_uri") String redirectUri);

    /**
     * Both oldPassword and newPassword go in the form body while the token stays in the URL; the
     * reply is the generic ServerResult rather than a typed result.
     */
    @FormUrlEncoded
    @POST("/user/updatepassword")
    Call<ServerResult> updatePassword(@Query("access_token") String token,
                                      @Field("username") String username,
                                      @Field("oldPassword") String oldPassword,
                                      @Field("newPassword") String newPassword,
                                      @Field("UserAgent") String userAgent,
                                      @Field("channelId") String channelId,
                                      @Field("RefCode") String refCode,
                                      @Field("Agent") String agent,
                                      @Field("Platform") String platform);

    // user
    @GET("/me")
    Call<UserProfileResult> getUserProfile(@Query("access_token") String token);

    /**
     * gender is a boxed Integer, so null leaves the field out of the body while 0 sends gender=0.
     * The other profile fields are Strings and likewise vanish when null.
     */
    @FormUrlEncoded
    @POST("/user/update")
    Call<ServerResult> updateProfile(@Query("access_token") String token,
                                     @Field("fullname") String fullname,
                                     @Field("gender") Integer gender,
                                     @Field("address") String address,
                                     @Field("phoneNumber") String phone,
                                     @Field("emailUser") String email,
                                     @Field("birthday") String birthday,
                                     @Field("UserAgent") String userAgent,
                                     @Field("channelId") String channelId,
                                     @Field("RefCode") String refCode,
                                     @Field("Agent") String agent,
                                     @Field("Platform") String platform);

    // billing
    @GET("/billing/GetBalance")
    Call<BalanceResult> getBalance(@Query("access_token") String token);

    /**
     * A GET whose only input is the token; a GET carries no form body, so any further input would
     * have to be a query parameter.
     */
    @GET("/billing/GetHistory")
    Call<TransactionHistoryResult> getTransaction(@Query("access_token") String token);

    /**
     * Nineteen form fields follow the token, most of them Strings, so the compiler cannot catch
     * two swapped String arguments. Prices and transdate are sent as text exactly as the caller
     * formats them, and transId as a decimal number, for example transId=1234.
     */
    @FormUrlEncoded
    @POST("/billing/BuyItems")
    Call<BuyItemResult> buyItem(@Query("access_token") String token,
                                @Field("client_id") String clientId,
                                @Field("client_secret") String clientSecret,
                                @Field("itemcode") String itemcode,
                                @Field("itemprice") String itemprice,
                                @Field("accountIP") String accountIP,
                                @Field("description") String description,
                                @Field("transdate") String transdate,
                                @Field("transId") long transId,
                                @Field("UserAgent") String userAgent,
                                @Field("channelId") String channelId,
                                @Field("RefCode") String refCode,
                                @Field("Agent") String agent,
                                @Field("Platform") String platform,
                                @Field("roleid") String roleId,
                                @Field("characterName") String characterName,
                                @Field("serverid") String serverId,
                                @Field("serverName") String serverName,
                                @Field("packetprice") String packetprice,
                                @Field("extradata") String extradata);

    /**
     * Posts to the same path as buyItem, but every field except the credentials comes from args.
     * For example, {itemcode=A1, transId=7} adds itemcode=A1&transId=7 after client_id and
     * client_secret, in the map's iteration order. Retrofit rejects a null map, key or value with
     * an IllegalArgumentException, and a map key equal to client_id sends that field twice.
     */
    @FormUrlEncoded
    @POST("/billing/BuyItems")
    Call<BuyItemResult> buyItemWithMapBody(@Query("access_token") String token,
                                @Field("client_id") String clientId,
                                @Field("client_secret") String clientSecret,
                                @FieldMap Map<String, String> args);

    /**
     * CardType is filled from the int parameter named category, and transId from a long, so both
     * are always sent. The card code and serial go as plain form fields alongside the role, server
     * and tracking fields.
     */
    @FormUrlEncoded
    @POST("/billing/UseCard")
    Call<CardActiveResult> useCard(@Query("access_token") String token,
                                   @Field("client_id") String clientId,
                                   @Field("client_secret") String clientSecret,
                                   @Field("AccountName") String accountName,
                                   @Field("CardCode") String cardCode,
                                   @Field("CardSerial") String serial,
                                   @Field("CardType") int category,
                                   @Field("transId") long transId,
                                   @Field("roleid") String roleid,
                                   @Field("characterName") String characterName, // tên nhân vật
                                   @Field("serverid") String serverid,
                                   @Field("serverName") String serverName,
                                   @Field("packetprice") String packetprice,
                                   @Field("extradata") String extradata,
                                   @Field("UserAgent") String userAgent,
                                   @Field("channelId") String channelId,
                                   @Field("RefCode") String refCode,
                                   @Field("Agent") String agent,
                                   @Field("Platform") String platform);

    /**
     * Takes exactly the same parameters as useCard and differs only in its path, so the server
     * tells the two operations apart by path, not by body.
     */
    @FormUrlEncoded
    @POST("/billing/UseCardAndTopup")
    Call<CardActiveResult> useCardAndTopup(@Query("access_token") String token,
                                   @Field("client_id") String clientId,
                                   @Field("client_secret") String clientSecret,
                                   @Field("AccountName") String accountName,
                                   @Field("CardCode") String cardCode,
                                   @Field("CardSerial") String serial,
                                   @Field("CardType") int category,
                                   @Field("transId") long transId,
                                   @Field("roleid") String roleid,
                                   @Field("characterName") String characterName, // tên nhân vật
                                   @Field("serverid") String serverid,
                                   @Field("serverName") String serverName, // tên máy chủ
                                   @Field("packetprice") String packetprice,
                                   @Field("extradata") String extradata,
                                   @Field("UserAgent") String userAgent,
                                   @Field("channelId") String channelId,
                                   @Field("RefCode") String refCode,
                                   @Field("Agent") String agent,
                                   @Field("Platform") String platform);

    // iap
    @FormUrlEncoded
    @POST("/billing/InputIAP")
    Call<PaymentResult> sendDataInAppPurchase(@Query("access_token") String token,

                                              @Field("client_id") String clientId,
                                              @Field("client_secret") String clientSecret,
                                              @Field("myg_logaction") int myg_logAction,
                                              @Field("AccountName") String accountName,

                                              @Field("IAPType") int iAPType,
                                              @Field("OrderId") String orderId,
                                              @Field("ProductId") String productId,
                                              @Field("PacketName") String packetName,
                                              @Field("PartnerUser") String partnerUser,
                                              @Field("PartnerAmount") String partnerAmount,
                                              @Field("PartnerCurrency") String partnerCurrency,
                                              @Field("PurchaseTime") String purchaseTime,
                                              @Field("iaptoken") String iapToken,

                                              @Field("iapjson") String iapJson,
                                              @Field("iapsignature") String iapsignature,

                                              @Field("roleid") String roleid,
                                              @Field("characterName") String characterName, // tên nhân vật
                                              @Field("serverid") String serverid,
                                              @Field("serverName") String serverName, // tên máy chủ
                                              @Field("packetprice") String packetprice,
                                              @Field("extradata") String extradata,

                                              @Field("UserAgent") String userAgent,
                                              @Field("channelId") String channelId,
                                              @Field("RefCode") String refCode,
                                              @Field("Agent") String agent,
                                              @Field("Platform") String platform);

    /**
     * Amount and Quantity are Strings, so a quantity of 2 must be passed as "2". MoneyPartner is
     * sent as given, and CardType and transId are primitives that are always present.
     */
    @FormUrlEncoded
    @POST("/billing/BuyCard")
    Call<BuyCardResult> buyCard(@Query("access_token") String token,
                                @Field("client_id") String clientId,
                                @Field("client_secret") String clientSecret,
                                @Field("AccountName") String accountName,
                                @Field("MoneyPartner") String moneyPartner,
                                @Field("Amount") String amount, // mệnh giá thẻ
                                @Field("Quantity") String quantity, // số lượng
                                @Field("CardType") int category,
                                @Field("transId") long transId,
                                @Field("roleid") String roleid,
                                @Field("characterName") String characterName, // tên nhân vật
                                @Field("serverid") String serverid,
                                @Field("serverName") String serverName, // tên máy chủ
                                @Field("packetprice") String packetprice,
                                @Field("extradata") String extradata,
                                @Field("UserAgent") String userAgent,
                                @Field("channelId") String channelId,
                                @Field("RefCode") String refCode,
                                @Field("Agent") String agent,
                                @Field("Platform") String platform);
}
