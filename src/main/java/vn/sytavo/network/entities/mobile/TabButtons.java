/*
 * Groups the five user page tabs under btn_user, btn_inbox, btn_transaction, btn_cs and btn_game.
 * Getters return each tab as parsed, so a caller must test for null before calling isEnabled or
 * getBtnUrl on it.
 */
package vn.sytavo.network.entities.mobile;

import com.google.gson.annotations.SerializedName;

/**
 * The tabs of the user page; a tab missing from the config is null.
 */
public class TabButtons {

    @SerializedName("btn_user")
    private TabButton btnUser;

    @SerializedName("btn_inbox")
    private TabButton btnInbox;

    @SerializedName("btn_transaction")
    private TabButton btnTransaction;

    @SerializedName("btn_cs")
    private TabButton btnCs;

    @SerializedName("btn_game")
    private TabButton btnGame;

    public TabButton getBtnUser() {
        return btnUser;
    }

    public TabButton getBtnInbox() {
        return btnInbox;
    }

    public TabButton getBtnTransaction() {
        return btnTransaction;
    }

    public TabButton getBtnCs() {
        return btnCs;
    }

    public TabButton getBtnGame() {
        return btnGame;
    }
}
