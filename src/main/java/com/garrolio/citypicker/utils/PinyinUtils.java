/*
 * Turns a pinyin string into its index label: "beijing" gives "B", a leading "1" gives 热门, and a
 * leading "0", any other non-letter, or an empty or null input gives 定位.
 */
package com.garrolio.citypicker.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PinyinUtils {
    public static String getFirstLetter(String pinyin){
        if (TextUtils.isEmpty(pinyin)){
            return "定位";
        }
        String name = pinyin.substring(0, 1);
        Pattern p = Pattern.compile("^[A-Za-z]+$");
        if (p.matcher(name).matches()) {
            return name.toUpperCase();
        } else {
            if ("0".equals(name)) {
                return "定位";
            } else if ("1".equals(name)) {
                return "热门";
            } else {
                return "定位";
            }
        }
    }

}
