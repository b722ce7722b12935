/*
 * Links the payment screen and PayPresenter: the presenter creates a plain, Alipay or Weixin pay
 * order from a CreateOrderBean and checks payment, and the view gets one success callback per step
 * plus a shared failure callback.
 */
package com.garrolio.chagedui.home.presenter;

import com.garrolio.chagedui.home.data.CreateOrderBean;
import com.garrolio.chagedui.home.data.WeixinPayBean;

public interface PayContract {
    interface View {
        void createOrderSuccess();

        void createAlipayOrderSuccess(String orderString);

        void checkAlipayOrderSuccess();

        /**
         * PayPresenter calls this for both server refusals and network errors, and only from the
         * Alipay and Weixin create steps.
         */
        void createOrderFail(String msg);

        void createWeixinpayOrderSuccess(WeixinPayBean payBean);

        void checkWeixinpayOrderSuccess();

    }
    interface Presenter {

        void createOrder(CreateOrderBean bean);

        void createAlipayOrder(CreateOrderBean bean);

        void checkAlipayOrder(String result,String sign);

        void createWeixinpayOrder(CreateOrderBean bean);

        void checkWeixinpayOrder(String oid);

    }
}
