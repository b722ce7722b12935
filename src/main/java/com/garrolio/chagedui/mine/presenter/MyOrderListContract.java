/*
 * Contract for the user's orders: paging from PageListContractPresenter, plus cancelling or
 * finishing a single Order, each with its own success callback.
 */
package com.garrolio.chagedui.mine.presenter;

import com.garrolio.bean.Order;
import com.garrolio.chagedui.utils.PageListContractPresenter;

public interface MyOrderListContract {

    interface View{

        void cancelOrderSuccess();

        void finshedOrderSuccess();
    }

    interface Presenter extends PageListContractPresenter{
        void cancelOrder(Order o);

        void finshedOrder(Order o);
    }
}
