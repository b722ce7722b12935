package com.garrolio.glodal;

import android.content.Context;

import com.garrolio.account.AccountManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Properties;

import ubossmerchant.com.baselib.util.StringUtil;

/**
 * Settings shipped with the app in assets/settings.properties: the backend host and the chat key.
 */
public class GlobaConfig {

    private static volatile GlobaConfig singleton;

    private String host = "";
    private String rongyunKey = "";

    private GlobaConfig() {

    }

    public static GlobaConfig getInstance() {
        if (singleton == null) {
            synchronized (GlobaConfig.class) {
                if (singleton == null) {
                    singleton = new GlobaConfig();
                }
            }
        }
        return singleton;
    }

    public void init(Context context) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open("settings.properties")) {
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException("settings.properties", e);
        }
        host = properties.getProperty("host", "");
        // The host is kept without a trailing slash: callers append paths that start with "/".
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        rongyunKey = properties.getProperty("rongyun_key", "");
    }

    public String getHost() {
        return host;
    }

    public String getRongyunKey() {
        return rongyunKey;
    }

    /**
     * Withdrawal fee in yuan, two decimals, for an amount in yuan: below 500 the fixed
     * regular_value, otherwise regular_value + amount * rate %.
     */
    public static String feeComputation(String amount) {
        BigDecimal money = new BigDecimal(amount);
        BigDecimal fee = toDecimal(AccountManager.getRegular_value());
        if (money.compareTo(new BigDecimal(500)) >= 0) {
            fee = fee.add(money.multiply(toDecimal(AccountManager.getRate())).movePointLeft(2));
        }
        return fee.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal toDecimal(String value) {
        return StringUtil.isEmpty(value) ? BigDecimal.ZERO : new BigDecimal(value);
    }
}
