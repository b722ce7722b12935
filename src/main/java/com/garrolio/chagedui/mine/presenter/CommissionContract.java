/*
 * Declares two separate fetches, user info and rates, whose success callbacks carry no data.
 */
package com.garrolio.chagedui.mine.presenter;

public interface CommissionContract {

    interface View{
        void getUserInfoSuccess();

        void getRatesSuccess();
    }

    interface Presenter{
        void getUserInfo();

        void getRates();
    }
}
