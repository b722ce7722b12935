package com.garrolio.chat;

/**
 * The JSON extra of an order push (a system message): the order and its new state.
 */
public class PushBean {
    private int state;
    private String order_id;

    public int getState() {
        return state;
    }

    public String getOrder_id() {
        return order_id;
    }
}
