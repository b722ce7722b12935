/*
 * Sends profile edits and avatar uploads through the MineApi Retrofit service and, once the server
 * answers ok, writes the change into the cached AccountInfo held by AccountManager. Both requests
 * run on the io scheduler, deliver their result on the Android main thread and are composed with
 * provider.bindToLifecycle() from AbsPresenter, so the subscription follows that provider's
 * lifecycle. After saving, each success path pushes the current uid, name and avatar to
 * ChatManager and only then calls the matching view callback, so the view is notified after the
 * data is stored.
 */
package com.garrolio.chagedui.mine.presenter;

import android.support.annotation.NonNull;

import com.garrolio.account.AccountInfo;
import com.garrolio.account.AccountManager;
import com.garrolio.chagedui.mine.data.MineApi;
import com.garrolio.chat.ChatManager;
import com.garrolio.tracer.Tracer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import ubossmerchant.com.baselib.mvp.AbsPresenter;
import ubossmerchant.com.baselib.net.BaseNetBean;
import ubossmerchant.com.baselib.net.RetrofitClient;
import ubossmerchant.com.baselib.util.StringUtil;

public class SettingPresenter extends AbsPresenter<SettingContract.View> implements SettingContract.Presenter {
    public SettingPresenter(@NonNull SettingContract.View view) {
        super(view);
    }

    @Override
    public void setUserInfo(final String name, final String sex) {
        // A new MineApi proxy is created from the shared Retrofit instance on every call.
        MineApi api = RetrofitClient.getInstance().getRetrofit().create(MineApi.class);
        api.setUserInfo(name, sex).compose(provider.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseNetBean>() {
                    @Override
                    public void accept(BaseNetBean baseNetBean) throws Exception {
                        // A response that is not ok gets no view callback and changes nothing
                        // locally.
                        if (baseNetBean.isOk()) {
                            AccountInfo info = AccountManager.getInstance().getAccountInfo();
                            // An empty name or sex leaves the stored value as it was, so a caller
                            // can update one field by passing an empty string for the other; both
                            // parameters are final so the anonymous Consumer can read them.
                            if (!StringUtil.isEmpty(name)) {
                                info.setName(name);
                            }
                            if (!StringUtil.isEmpty(sex)) {
                                info.setSex(sex);
                            }
                            // The edited info is saved before the chat profile is refreshed from
                            // AccountManager's getters.
                            AccountManager.getInstance().setAccountInfo(info);
                            ChatManager.getInstance().updateUserInfo(AccountManager.getUid(), AccountManager.getName(), AccountManager.getAvatar());
                            view.setUserInfoSuccess();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A network or parsing error is only logged; the view is not told.
                        Tracer.i("accept：" + throwable.toString());
                    }
                });
    }

    @Override
    public void uploadAvatar(String path) {
        File img_file = new File(path);
        // The file is sent with the image/jpg media type whatever its actual format.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), img_file);
        // The form part is named avatar and carries only the file's own name, e.g. a path ending
        // in /photos/a.png is sent as a.png.
        MultipartBody.Part file = MultipartBody.Part.createFormData("avatar", img_file.getName(), requestBody);

        MineApi api = RetrofitClient.getInstance().getRetrofit().create(MineApi.class);
        api.uploadImages(file).compose(provider.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseNetBean<String>>() {
                    @Override
                    public void accept(BaseNetBean<String> baseNetBean) throws Exception {
                        if (baseNetBean.isOk()) {
                            // The response data is taken as the new avatar URL and replaces the
                            // cached avatar.
                            String avatar_url = baseNetBean.getData();
                            AccountInfo info = AccountManager.getInstance().getAccountInfo();
                            info.setAvatar(avatar_url);
                            AccountManager.getInstance().setAccountInfo(info);
                            ChatManager.getInstance().updateUserInfo(AccountManager.getUid(),AccountManager.getName(),AccountManager.getAvatar());
                            view.uploadAvatarSuccess();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }
}
