/*
 * Pages through received orders and confirms them. It uses the same shared-PageArrayList pattern
 * as the other list presenters. nextPage appends the next server page, and reloadList cleans the
 * list and then requests again. confirmOrder sets the local order's state to "2" and calls
 * update() once the server reports success, and only then tells the view.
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

public class ReceiveOrderListPresenter extends AbsPresenter<ReceiveOrderListContract.View> implements ReceiveOrderListContract.Presenter {

    /**
     * Constructed with 10. It is shared with the list view through getPageArrayList and is emptied
     * only in reloadList.
     */
    PageArrayList<Order> orders = new PageArrayList<Order>(10);

    public ReceiveOrderListPresenter(@NonNull ReceiveOrderListContract.View view) {
        super(view);
    }

    @Override
    public void confirmOrder(Order o) {
        MineApi api = RetrofitClient.getInstance().getRetrofit().create(MineApi.class);
        // Only the order's oid goes to the server; the Order itself is kept in the callback to
        // find the local entry.
        api.confirmOrder(o.oid).compose(provider.<BaseNetBean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseNetBean>() {
                    @Override
                    public void accept(BaseNetBean baseNetBean) throws Exception {
                        if (baseNetBean.isOk()) {
                            // The matching local entry gets state "2" directly instead of being
                            // refetched. update() is then called on the list before the view
                            // callback.
                            orders.get(o).state = "2";
                            orders.update();
                            view.confirmOrderSuccess();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // A failed confirm leaves the local state unchanged and does not reach the
                    // view.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * This is public but outside the contract; nextPage calls it with the page number the list
     * reports.
     */
    public void getOrderList(int page){
        MineApi api = RetrofitClient.getInstance().getRetrofit().create(MineApi.class);
        api.getReceiveOrderList(page).compose(provider.<BaseNetBean<ArrayList<Order>>>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseNetBean<ArrayList<Order>>>() {
                    @Override
                    public void accept(BaseNetBean<ArrayList<Order>> baseNetBean) throws Exception {
                        if(baseNetBean.isOk()){
                            ArrayList<Order> list = baseNetBean.getData();
                            // The reply is appended, so pages accumulate until reloadList cleans
                            // the list.
                            orders.addAll(list);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Load failures are dropped; the list keeps whatever pages it already had.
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
        getOrderList(orders.getPage());
    }

    @Override
    public void reloadList() {
        // Clearing before nextPage makes the request use the page number reported after clean(),
        // so the reply starts a fresh list.
        orders.clean();
        nextPage();
    }
}
