/*
 * Loads the withdrawal history page by page into one PageArrayList that the view obtains through
 * getPageArrayList. nextPage asks the server for the page number the list reports, and each ok
 * response is appended to that list on the main thread. reloadList cleans the list and then
 * fetches again.
 */
package com.garrolio.chagedui.mine.presenter;

import android.support.annotation.NonNull;

import com.garrolio.chagedui.mine.data.MineApi;
import com.garrolio.chagedui.mine.data.WithdrawListBean;
import com.garrolio.chagedui.utils.PageArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import ubossmerchant.com.baselib.mvp.AbsPresenter;
import ubossmerchant.com.baselib.net.BaseNetBean;
import ubossmerchant.com.baselib.net.RetrofitClient;

public class WithdrawListContractPresenter extends AbsPresenter<WithdrawListContract.View> implements WithdrawListContract.ContractPresenter{

    /**
     * The same instance is handed to the view and filled in place, so the view reads new rows from
     * it rather than from a callback.
     */
    PageArrayList<WithdrawListBean> withdrawList = new PageArrayList<>(10);
    public WithdrawListContractPresenter(@NonNull WithdrawListContract.View view) {
        super(view);

    }

    private void getWithdrawList(int page) {
        MineApi api = RetrofitClient.getInstance().getRetrofit().create(MineApi.class);
        api.getWithdrawList(page).compose(provider.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseNetBean<ArrayList<WithdrawListBean>>>() {
                    @Override
                    public void accept(BaseNetBean<ArrayList<WithdrawListBean>> baseNetBean) throws Exception {
                        // Responses that are not ok, and network errors, leave the list as it was
                        // and notify nobody.
                        if (baseNetBean.isOk()) {
                            ArrayList<WithdrawListBean> list = baseNetBean.getData();
                            withdrawList.addAll(list);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }


    @Override
    public void nextPage() {
        getWithdrawList(withdrawList.getPage());
    }

    @Override
    public void reloadList() {
        // The clean runs before nextPage so the page number is read from the list only after it
        // has been emptied.
        withdrawList.clean();
        nextPage();
    }

    @Override
    public PageArrayList getPageArrayList() {
        return withdrawList;
    }
}
