/*
 * Settings screen contract: save name and sex, upload an avatar, each with a success callback.
 */
package com.garrolio.chagedui.mine.presenter;

public interface SettingContract {
    interface View{
        void setUserInfoSuccess();
        void uploadAvatarSuccess();
    }
    interface Presenter{
        void setUserInfo(String name,String sex);
        void uploadAvatar(String path);
    }
}
