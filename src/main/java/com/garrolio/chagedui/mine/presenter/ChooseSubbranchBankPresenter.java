/*
 * Queries the server for sub-bank entries by bank name and sub-branch name, and hands the returned
 * list straight to the view. The request runs on the IO scheduler, is bound to the provider's
 * lifecycle, and delivers its reply on the main thread.
 */
package com.garrolio.chagedui.mine.presenter;

import android.support.annotation.NonNull;

import com.garrolio.chagedui.mine.data.MineApi;
import com.garrolio.chagedui.mine.data.SubBankBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import ubossmerchant.com.baselib.mvp.AbsPresenter;
import ubossmerchant.com.baselib.net.BaseNetBean;
import ubossmerchant.com.baselib.net.RetrofitClient;

public class ChooseSubbranchBankPresenter extends AbsPresenter<ChooseSubbranchBankContract.View> implements ChooseSubbranchBankContract.Presenter {

    public ChooseSubbranchBankPresenter(@NonNull ChooseSubbranchBankContract.View view) {
        super(view);
    }

    @Override
    public void getSubBankList(String bank_name, String subbranch_name) {
        MineApi api = RetrofitClient.getInstance().getRetrofit().create(MineApi.class);
        api.getSubBankList(bank_name,subbranch_name)
                .compose(provider.<BaseNetBean<ArrayList<SubBankBean>>>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<BaseNetBean<ArrayList<SubBankBean>>>() {
                    @Override
                    public void accept(BaseNetBean<ArrayList<SubBankBean>> baseNetBean) throws Exception {
                        if(baseNetBean.isOk()){
                            // The data is passed through unchanged and nothing is cached here, so
                            // every call makes a new request.
                            view.getSubBankListSuccess(baseNetBean.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    // A failed request, like a reply where isOk is false, leaves the view without
                    // any callback.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }
}
