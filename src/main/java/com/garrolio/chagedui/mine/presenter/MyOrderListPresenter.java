/*
 * Pages through the user's orders and lets the user cancel or finish one. The orders live in a
 * PageArrayList shared with the list view through getPageArrayList, and paging appends server
 * pages to it. After the server confirms a cancel or finish, the matching local order's state is
 * changed and update() is called on the list. Only those two actions call the view back; loaded
 * pages appear solely through the shared list.
 */
package com.garrolio.chagedui.mine.presenter;

import android.support.annotation.NonNull;

import com.garrolio.bean.Order;
import com.garrolio.chagedui.mine.data.MineApi;
import com.garrolio.chagedui.utils.PageArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import ubossmerchant.com.baselib.mvp.AbsPresenter;
import ubossmerchant.com.baselib.net.BaseNetBean;
import ubossmerchant.com.baselib.net.RetrofitClient;

public class MyOrderListPresenter extends AbsPresenter<MyOrderListContract.View> implements MyOrderListContract.Presenter {

    /**
     * Constructed with 10. It is emptied only by reloadList's clean() call and otherwise grows
     * with each page.
     */
    PageArrayList<Order> orders = new PageArrayList<Order>(10);

    public MyOrderListPresenter(@NonNull MyOrderListContract.View view) {
        super(view);
    }

    /**
     * This is public but not part of the contract; nextPage is the route that supplies the page
     * number from the list.
     */
    public void getMyOrderList(int page_num){
        MineApi api = RetrofitClient.getInstance().getRetrofit().create(MineApi.class);
        api.getMyOrderList(page_num).compose(provider.<BaseNetBean<ArrayList<Order>>>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseNetBean<ArrayList<Order>>>() {
                    @Override
                    public void accept(BaseNetBean<ArrayList<Order>> baseNetBean) throws Exception {
                        if(baseNetBean.isOk()){
                            ArrayList<Order> list = baseNetBean.getData();
                            // Each successful page is appended, so the list accumulates pages in
                            // the order their replies arrive.
                            orders.addAll(list);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @Override
    public void cancelOrder(Order o) {
        MineApi api = RetrofitClient.getInstance().getRetrofit().create(MineApi.class);
        // Only o.oid is sent. The Order object itself is captured by the callback so the local
        // entry can be found once the reply arrives.
        api.cancelOrder(o.oid).compose(provider.<BaseNetBean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseNetBean>() {
                    @Override
                    public void accept(BaseNetBean baseNetBean) throws Exception {
                        if (baseNetBean.isOk()) {
                            // The local entry, found with orders.get(o), gets state "4" without
                            // refetching the list. update() then runs before the view is told.
                            orders.get(o).state = "4";
                            orders.update();
                            view.cancelOrderSuccess();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // A failed cancel leaves the local order's state unchanged, and the view is
                    // not told.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @Override
    public void finshedOrder(Order o) {
        MineApi api = RetrofitClient.getInstance().getRetrofit().create(MineApi.class);
        api.finshedOrder(o.oid).compose(provider.<BaseNetBean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseNetBean>() {
                    @Override
                    public void accept(BaseNetBean baseNetBean) throws Exception {
                        if (baseNetBean.isOk()) {
                            // Same as the cancel path, but the local entry gets state "3".
                            orders.get(o).state = "3";
                            orders.update();
                            view.finshedOrderSuccess();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // A failed finish leaves the local state as it was and produces no view
                    // callback.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @Override
    public PageArrayList getPageArrayList() {
        return orders;
    }

    @Override
    public void nextPage() {
        getMyOrderList(orders.getPage());
    }

    @Override
    public void reloadList() {
        // clean() comes first, so nextPage asks for the page the list reports after clearing, and
        // the reply refills an empty list.
        orders.clean();
        nextPage();
    }
}
