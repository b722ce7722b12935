/*
 * Pairs presenter calls with view callbacks: Query leads to updateMarkerList, receiveOrder and
 * cancelOrder lead to their success methods, and isLogin answers directly.
 */
package com.garrolio.chagedui.map.presenter;

import com.garrolio.bean.Order;

import java.util.ArrayList;

public interface MapContract {

    interface Presenter {
        void Query(String longitude, String latitude);
        void receiveOrder(String oid);
        void cancelOrder(String oid);
        boolean isLogin();
    }

    interface View {
        void updateMarkerList(ArrayList<Order> orders);
        void receiveOrderSuccess();
        void cancelOrderSuccess();
    }
}
