/*
 * Drives the home screen's login, profile setup and nearby-store search, reporting to
 * HomeContract.View on the main thread. login builds an AccountInfo from the response and keeps it
 * in a field. If the nickname is empty it asks the view for profile details and saves nothing yet;
 * otherwise it saves the account and starts chat. setUserInfo reads that field, so it must follow
 * a login that succeeded, and it finishes with the same save-and-connect steps. searchBound starts
 * an AMap POI search around CurrLocation, and this class receives the result as its listener.
 */
package com.garrolio.chagedui.home.presenter;

import android.support.annotation.NonNull;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.garrolio.account.AccountInfo;
import com.garrolio.account.AccountManager;
import com.garrolio.chagedui.global.BaseApplication;
import com.garrolio.chagedui.home.data.LoginApi;
import com.garrolio.chagedui.home.data.LoginBean;
import com.garrolio.chagedui.map.data.CurrLocation;
import com.garrolio.chat.ChatManager;
import com.garrolio.tracer.Tracer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import ubossmerchant.com.baselib.mvp.AbsPresenter;
import ubossmerchant.com.baselib.net.BaseNetBean;
import ubossmerchant.com.baselib.net.RetrofitClient;

public class HomePresenter extends AbsPresenter<HomeContract.View> implements HomeContract.Presenter,PoiSearch.OnPoiSearchListener {

    /**
     * Account from the last successful login; null until then. setUserInfo dereferences it.
     */
    AccountInfo accountInfo;

    public HomePresenter(@NonNull HomeContract.View view) {
        super(view);
    }

    @Override
    public void sendCaptchaCode(String user) {
        LoginApi api = RetrofitClient.getInstance().getRetrofit().create(LoginApi.class);
        // Only the response code is logged; the view gets no callback on success or on error.
        api.sendCode(user)
           .compose(provider.<BaseNetBean>bindToLifecycle())
           .subscribeOn(Schedulers.io())
           .observeOn(AndroidSchedulers.mainThread())
           .subscribe(new Consumer<BaseNetBean>() {
               @Override
               public void accept(BaseNetBean baseNetBean) throws Exception {
                   Tracer.i("sss:"+baseNetBean.getCode());

               }
           }, new Consumer<Throwable>() {
               @Override
               public void accept(Throwable throwable) throws Exception {
                   Tracer.i("accept");
               }
           });
    }

    @Override
    public void login(final String phone, String code) {
        LoginApi api = RetrofitClient.getInstance().getRetrofit().create(LoginApi.class);
        api.login(phone, code)
           .compose(provider.<BaseNetBean<LoginBean>>bindToLifecycle())
           .subscribeOn(Schedulers.io())
           .observeOn(AndroidSchedulers.mainThread())
           .subscribe(new Consumer<BaseNetBean<LoginBean>>() {
               @Override
               public void accept(BaseNetBean<LoginBean> baseNetBean) throws Exception {
                   Tracer.i("login:"+baseNetBean.getCode());
                   if (baseNetBean.isOk()) {
                       LoginBean loginBean = baseNetBean.getData();
                       // phone comes from the caller, not from the response, so the parameter is
                       // final and the inner Consumer can read it.
                       accountInfo = new AccountInfo(loginBean.uid,loginBean.nickname,phone,loginBean.avatar,loginBean.sex, loginBean.token);

                       // With a null or empty nickname the account stays only in the field: it is
                       // not saved and chat does not connect until setUserInfo succeeds.
                       if (loginBean.nickname == null || loginBean.nickname.equals("")) {
                           view.showSetUserInfo();
                       } else {
                           AccountManager.getInstance().setAccountInfo(accountInfo);
                           ChatManager.getInstance().startConnect(accountInfo.getToken(),accountInfo.getAvatar(),accountInfo.getName());
                           view.loginSuccess();
                       }

                   } else {
                       // A non-OK response and a network error both reach loginCaptchaCodeError,
                       // with the server message or the exception message.
                       view.loginCaptchaCodeError(baseNetBean.getMessage());
                   }
               }
           }, new Consumer<Throwable>() {
               @Override
               public void accept(Throwable throwable) throws Exception {
                   Tracer.i("accept:"+throwable.toString());
                   view.loginCaptchaCodeError(throwable.getMessage());
               }
           });


    }

    @Override
    public void setUserInfo(final String sex, final String username) {
        LoginApi api = RetrofitClient.getInstance().getRetrofit().create(LoginApi.class);
        // The token and uid come from the pending account, because it is not yet in
        // AccountManager.
        api.setUserInfo(sex,username,accountInfo.getToken(), accountInfo.getUid())
                .compose(provider.<BaseNetBean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseNetBean>() {
                    @Override
                    public void accept(BaseNetBean baseNetBean) throws Exception {
                        if (baseNetBean.isOk()) {
                            // The local copy changes only after the server accepts, then the
                            // account is saved and chat connects under the new name.
                            accountInfo.setSex(sex);
                            accountInfo.setName(username);
                            AccountManager.getInstance().setAccountInfo(accountInfo);
                            ChatManager.getInstance().startConnect(accountInfo.getToken(),accountInfo.getAvatar(),accountInfo.getName());
                            view.setUserInfoSuccess();
                        } else {
                            // Failures here reuse loginCaptchaCodeError.
                            view.loginCaptchaCodeError(baseNetBean.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.loginCaptchaCodeError(throwable.getMessage());
                    }
                });
    }

    @Override
    public boolean isLogin() {
        // When not logged in, the login dialog is shown before false is returned, so callers need
        // not show it themselves.
        if (AccountManager.getInstance().isLogin()) {
            return true;
        } else {
            view.loginDialogShow();
            return false;
        }
    }

    @Override
    public void searchBound() {
        // Empty keyword and type, limited to the account's city; the SearchBound below narrows
        // results to a circle.
        PoiSearch.Query query = new PoiSearch.Query("", "", AccountManager.getCity());
        // Only the first page of at most 30 results is requested, and later pages are not fetched.
        query.setPageSize(30);
        query.setPageNum(1);
        PoiSearch poiSearch = new PoiSearch(BaseApplication.getContext(), query);
        poiSearch.setOnPoiSearchListener(this);
        // LatLonPoint takes latitude first; the radius of 1000 is in metres, so results fall
        // within 1 km of CurrLocation.
        LatLonPoint latLonPoint = new LatLonPoint(CurrLocation.latitude,CurrLocation.longitude);
        poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 1000));
        // Runs asynchronously; the result arrives later in onPoiSearched on this object.
        poiSearch.searchPOIAsyn();
        Tracer.i("send");
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // rCode is the AMap result code: 1000 is success, and on any other there is no result.
        if (rCode != 1000) {
            Tracer.i("onPoiSearched" + rCode);
            return;
        }
        // The page's items go to the view unfiltered.
        List<PoiItem> poiItems = poiResult.getPois();
        Tracer.i("onPoiSearched"+rCode +",poiItems.size:"+poiItems.size());
        view.updateNearStores(poiItems);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
}
