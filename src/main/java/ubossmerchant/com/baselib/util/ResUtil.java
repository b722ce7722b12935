package ubossmerchant.com.baselib.util;

import android.support.v4.content.ContextCompat;

public class ResUtil {

    public static String getString(int resId) {
        return Utils.getContext().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(Utils.getContext(), resId);
    }
}
