/*
 * Refreshes cached account data from the server. getUserInfo copies balance, bank and avatar
 * fields into AccountInfo, and getRates copies the rate figures. Results reach the view only
 * through AccountManager, since both view callbacks take no arguments and fire after
 * setAccountInfo has stored the updated info. The two fetches write disjoint sets of fields and
 * each reads the current info first, so neither wipes out the other's values whatever order they
 * finish in.
 */
package com.garrolio.chagedui.mine.presenter;

import android.support.annotation.NonNull;

import com.garrolio.account.AccountInfo;
import com.garrolio.account.AccountManager;
import com.garrolio.chagedui.mine.data.MineApi;
import com.garrolio.chagedui.mine.data.RatesBean;
import com.garrolio.chagedui.mine.data.UserInfoBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import ubossmerchant.com.baselib.mvp.AbsPresenter;
import ubossmerchant.com.baselib.net.BaseNetBean;
import ubossmerchant.com.baselib.net.RetrofitClient;

public class CommissionPresenter extends AbsPresenter<CommissionContract.View> implements CommissionContract.Presenter {

    public CommissionPresenter(@NonNull CommissionContract.View view) {
        super(view);
    }

    /**
     * Only five fields are refreshed from UserInfoBean; other AccountInfo fields, such as the real
     * name and ID card number that AddBankCardPresenter stores, keep their current values.
     */
    @Override
    public void getUserInfo() {
        MineApi api = RetrofitClient.getInstance().getRetrofit().create(MineApi.class);
        api.getUserInfo()
                .compose(provider.<BaseNetBean<UserInfoBean>>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseNetBean<UserInfoBean>>() {
                    @Override
                    public void accept(BaseNetBean<UserInfoBean> baseNetBean) throws Exception {
                        if(baseNetBean.isOk()){
                           UserInfoBean userInfoBean  =  baseNetBean.getData();
                            // This is a read-modify-write: the current info is fetched, five
                            // fields are overwritten and the result is stored back, all before
                            // view.getUserInfoSuccess() runs.
                            AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
                            accountInfo.setAccount_balance(userInfoBean.getAccount_balance());
                            accountInfo.setBank_category_id(userInfoBean.getBank_category_id());
                            accountInfo.setBank_card_no(userInfoBean.getBank_card_no());
                            accountInfo.setBank_name(userInfoBean.getBank_name());
                            accountInfo.setAvatar(userInfoBean.getAvatar());
                            AccountManager.getInstance().setAccountInfo(accountInfo);
                            view.getUserInfoSuccess();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors are dropped here without telling the view, and the cached account
                    // info is left untouched.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Copies rate, regular value and max profit into the account info, then tells the view.
     */
    @Override
    public void getRates() {
        // The current AccountInfo is read rather than replaced, so the user-info fields written by
        // getUserInfo survive. The request runs on IO and delivers on the main thread, like the
        // other fetches.
        MineApi api = RetrofitClient.getInstance().getRetrofit().create(MineApi.class);
        api.getRates().compose(provider.<BaseNetBean<RatesBean>>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<BaseNetBean<RatesBean>>() {
                    @Override
                    public void accept(BaseNetBean<RatesBean> baseNetBean) throws Exception {
                        if(baseNetBean.isOk()){
                            RatesBean ratesBean = baseNetBean.getData();
                            AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
                            accountInfo.setRate(ratesBean.getRate());
                            accountInfo.setRegular_value(ratesBean.getRegular_value());
                            accountInfo.setMax_profit(ratesBean.getMax_profit());
                            AccountManager.getInstance().setAccountInfo(accountInfo);
                            view.getRatesSuccess();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // A failed rates request leaves both the cached info and the view unchanged.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }
}
