package ubossmerchant.com.baselib.net;

import okhttp3.Authenticator;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the app: Gson bodies, RxJava2 Observables. initRetrofitClient must run before
 * getInstance.
 */
public class RetrofitClient {
    private static RetrofitClient instance;

    private final Retrofit retrofit;

    private RetrofitClient(String host, Interceptor interceptor, Authenticator authenticator) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .authenticator(authenticator)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(host + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static void initRetrofitClient(String host, Interceptor interceptor, Authenticator authenticator) {
        instance = new RetrofitClient(host, interceptor, authenticator);
    }

    public static RetrofitClient getInstance() {
        return instance;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
