/*
 * Loads Earn records page by page into a PageArrayList that the fragment's list view also holds.
 * nextPage requests the page number the list reports and appends the reply to it. reloadList
 * cleans the list first and then requests again. The view is never called back, so all results
 * reach it through the shared list.
 */
package com.garrolio.chagedui.mine.presenter;

import android.support.annotation.NonNull;

import com.garrolio.chagedui.mine.data.Earn;
import com.garrolio.chagedui.mine.data.MineApi;
import com.garrolio.chagedui.utils.PageArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import ubossmerchant.com.baselib.mvp.AbsPresenter;
import ubossmerchant.com.baselib.net.BaseNetBean;
import ubossmerchant.com.baselib.net.RetrofitClient;

public class EarnContractPresenter extends AbsPresenter<EarnContract.View> implements EarnContract.ContractPresenter {

    /**
     * Constructed with 10. This same object is returned by getPageArrayList and given to the list
     * view, so the presenter and the view share it.
     */
    PageArrayList<Earn> earns = new PageArrayList<Earn>(10);

    public EarnContractPresenter(@NonNull EarnContract.View view) {
        super(view);
    }

    private void getEarnList(int page){
        MineApi api = RetrofitClient.getInstance().getRetrofit().create(MineApi.class);
        api.getEarnList(page)
                .compose(provider.<BaseNetBean<ArrayList<Earn>>>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseNetBean<ArrayList<Earn>>>() {
                    @Override
                    public void accept(BaseNetBean<ArrayList<Earn>> baseNetBean) throws Exception {
                        if(baseNetBean.isOk()){
                            ArrayList<Earn> list = baseNetBean.getData();
                            // Items are appended rather than replacing the contents, so pages
                            // build up until reloadList cleans the list.
                            earns.addAll(list);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Failures leave the list as it was, and the view is not told.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @Override
    public void nextPage() {
        getEarnList(earns.getPage());
    }

    @Override
    public void reloadList() {
        // clean() runs before nextPage, so the request uses the page number the list reports after
        // clearing, and the reply fills an emptied list.
        earns.clean();
        nextPage();
    }

    @Override
    public PageArrayList getPageArrayList() {
        return earns;
    }
}
