/*
 * Login response fields that HomePresenter copies into AccountInfo; an empty nickname makes it ask
 * for profile details.
 */
package com.garrolio.chagedui.home.data;

public class LoginBean {
    public String uid;
    public String nickname;
    public String sex;
    public String avatar;
    public String token;
    public String account_balance;
    public String real_name;
    public String idcardno;
}
