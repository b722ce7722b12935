package com.garrolio.manager;

import android.content.Context;
import android.content.SharedPreferences;

import org.greenrobot.eventbus.EventBus;

import java.util.HashSet;
import java.util.Set;

/**
 * Unread marks of orders: ids of the user's own orders and of the orders the user took that have
 * news. Kept in SharedPreferences so they survive a restart; each change posts UnreadMessageChange.
 */
public class UnreadMessageManager {

    private static volatile UnreadMessageManager singleton;

    private static final String SP_NAME = "UnreadMessage";
    private static final String KEY_MY_ORDERS = "my_orders";
    private static final String KEY_RECEIVE_ORDERS = "receive_orders";

    private SharedPreferences sp;

    private UnreadMessageManager() {

    }

    public static UnreadMessageManager getInstance() {
        if (singleton == null) {
            synchronized (UnreadMessageManager.class) {
                if (singleton == null) {
                    singleton = new UnreadMessageManager();
                }
            }
        }
        return singleton;
    }

    public void init(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Logout: the marks were the leaving account's, so both sets go.
     */
    public void deInit() {
        sp.edit().clear().apply();
        EventBus.getDefault().post(new UnreadMessageChange());
    }

    public void addMyOrder(String oid) {
        change(KEY_MY_ORDERS, oid, true);
    }

    public void addReceiveOrder(String oid) {
        change(KEY_RECEIVE_ORDERS, oid, true);
    }

    public void removeMyOrder(String oid) {
        change(KEY_MY_ORDERS, oid, false);
    }

    public void removeReceiveOrder(String oid) {
        change(KEY_RECEIVE_ORDERS, oid, false);
    }

    public boolean isUnreadMyOrder(String oid) {
        return get(KEY_MY_ORDERS).contains(oid);
    }

    public boolean isUnreadReceiveOrder(String oid) {
        return get(KEY_RECEIVE_ORDERS).contains(oid);
    }

    public boolean isUnreadMyOrders() {
        return !get(KEY_MY_ORDERS).isEmpty();
    }

    public boolean isUnreadReceiveOrders() {
        return !get(KEY_RECEIVE_ORDERS).isEmpty();
    }

    private Set<String> get(String key) {
        return sp.getStringSet(key, new HashSet<String>());
    }

    private synchronized void change(String key, String oid, boolean add) {
        // The set SharedPreferences returns must not be modified, so a copy is written back.
        Set<String> oids = new HashSet<>(get(key));
        if (add) {
            oids.add(oid);
        } else {
            oids.remove(oid);
        }
        sp.edit().putStringSet(key, oids).apply();
        EventBus.getDefault().post(new UnreadMessageChange());
    }
}
