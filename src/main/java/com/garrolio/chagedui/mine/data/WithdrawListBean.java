/*
 * Data holder for one record of the withdrawal history that MineApi.getWithdrawList returns from
 * /wallet/withdraw_history, with one getter and setter pair per field and no logic.
 */
package com.garrolio.chagedui.mine.data;

public class WithdrawListBean {

    /**
     * Every field, balances and amounts included, is a string; parse the values before subtracting
     * or comparing them, such as old_balance against new_balance.
     */
    private String new_balance;
    private String old_balance;
    private String created_at;
    private String rate;
    /**
     * transact_state is stored as a raw string; turning it into a status label is left to the
     * caller.
     */
    private String transact_state;
    private String create_uid;
    /**
     * brokerage and fee share their names with the two form fields sent by MineApi.withdraw.
     */
    private String brokerage;
    private String fee;
    private String transact_id;

    public String getNew_balance() {
        return new_balance;
    }

    public void setNew_balance(String new_balance) {
        this.new_balance = new_balance;
    }

    public String getOld_balance() {
        return old_balance;
    }

    public void setOld_balance(String old_balance) {
        this.old_balance = old_balance;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getTransact_state() {
        return transact_state;
    }

    public void setTransact_state(String transact_state) {
        this.transact_state = transact_state;
    }

    public String getCreate_uid() {
        return create_uid;
    }

    public void setCreate_uid(String create_uid) {
        this.create_uid = create_uid;
    }

    public String getBrokerage() {
        return brokerage;
    }

    public void setBrokerage(String brokerage) {
        this.brokerage = brokerage;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getTransact_id() {
        return transact_id;
    }

    public void setTransact_id(String transact_id) {
        this.transact_id = transact_id;
    }
}
