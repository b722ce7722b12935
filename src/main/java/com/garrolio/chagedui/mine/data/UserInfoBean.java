package com.garrolio.chagedui.mine.data;

/**
 * Response of getUserInfo: the balance in cents, the bound card and the avatar file name.
 */
public class UserInfoBean {
    private int account_balance;
    private String bank_category_id;
    private String bank_card_no;
    private String bank_name;
    private String avatar;

    public int getAccount_balance() {
        return account_balance;
    }

    public String getBank_category_id() {
        return bank_category_id;
    }

    public String getBank_card_no() {
        return bank_card_no;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getAvatar() {
        return avatar;
    }
}
