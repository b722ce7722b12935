/*
 * Sends bank card details to the server, either as a new card or as an update. On a successful
 * reply it copies the same details into the AccountInfo held by AccountManager, then notifies the
 * view. Each request runs on the IO scheduler and delivers on the Android main thread, so the
 * account update and the view callback happen on the UI thread. A reply where isOk is false, or
 * any thrown error, produces no view callback.
 */
package com.garrolio.chagedui.mine.presenter;

import android.support.annotation.NonNull;

import com.garrolio.account.AccountInfo;
import com.garrolio.account.AccountManager;
import com.garrolio.chagedui.mine.data.MineApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import ubossmerchant.com.baselib.mvp.AbsPresenter;
import ubossmerchant.com.baselib.net.BaseNetBean;
import ubossmerchant.com.baselib.net.RetrofitClient;

public class AddBankCardPresenter extends AbsPresenter<AddBankCradContract.View> implements AddBankCradContract.Presenter {


    public AddBankCardPresenter(@NonNull AddBankCradContract.View view) {
            super(view);
            }


    /**
     * bank_name is not part of the request; it is only written into the cached account info.
     * sub_bank_id goes the other way: it is sent to the server but not stored locally. The
     * anonymous callback reads these parameters, so they must stay effectively final.
     */
    @Override
    public void addBankCard(String real_name,String idcardno,String bank_category_id,String bank_card_no,String bank_name,String sub_bank_id) {
        MineApi api = RetrofitClient.getInstance().getRetrofit().create(MineApi.class);
        // RxLifecycle's bindToLifecycle from the provider is applied, tying this request to that
        // provider's lifecycle.
        api.addBankCard(real_name,idcardno,bank_category_id,bank_card_no,sub_bank_id)
                .compose(provider.<BaseNetBean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseNetBean>() {
                    @Override
                    public void accept(BaseNetBean baseNetBean) throws Exception {
                        if(baseNetBean.isOk()){
                            // The current info is read, changed field by field and passed back to
                            // setAccountInfo, so the manager holds the new card details before the
                            // view hears of success.
                            AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
                            accountInfo.setBank_category_id(bank_category_id);
                            accountInfo.setBank_name(bank_name);
                            accountInfo.setBank_card_no(bank_card_no);
                            accountInfo.setIdcardno(idcardno);
                            accountInfo.setReal_name(real_name);
                            AccountManager.getInstance().setAccountInfo(accountInfo);
                            view.addBankCardSuccess();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors end here with no view callback, so the view only ever learns of a
                    // successful add.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Same request arguments and the same local account update as addBankCard, sent to
     * updateBankCard instead; only the view callback differs.
     */
    @Override
    public void updateBankCard(String real_name,String idcardno,String bank_category_id,String bank_card_no,String bank_name,String sub_bank_id) {
        MineApi api = RetrofitClient.getInstance().getRetrofit().create(MineApi.class);
        api.updateBankCard(real_name,idcardno,bank_category_id,bank_card_no,sub_bank_id).compose(provider.<BaseNetBean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseNetBean>() {
                    @Override
                    public void accept(BaseNetBean baseNetBean) throws Exception {
                        if(baseNetBean.isOk()){
                            AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
                            accountInfo.setBank_category_id(bank_category_id);
                            accountInfo.setBank_name(bank_name);
                            accountInfo.setBank_card_no(bank_card_no);
                            accountInfo.setIdcardno(idcardno);
                            accountInfo.setReal_name(real_name);
                            AccountManager.getInstance().setAccountInfo(accountInfo);
                            view.updateBankCardSuccess();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // A failed update is dropped here, and the view is not told.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }
}
