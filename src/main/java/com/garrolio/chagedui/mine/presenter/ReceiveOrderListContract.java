/*
 * Contract for received orders: paging from PageListContractPresenter, plus confirming a single
 * Order with a success callback.
 */
package com.garrolio.chagedui.mine.presenter;

import com.garrolio.bean.Order;
import com.garrolio.chagedui.utils.PageListContractPresenter;

public interface ReceiveOrderListContract {

    interface View{
        void confirmOrderSuccess();

    }

    interface Presenter extends PageListContractPresenter {

        void confirmOrder(Order o);
    }
}
