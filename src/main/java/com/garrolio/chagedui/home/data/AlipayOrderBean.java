/*
 * Holds the order_string from an Alipay order-creation response, which PayPresenter hands to the
 * view.
 */
package com.garrolio.chagedui.home.data;

public class AlipayOrderBean {
    public String order_string;
}
