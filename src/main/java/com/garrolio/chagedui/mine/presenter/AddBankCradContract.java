/*
 * Pairs the bank card form with its presenter: the presenter takes six card fields to add or
 * update a card, and the view is told only on success.
 */
package com.garrolio.chagedui.mine.presenter;

public interface AddBankCradContract {

    interface View{
        void addBankCardSuccess();

        void updateBankCardSuccess();
    }

    interface Presenter{
        void addBankCard(String real_name,String idcardno,String bank_category_id,String bank_card_no,String bank_name,String sub_bank_id);

        void updateBankCard(String real_name,String idcardno,String bank_category_id,String bank_card_no,String bank_name,String sub_bank_id);
    }
}
