/*
 * Plain data holder for one entry of the earnings list that MineApi.getEarnList returns from
 * /wallet/fee_flows. It carries ids, a creation time, and old, new and total amounts, all as
 * strings, with one getter and setter pair per field and no logic.
 */
package com.garrolio.chagedui.mine.data;

public class Earn  {

    /**
     * 收款用户
     */
    private String receiver_uid;
    /**
     * 创建时间
     */
    private String created_at;
    /**
     * 交易id
     */
    private String flow_id;
    /**
     * 收款金额
     */
    private String rec_new_amount;
    /**
     * 总金额
     */
    private String total_amount;
    /**
     * 订单id
     */
    private String order_id;
    /**
     * 旧金额
     */
    private String rec_old_amount;

    /**
     * Amounts are returned as the stored strings, so callers must parse them before any arithmetic
     * or comparison.
     */
    public String getRec_new_amount() {
        return rec_new_amount;
    }

    public void setRec_new_amount(String rec_new_amount) {
        this.rec_new_amount = rec_new_amount;
    }

    public String getFlow_id() {
        return flow_id;
    }

    public void setFlow_id(String flow_id) {
        this.flow_id = flow_id;
    }

    /**
     * created_at is returned unparsed; any date formatting is left to the caller.
     */
    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getReceiver_uid() {
        return receiver_uid;
    }

    public void setReceiver_uid(String receiver_uid) {
        this.receiver_uid = receiver_uid;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getRec_old_amount() {
        return rec_old_amount;
    }

    public void setRec_old_amount(String rec_old_amount) {
        this.rec_old_amount = rec_old_amount;
    }
}
