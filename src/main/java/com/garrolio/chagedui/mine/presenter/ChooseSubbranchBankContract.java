package com.garrolio.chagedui.mine.presenter;

import com.garrolio.chagedui.mine.data.SubBankBean;

import java.util.ArrayList;

public interface ChooseSubbranchBankContract {

    interface View{
        void getSubBankListSuccess(ArrayList<SubBankBean> bankBeanArrayList);
    }

    interface Presenter{
        /**
         * Sub-banks are requested per category_id together with sub_bank_name.
         */
        void getSubBankList(String category_id,String sub_bank_name);
    }
}
