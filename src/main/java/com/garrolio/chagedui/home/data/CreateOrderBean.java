/*
 * Serializable order inputs that PayPresenter sends to OrderApi as form fields; every value is a
 * string and ps is sent as mark.
 */
package com.garrolio.chagedui.home.data;

import java.io.Serializable;

public class CreateOrderBean implements Serializable{
    private static final long serialVersionUID = 1L;
    public String storeName;
    public String time;
    public String peopleNumber;
    public String lon;
    public String lat;
    public String sum;
    public String ps;
    public String payType;
}
