/*
 * Links the home screen and HomePresenter: the presenter runs login, profile setup and
 * nearby-store search, and reports each result through a View callback.
 */
package com.garrolio.chagedui.home.presenter;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public interface HomeContract {
    interface View {
        void showSetUserInfo();

        void setUserInfoSuccess();

        void loginCaptchaCodeError(String message);

        void loginSuccess();

        void loginDialogShow();

        void updateNearStores(List<PoiItem> poiItems);
    }
    interface Presenter {
        void sendCaptchaCode(String user);

        void login(String phone, String code);

        void setUserInfo(String sex, String username);

        /**
         * HomePresenter also shows the login dialog when this returns false.
         */
        boolean isLogin();

        void searchBound();
    }
}
