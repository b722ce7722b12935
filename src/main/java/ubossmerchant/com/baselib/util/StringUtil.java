package ubossmerchant.com.baselib.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Date of a list row, e.g. "12-17 09:05".
     */
    public static String getOrderListDate(long ms) {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(ms));
    }

    /**
     * Date in details, e.g. "2026-12-17 09:05".
     */
    public static String getDate(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }
}
