/*
 * Contract for loading banks: the presenter fetches them and the view receives the BankBean list.
 */
package com.garrolio.chagedui.mine.presenter;

import com.garrolio.chagedui.mine.data.BankBean;

import java.util.ArrayList;

public interface BankListContract {

    interface View{
        void getBankListSuccess(ArrayList<BankBean> bankBeans);
    }

    interface Presenter{
        void getBankList();
    }
}
