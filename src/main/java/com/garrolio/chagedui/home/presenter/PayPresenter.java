/*
 * Sends order and payment requests to OrderApi and reports the results to PayContract.View on the
 * main thread. Each method builds an OrderApi from RetrofitClient, runs the call on the io
 * scheduler, ties it to the presenter's lifecycle provider and checks isOk. The create methods
 * pass the seven CreateOrderBean fields in OrderApi's parameter order. The check methods take an
 * order id or an app pay response string from the caller and report only success. Only the Alipay
 * and Weixin create calls report failures, through createOrderFail.
 */
package com.garrolio.chagedui.home.presenter;

import android.support.annotation.NonNull;

import com.garrolio.chagedui.home.data.AlipayOrderBean;
import com.garrolio.chagedui.home.data.CreateOrderBean;
import com.garrolio.chagedui.home.data.OrderApi;
import com.garrolio.chagedui.home.data.WeixinPayBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import ubossmerchant.com.baselib.mvp.AbsPresenter;
import ubossmerchant.com.baselib.net.BaseNetBean;
import ubossmerchant.com.baselib.net.RetrofitClient;

public class PayPresenter extends AbsPresenter<PayContract.View> implements PayContract.Presenter {

    public PayPresenter(@NonNull PayContract.View view) {
        super(view);
    }


    @Override
    public void createOrder(CreateOrderBean bean) {
        OrderApi api = RetrofitClient.getInstance().getRetrofit().create(OrderApi.class);
        // The argument order must match OrderApi: store name, time, people, lon, lat, sum, ps.
        api.createOrder(bean.storeName,bean.time,bean.peopleNumber,bean.lon,bean.lat,bean.sum,bean.ps)
                .compose(provider.<BaseNetBean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseNetBean>() {
                    @Override
                    public void accept(BaseNetBean baseNetBean) throws Exception {
                        // A non-OK response produces no callback, so the view hears only of
                        // success.
                        if (baseNetBean.isOk()) {
                            view.createOrderSuccess();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Network errors are dropped here, and in the payment checks, so the view gets
                    // no callback for them.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @Override
    public void createAlipayOrder(CreateOrderBean bean) {
        OrderApi api = RetrofitClient.getInstance().getRetrofit().create(OrderApi.class);
        api.createAlipayOrder(bean.storeName,bean.time,bean.peopleNumber,bean.lon,bean.lat,bean.sum,bean.ps)
                .compose(provider.<BaseNetBean<AlipayOrderBean>>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseNetBean<AlipayOrderBean>>() {
                    @Override
                    public void accept(BaseNetBean<AlipayOrderBean> baseNetBean) throws Exception {
                        if (baseNetBean.isOk()) {
                            // Only order_string from the response data is passed on.
                            view.createAlipayOrderSuccess(baseNetBean.getData().order_string);
                        } else {
                            // The server's message goes to the same failure callback that the
                            // network-error branch below feeds with the exception message.
                            view.createOrderFail(baseNetBean.getMessage());
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.createOrderFail(throwable.getMessage());
                    }
                });
    }

    @Override
    public void checkAlipayOrder(String app_pay_response, String sign) {
        OrderApi api = RetrofitClient.getInstance().getRetrofit().create(OrderApi.class);
        // app_pay_response is posted under the form field of the same name; success is judged by
        // isOk alone.
        api.checkAlipayOrder(app_pay_response)
                .compose(provider.<BaseNetBean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseNetBean>() {
                    @Override
                    public void accept(BaseNetBean baseNetBean) throws Exception {
                        if (baseNetBean.isOk()) {
                            view.checkAlipayOrderSuccess();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @Override
    public void createWeixinpayOrder(CreateOrderBean bean) {
        OrderApi api = RetrofitClient.getInstance().getRetrofit().create(OrderApi.class);
        api.createWeixinpayOrder(bean.storeName,bean.time,bean.peopleNumber,bean.lon,bean.lat,bean.sum,bean.ps)
                .compose(provider.<BaseNetBean<WeixinPayBean>>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseNetBean<WeixinPayBean>>() {
                    @Override
                    public void accept(BaseNetBean<WeixinPayBean> baseNetBean) throws Exception {
                        if (baseNetBean.isOk()) {
                            // The bean is passed on as received; its package_value holds the JSON
                            // package key.
                            view.createWeixinpayOrderSuccess(baseNetBean.getData());
                        } else {
                            view.createOrderFail(baseNetBean.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.createOrderFail(throwable.getMessage());
                    }
                });
    }

    @Override
    public void checkWeixinpayOrder(String oid) {
        OrderApi api = RetrofitClient.getInstance().getRetrofit().create(OrderApi.class);
        // oid is posted as order_id, and success is judged by isOk.
        api.checkWeixinpayOrder(oid)
                .compose(provider.<BaseNetBean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseNetBean>() {
                    @Override
                    public void accept(BaseNetBean baseNetBean) throws Exception {
                        if (baseNetBean.isOk()) {
                            view.checkWeixinpayOrderSuccess();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }
}
