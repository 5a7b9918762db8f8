/*
 * Plain record of one purchase report: the constructor copies its 24 arguments into the fields one
 * to one, each getter returns its field, and there are no setters, so a stored entry changes only
 * by building a new one. Gson maps it by field, so the field names, not the getters, decide the
 * keys in the saved JSON.
 */
package vn.sytavo.gamesdk.entities;

/**
 * An in-app purchase report the server did not take, kept (as Gson JSON) to be sent again.
 * The field names are the JSON keys.
 */
public class IapProductCache {
    /**
     * action and iap_type are the only ints; every other value, amounts, prices and times
     * included, is kept as the text passed in.
     */
    private int action;
    private String account_name;
    private int iap_type;
    private String order_id;
    private String product_id;
    private String packet_name;
    private String partner_user;
    /**
     * Amount and currency stay strings, so no parsing or rounding happens here.
     */
    private String partner_amount;
    private String partner_currency;
    private String purchase_time;
    /**
     * These three are stored exactly as given and go out again unchanged on a resend.
     */
    private String purchase_token;
    private String purchase_original_json;
    private String purchase_signature;
    private String role_id;
    private String character_name;
    private String server_id;
    private String server_name;
    private String packet_price;
    private String extra_data;
    /**
     * Five fields named like CampainSetup's five getters; the values passed when the entry was
     * built are what a resend carries, even if the prefs change later.
     */
    private String user_agent;
    private String channel_id;
    private String ref_code;
    private String agent;
    private String platform;

    /**
     * Twenty-two of the arguments are Strings in a fixed order, so swapping two of them still
     * compiles; only action and iapType, first and third, are checked by type.
     */
    public IapProductCache(int action, String accountName, int iapType, String orderId,
                           String productId, String packetName, String partnerUser, String partnerAmount,
                           String partnerCurrency, String purchaseTime, String purchaseToken, String purchaseOriginalJson,
                           String purchaseSignature, String roleId, String characterName, String serverId,
                           String serverName, String packetPrice, String extraData, String userAgent,
                           String channelId, String refCode, String agent, String platform) {
        this.action = action;
        this.account_name = accountName;
        this.iap_type = iapType;
        this.order_id = orderId;
        this.product_id = productId;
        this.packet_name = packetName;
        this.partner_user = partnerUser;
        this.partner_amount = partnerAmount;
        this.partner_currency = partnerCurrency;
        this.purchase_time = purchaseTime;
        this.purchase_token = purchaseToken;
        this.purchase_original_json = purchaseOriginalJson;
        this.purchase_signature = purchaseSignature;
        this.role_id = roleId;
        this.character_name = characterName;
        this.server_id = serverId;
        this.server_name = serverName;
        this.packet_price = packetPrice;
        this.extra_data = extraData;
        this.user_agent = userAgent;
        this.channel_id = channelId;
        this.ref_code = refCode;
        this.agent = agent;
        this.platform = platform;
    }

    public int getAction() {
        return action;
    }

    /**
     * Getters keep the underscored field names; Gson does not use them and reads the fields
     * directly.
     */
    public String getAccount_name() {
        return account_name;
    }

    public int getIap_type() {
        return iap_type;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getPacket_name() {
        return packet_name;
    }

    public String getPartner_user() {
        return partner_user;
    }

    public String getPartner_amount() {
        return partner_amount;
    }

    public String getPartner_currency() {
        return partner_currency;
    }

    public String getPurchase_time() {
        return purchase_time;
    }

    public String getPurchase_token() {
        return purchase_token;
    }

    public String getPurchase_original_json() {
        return purchase_original_json;
    }

    public String getPurchase_signature() {
        return purchase_signature;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getCharacter_name() {
        return character_name;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public String getPacket_price() {
        return packet_price;
    }

    public String getExtra_data() {
        return extra_data;
    }

    public String getUser_agent() {
        return user_agent;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getRef_code() {
        return ref_code;
    }

    public String getAgent() {
        return agent;
    }

    public String getPlatform() {
        return platform;
    }
}
