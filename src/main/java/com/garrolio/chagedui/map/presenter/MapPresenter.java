/*
 * Serves MapContract by sending each request through a new MapApi from the shared RetrofitClient
 * and calling the view only when the server's answer isOk. Every request runs on the io scheduler,
 * is delivered on the main thread and is bound to the provider's lifecycle. Failures and non-OK
 * answers leave the view untouched: Query logs the error, while receiveOrder and cancelOrder drop
 * it. isLogin also acts as a prompt, posting LoginTips when the account is not logged in.
 */
package com.garrolio.chagedui.map.presenter;

import android.support.annotation.NonNull;

import com.garrolio.account.AccountManager;
import com.garrolio.bean.Order;
import com.garrolio.chagedui.home.data.LoginTips;
import com.garrolio.chagedui.map.data.MapApi;
import com.garrolio.tracer.Tracer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import ubossmerchant.com.baselib.mvp.AbsPresenter;
import ubossmerchant.com.baselib.net.BaseNetBean;
import ubossmerchant.com.baselib.net.RetrofitClient;

public class MapPresenter extends AbsPresenter<MapContract.View> implements MapContract.Presenter {
    public MapPresenter(@NonNull MapContract.View view) {
        super(view);
    }
    @Override
    public void Query(String longitude, String latitude) {
        MapApi api = RetrofitClient.getInstance().getRetrofit().create(MapApi.class);
        api.search(longitude, latitude)
                .compose(provider.<BaseNetBean<ArrayList<Order>>>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseNetBean<ArrayList<Order>>>() {
                    @Override
                    public void accept(BaseNetBean<ArrayList<Order>> baseNetBean) throws Exception {
                        if (baseNetBean.isOk()) {
                            // The data list is handed over as is; a non-OK answer produces no
                            // callback at all.
                            view.updateMarkerList(baseNetBean.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Tracer.i("accept：" + throwable.toString());
                    }
                });
    }

    @Override
    public void receiveOrder(String oid) {
        MapApi api = RetrofitClient.getInstance().getRetrofit().create(MapApi.class);
        api.receiveOrder(oid)
                .compose(provider.<BaseNetBean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseNetBean>() {
                    @Override
                    public void accept(BaseNetBean baseNetBean) throws Exception {
                        if (baseNetBean.isOk()) {
                            view.receiveOrderSuccess();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors are dropped here, so a failed request gives the view no call.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @Override
    public void cancelOrder(String oid) {
        MapApi api = RetrofitClient.getInstance().getRetrofit().create(MapApi.class);
        api.cancelOrder(oid)
                .compose(provider.<BaseNetBean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseNetBean>() {
                    @Override
                    public void accept(BaseNetBean baseNetBean) throws Exception {
                        if (baseNetBean.isOk()) {
                            view.cancelOrderSuccess();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @Override
    public boolean isLogin() {
        // Before false is returned, LoginTips has already been posted to the default EventBus.
        if (AccountManager.getInstance().isLogin()) {
            return true;
        } else {
            EventBus.getDefault().post(new LoginTips());
            return false;
        }
    }

}
