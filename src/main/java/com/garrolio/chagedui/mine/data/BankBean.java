package com.garrolio.chagedui.mine.data;

import java.io.Serializable;

/**
 * One bank of getBankList. Serializable, so it goes into a Bundle.
 */
public class BankBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String bid;
    private String bname;

    public String getBid() {
        return bid;
    }

    public String getBname() {
        return bname;
    }
}
