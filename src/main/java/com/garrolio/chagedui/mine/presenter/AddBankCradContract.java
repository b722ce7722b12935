package com.garrolio.chagedui.mine.presenter;

/**
 * Add and update share one argument order, and the view hears only of success.
 */
public interface AddBankCradContract {

    interface View{
        void addBankCardSuccess();

        void updateBankCardSuccess();
    }

    interface Presenter{
        /**
         * The presenter uses the last two arguments as bank_name and sub_bank_id.
         */
        void addBankCard(String real_name,String idcardno,String bank_category_id,String bank_card_no,String bank_branch_name,String bank_branch_id);

        void updateBankCard(String real_name,String idcardno,String bank_category_id,String bank_card_no,String bank_branch_name,String bank_branch_id);
    }
}
