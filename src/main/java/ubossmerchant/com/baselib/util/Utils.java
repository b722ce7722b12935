package ubossmerchant.com.baselib.util;

import android.content.Context;

/**
 * Keeps the application context that ResUtil and ToastUtil use. init must run first.
 */
public class Utils {
    private static Context context;

    /**
     * The package name is the context's own, so only the context is kept.
     */
    public static void init(Context context, String packageName) {
        Utils.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
