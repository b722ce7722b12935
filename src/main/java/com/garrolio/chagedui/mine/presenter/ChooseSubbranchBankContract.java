/*
 * Contract for finding sub-banks: the presenter takes a bank name and a sub-branch name, and the
 * view receives the resulting SubBankBean list.
 */
package com.garrolio.chagedui.mine.presenter;

import com.garrolio.chagedui.mine.data.SubBankBean;

import java.util.ArrayList;

public interface ChooseSubbranchBankContract {

    interface View{
        void getSubBankListSuccess(ArrayList<SubBankBean> bankBeanArrayList);
    }

    interface Presenter{
        /**
         * Sub-banks are requested per bank_name together with subbranch_name.
         */
        void getSubBankList(String bank_name,String subbranch_name);
    }
}
