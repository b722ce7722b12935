/*
 * Data holder for the /wallet/rates response read by MineApi.getRates, keeping max_profit,
 * regular_value and rate as strings, with plain getters and setters and no validation.
 */
package com.garrolio.chagedui.mine.data;

public class RatesBean {
    private String max_profit;

    private String regular_value;
    private String rate;

    public String getRegular_value() {
        return regular_value;
    }

    public void setRegular_value(String regular_value) {
        this.regular_value = regular_value;
    }

    public String getMax_profit() {
        return max_profit;
    }

    public void setMax_profit(String max_profit) {
        this.max_profit = max_profit;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
