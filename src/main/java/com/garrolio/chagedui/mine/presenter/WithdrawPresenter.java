/*
 * Submits a withdrawal of the given brokerage and fee through MineApi off the main thread and
 * reports back on the main thread. Each outcome ends in one view callback: withdrawSuccess for an
 * ok response, withdrawFail with the server message otherwise, and withdrawFail with the exception
 * message when the request itself fails.
 */
package com.garrolio.chagedui.mine.presenter;

import android.support.annotation.NonNull;

import com.garrolio.chagedui.mine.data.MineApi;
import com.garrolio.tracer.Tracer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import ubossmerchant.com.baselib.mvp.AbsPresenter;
import ubossmerchant.com.baselib.net.BaseNetBean;
import ubossmerchant.com.baselib.net.RetrofitClient;

public class WithdrawPresenter extends AbsPresenter<WithdrawContract.View> implements WithdrawContract.Presenter {
    public WithdrawPresenter(@NonNull WithdrawContract.View view) {
        super(view);
    }

    @Override
    public void withdraw(String brokerage, String fee) {
        Tracer.i("fee:"+fee);
        MineApi api = RetrofitClient.getInstance().getRetrofit().create(MineApi.class);
        // Binding to the provider's lifecycle ends the subscription along with it, in which case
        // neither callback runs.
        api.withdraw(brokerage, fee).compose(provider.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseNetBean>() {
                    @Override
                    public void accept(BaseNetBean baseNetBean) throws Exception {
                        if (baseNetBean.isOk()){
                            view.withdrawSuccess();
                        }else view.withdrawFail(baseNetBean.getMessage());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Throwable.getMessage() can be null, so the view may receive a null error
                        // string.
                        view.withdrawFail(throwable.getMessage());
                    }
                });

    }
}
