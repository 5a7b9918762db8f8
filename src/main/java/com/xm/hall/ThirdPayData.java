package com.xm.hall;

/**
 * The order ThirdSDKUtils.pay fills and VnSdkPlugin reads. Shared and overwritten by each pay.
 */
public class ThirdPayData {

    public static ThirdPayData mThirdPayData = new ThirdPayData();

    private int luaFunc = 0;
    private String price = "";
    private String orderid = "";

    public int getLuaFunc() {
        return luaFunc;
    }

    public void setLuaFunc(int luaFunc) {
        this.luaFunc = luaFunc;
    }

    /** pay sets the app and product names; nothing reads them. */
    public void setAppName(String appName) {
    }

    public void setProductName(String productName) {
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
