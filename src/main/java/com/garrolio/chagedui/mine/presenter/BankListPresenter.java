/*
 * Fetches the bank list for the view. The request runs on the io scheduler and its result is
 * handled on the main thread. bindToLifecycle, from the inherited provider, ties the subscription
 * to a lifecycle so it is disposed with it.
 */
package com.garrolio.chagedui.mine.presenter;

import android.support.annotation.NonNull;

import com.garrolio.chagedui.mine.data.BankBean;
import com.garrolio.chagedui.mine.data.MineApi;
import com.garrolio.tracer.Tracer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import ubossmerchant.com.baselib.mvp.AbsPresenter;
import ubossmerchant.com.baselib.net.BaseNetBean;
import ubossmerchant.com.baselib.net.RetrofitClient;

/**
 * Loads the banks and passes them to the view.
 */
public class BankListPresenter extends AbsPresenter<BankListContract.View> implements BankListContract.Presenter {

    public BankListPresenter(@NonNull BankListContract.View view) {
        super(view);
    }

    @Override
    public void getBankList() {
        // A new API proxy is built on each call from the shared Retrofit instance.
        MineApi api = RetrofitClient.getInstance().getRetrofit().create(MineApi.class);
        api.getBankList()
                .compose(provider.<BaseNetBean<ArrayList<BankBean>>>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseNetBean<ArrayList<BankBean>>>() {
                    @Override
                    public void accept(BaseNetBean<ArrayList<BankBean>> baseNetBean) throws Exception {
                        // Only an ok response reaches the view; any other response is dropped
                        // without calling the view.
                        if (baseNetBean.isOk()) {
                            view.getBankListSuccess(baseNetBean.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network and parsing errors are only logged; the view gets no callback
                        // for them.
                        Tracer.i("getBankList:" + throwable.toString());
                    }
                });
    }
}
