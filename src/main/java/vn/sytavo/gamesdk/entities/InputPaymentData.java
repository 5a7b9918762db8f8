package vn.sytavo.gamesdk.entities;

/**
 * The game's order data for a payment. Getters return "" for unset strings.
 */
public class InputPaymentData {
    private String roleId;
    private String characterName;
    private String serverId;
    private String serverName;
    /** The myG product id of the package to buy. */
    private String packetPrice;
    private String extraData;
    /** true: only the in-app purchase form, never the server's payment page. */
    private boolean showOnlyIAP;

    public InputPaymentData(String roleId, String characterName, String serverId, String serverName,
                            String packetPrice, String extraData, boolean showOnlyIAP) {
        this.roleId = roleId;
        this.characterName = characterName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.packetPrice = packetPrice;
        this.extraData = extraData;
        this.showOnlyIAP = showOnlyIAP;
    }

    public String getRoleId() {
        return roleId == null ? "" : roleId.trim();
    }

    public String getCharacterName() {
        return characterName == null ? "" : characterName.trim();
    }

    public String getServerId() {
        return serverId == null ? "" : serverId.trim();
    }

    public String getServerName() {
        return serverName == null ? "" : serverName.trim();
    }

    public String getPacketPrice() {
        return packetPrice == null ? "" : packetPrice.trim();
    }

    public String getExtraData() {
        return extraData == null ? "" : extraData.trim();
    }

    public boolean isShowOnlyIAP() {
        return showOnlyIAP;
    }
}
