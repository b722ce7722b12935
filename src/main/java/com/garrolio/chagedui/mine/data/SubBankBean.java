/*
 * Serializable holder for one branch from MineApi.getSubBankList, pairing a branch id string with
 * its display name.
 */
package com.garrolio.chagedui.mine.data;

import java.io.Serializable;

public class SubBankBean implements Serializable {
    /**
     * A fixed serial version keeps serialized instances readable across compatible changes to this
     * class.
     */
    private static final long serialVersionUID = 1L;

    private String subbranch_bid;
    private String sub_bank_name;

    public String getSubbranch_bid() {
        return subbranch_bid;
    }

    public void setSubbranch_bid(String subbranch_bid) {
        this.subbranch_bid = subbranch_bid;
    }

    public String getSub_bank_name() {
        return sub_bank_name;
    }

    public void setSub_bank_name(String sub_bank_name) {
        this.sub_bank_name = sub_bank_name;
    }
}
