/*
 * Sets up the app's shared services once, in the main process only, and handles forced sign-out.
 * onCreate installs MultiDex, then stores the static context and instance, starts Tracer and calls
 * init, but only when the current process name equals the package name. init gives RetrofitClient
 * the header interceptor and authenticator defined below, then initialises the account, chat,
 * location, image and unread-message singletons. Both the RongIM connection listener and the
 * authenticator end in logOut, which posts a LogOut event and then calls deInit. In any other
 * process getContext and getInstance keep returning null.
 */
package com.garrolio.chagedui.global;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.widget.Toast;

import com.garrolio.account.AccountManager;
import com.garrolio.chagedui.R;
import com.garrolio.chagedui.utils.StringUtils;
import com.garrolio.chat.ChatManager;
import com.garrolio.glodal.GlideConfig;
import com.garrolio.glodal.GlobaConfig;
import com.garrolio.location.LocationManager;
import com.garrolio.manager.UnreadMessageManager;
import com.garrolio.tracer.Tracer;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.functions.Consumer;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import org.greenrobot.eventbus.EventBus;

import ubossmerchant.com.baselib.bean.LogOut;
import ubossmerchant.com.baselib.net.RetrofitClient;
import ubossmerchant.com.baselib.util.ResUtil;
import ubossmerchant.com.baselib.util.Utils;

public class BaseApplication extends Application {
    /**
     * Assigned only inside the main-process branch of onCreate and read through getInstance.
     */
    private static BaseApplication mInstance = null;
    private static Context mContext;



    public static Context getContext() {
        return mContext;
    }

    public static BaseApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        // Android runs Application.onCreate again in every process of the app, so comparing
        // process name with package name restricts setup to the main process; if getCurProcessName
        // returns null, equals is false and nothing is set up.
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext())))
        {
            mContext = this.getApplicationContext();
            mInstance = this;
            // Tracer is started before init because the calls below, the interceptor and the
            // listeners all log through it.
            Tracer.init(mContext, false);
            Tracer.i("app start");

            Tracer.persisteLog(false);
            init(this);
            Tracer.i("app onCreate done !!!");
        }
    }

    private void init(Context context) {
        /*初始化网络地址*/
        GlobaConfig.getInstance().init(context);
        // GlobaConfig must be initialised on the previous line because the host comes from it; the
        // interceptor and authenticator are instance fields, already built when the object was
        // constructed, so they exist by the time they are passed here.
        RetrofitClient.initRetrofitClient(GlobaConfig.getInstance().getHost(), mTokenInterceptor, authenticator);
        /*初始化util*/
        Utils.init(context, context.getPackageName());
        /*初始化用户模块*/
        AccountManager.getInstance().init(context);
        /*初始化融云*/
        ChatManager.getInstance().init(context, GlobaConfig.getInstance().getRongyunKey());
        /*初始化定位*/
        LocationManager.getInstance().init(context);
        /*初始化Glide*/
        GlideConfig.init(context);

        // If AccountManager already reports a login at start-up, chat connects with its token,
        // avatar and name; this needs AccountManager and ChatManager initialised above.
        if (AccountManager.getInstance().isLogin()) {
            ChatManager.getInstance().startConnect(AccountManager.getToken(),AccountManager.getAvatar(),AccountManager.getName());
        }

       /*初始化未读消息*/
        UnreadMessageManager.getInstance().init(context);

        // Only KICKED_OFFLINE_BY_OTHER_CLIENT is acted on: the user sees the login-invalid message
        // and is logged out; every other status is ignored.
        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus connectionStatus) {
                if (connectionStatus == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
                    Tracer.i("异地登录111................");
                    Toast.makeText(mContext,ResUtil.getString(R.string.login_invalid_tips),Toast.LENGTH_LONG).show();
                    logOut();
                }
            }
        });

    }

    private void deInit() {
        AccountManager.getInstance().deInit();
        ChatManager.getInstance().deInit();
        UnreadMessageManager.getInstance().deInit();
    }


    /**
     * Subscribers to LogOut are notified before deInit clears the account, chat and unread-message
     * managers.
     */
    public void logOut() {
        EventBus.getDefault().post(new LogOut());
        deInit();
    }


    /**
     * Authorization is "ChaGeDui:" plus the shaEncrypt hash of the timestamp joined to a fixed
     * suffix, and Date carries that same timestamp; Uid and Token are added only when logged in.
     */
    Interceptor mTokenInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();

            String timestamp = StringUtils.getStringDate();
            String originString = timestamp + "&SIGN_SECRET_PLACEHOLDER";
            String Authorization = StringUtils.shaEncrypt(originString);

            // When not logged in, getAccountInfo is not called and both values stay null.
            String Token = AccountManager.getInstance().isLogin() ? AccountManager.getInstance().getAccountInfo().getToken() :null;
            String Uid = AccountManager.getInstance().isLogin() ? AccountManager.getInstance().getAccountInfo().getUid() :null;


            Request.Builder mBuilder = originalRequest.newBuilder();
            // header() replaces any existing value with the same name instead of adding a second
            // one.
            mBuilder.header("Authorization", "ChaGeDui:" + Authorization);
            mBuilder.header("Date", timestamp);

            if (AccountManager.getInstance().isLogin()) {
                mBuilder.header("Uid", Uid);
                mBuilder.header("Token", Token);
            }

            // The response is returned unchanged; only its code is logged.
            Response originalResponse = chain.proceed(mBuilder.build());
            Tracer.i("请求返回：" + "response.code():" + originalResponse.code());


            return originalResponse;
        }



    };


    /**
     * OkHttp calls this for a 401 response; returning null means no retry, so the 401 response
     * goes back to the caller. authenticate runs on the network thread, so a one-item Observable
     * is observed on the main thread, where the Toast is shown and logOut runs.
     */
    Authenticator authenticator = new Authenticator() {
        @Nullable
        @Override
        public Request authenticate(Route route, Response response) throws IOException {
            Tracer.i("Authenticator");
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(@NonNull ObservableEmitter<String> e) throws Exception {
                    e.onNext("Authenticator");
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(@NonNull String s) throws Exception {
                    // A 401 while not logged in shows nothing and does not log out.
                    if (AccountManager.getInstance().isLogin()) {
                        Toast.makeText(mContext,ResUtil.getString(R.string.login_invalid_tips),Toast.LENGTH_SHORT).show();
                        logOut();
                    }
                }
            });
            return null;
        }
    };

    /**
     * Finds the current process name by matching this process's pid against ActivityManager's
     * running app processes; returns null when no entry matches.
     */
    public static String getCurProcessName(Context context)
    {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses())
        {
            if (appProcess.pid == pid)
            {
                return appProcess.processName;
            }
        }
        return null;
    }

}
