package com.garrolio.chagedui.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Cents to yuan with two decimals: "1250" gives "12.50".
     */
    public static String toMoneyString(String cents) {
        return new BigDecimal(cents).movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Yuan to cents, rounding half up: "12.5" gives 1250, "7.0" gives 700.
     */
    public static int toMoney(String yuan) {
        return new BigDecimal(yuan).movePointRight(2).setScale(0, RoundingMode.HALF_UP).intValue();
    }

    /**
     * The request's timestamp, e.g. "20261217090500"; it is also signed by shaEncrypt.
     */
    public static String getStringDate() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /**
     * SHA-1 of the UTF-8 bytes, as 40 lowercase hex digits.
     */
    public static String shaEncrypt(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Length in which a Chinese character counts 2 and any other character 1.
     */
    public static int getWordCount(String str) {
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            count += isChinese(str.charAt(i)) ? 2 : 1;
        }
        return count;
    }

    /**
     * Milliseconds of the text CreateOrderActivity builds from its pickers, e.g. "2026年12月17日 9:5".
     */
    public static long getTime(String time) {
        try {
            return new SimpleDateFormat("yyyy年M月d日 H:m").parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(time, e);
        }
    }

    public static boolean isChinese(char c) {
        return c >= '\u4e00' && c <= '\u9fa5';
    }

    /**
     * An 11-digit mainland mobile number.
     */
    public static boolean isMobileNO(String mobile) {
        return MOBILE.matcher(mobile).matches();
    }
}
