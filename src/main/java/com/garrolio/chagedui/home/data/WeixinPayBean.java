/*
 * Weixin pay parameters returned when an order is created; PayPresenter hands the object to the
 * view unchanged.
 */
package com.garrolio.chagedui.home.data;

import com.google.gson.annotations.SerializedName;

public class WeixinPayBean {
    public String appid;
    public String noncestr;
    /**
     * package is a Java keyword, so the JSON key package maps to package_value.
     */
    @SerializedName("package")
    public String package_value;
    public String partnerid;
    public String prepayid;
    public String timestamp;
    public String sign;
    public String out_trade_no;
}
