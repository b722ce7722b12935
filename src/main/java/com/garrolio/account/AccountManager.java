/*
 * Keeps the current AccountInfo for the whole process and saves it as one Gson JSON string under
 * key "data" in the private SharedPreferences file "Account". init(context) must run first,
 * because it stores the context that setCity, setAccountInfo and deInit use to reach preferences.
 * Writes hold the lock on this object and save the whole account after each change. The static
 * getters read the live object without locking, and getAccountInfo hands out a copy. locationCity
 * lives only in memory and is separate from the account's own locationCity field.
 */
package com.garrolio.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.garrolio.glodal.GlobaConfig;
import com.garrolio.tracer.Tracer;

import ubossmerchant.com.baselib.util.StringUtil;

/**
 * 信息管理类.
* @ClassName: AccountManager
* @Description: 信息管理类
 */
public class AccountManager {
	/**
	 * volatile is needed for the double-checked locking in getInstance, so no thread sees a partly
	 * built instance.
	 */
	private static volatile AccountManager singleton = null;
	/**
	 * Starts as a default account, so getters used before init() return defaults and isLogin()
	 * returns false.
	 */
	private AccountInfo mAccountInfo = new AccountInfo();
	/**
	 * Set only by init(); before that, any method that touches preferences fails with
	 * NullPointerException.
	 */
	private Context context;
	/**
	 * Kept only in memory: it is never saved and is not the AccountInfo field of the same name.
	 */
	private String locationCity = "";
	
	private static final String SP_NAME = "Account";
	private static final String LOCAL_DATA_NAME="data";
	
	private AccountManager(){
		
	}
	
	/**
	 * @description: 获取单例
	 */
	public static AccountManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating an instance.
        if (singleton == null) {
            synchronized (AccountManager.class) {
                if (singleton == null) {
                	singleton = new AccountManager();
                }
            }
        }
        return singleton;
    }
	
	/**
	 * @description: 初始化
	 */
	public void init(Context context){
		synchronized (this) {
			this.context = context;
			// Replaces the in-memory account with the last saved one, or with a fresh default
			// account if nothing was saved.
			mAccountInfo = loadLocalAccountInfo();
			Tracer.i(mAccountInfo.toString());
		}
	}
	
	/**
	 * @description: 反初始化
	 */
	public void deInit(){
		synchronized (this) {
			// Resets the shared object in place and then wipes the preferences file, so the next
			// load produces a signed-out account.
			mAccountInfo.clean();
			cleanLocalAccountInfo();
		}
	}
	
	/**
	 * @description: 从本地获取帐号信息
	 */
	private  AccountInfo loadLocalAccountInfo(){
		AccountInfo accountInfo = null;

		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		String data = sp.getString(LOCAL_DATA_NAME, "");
		
		// A missing key and a stored empty string both lead to a new default account.
		if (StringUtil.isEmpty(data)) {
			accountInfo = new AccountInfo();
		}else{
			Gson gson = new Gson();
			// Gson builds the object through the no-argument constructor, so keys missing from the
			// JSON keep their field defaults.
			accountInfo = gson.fromJson(data, AccountInfo.class);
		}
		
		return accountInfo;
	}
	
	/**
	 * @description: 清除本地帐号信息
	 */
	private void cleanLocalAccountInfo(){
		SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// clear() removes every key in the "Account" file, not only "data".
		editor.clear();
		// commit() writes synchronously, so the file is updated before the caller's lock is
		// released.
		editor.commit();
	}
	
	/**
	 * @description: 保存帐号信息到本地
	 */
	private void holdLocalAccountInfo(AccountInfo accountInfo){
		SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);		
		Gson gson = new Gson();
		// JSON keys are the Java field names, such as account_balance and bank_card_no, so
		// renaming a field drops that value from older saved data.
		String data = gson.toJson(accountInfo);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(LOCAL_DATA_NAME, data);
		editor.commit();
	}
	
	/**
	 * @description: 判断是否登录
	 */
	public boolean isLogin(){
		// Logged in means only that the uid is not "-1".
		return getInfo().isUserValid();
	}
	
	public static String getUid() {
		return AccountManager.getInstance().getInfo().getUid();
	}
	
	public void setCity(String city) {
		synchronized (this) {
			mAccountInfo.setCity(city);
			// The whole account is saved again, not only the city.
			holdLocalAccountInfo(mAccountInfo);
		}
	}
	
	public static String getCity() {
		return AccountManager.getInstance().getInfo().getCity();
	}

	public static String getBankCategoryId() {
		return AccountManager.getInstance().getInfo().getBank_category_id();
	}

	public static String getSex() {
		return AccountManager.getInstance().getInfo().getSex();
	}

	public static String getPhone() {
		return AccountManager.getInstance().getInfo().getPhone();
	}

	public static String getName() {
		return AccountManager.getInstance().getInfo().getName();
	}

	public static int getAccountBalance() {
		return AccountManager.getInstance().getInfo().getAccount_balance();
	}

	public static String getBankName() {
		return AccountManager.getInstance().getInfo().getBank_name();
	}

	public static String getBankCardNo() {
		return AccountManager.getInstance().getInfo().getBank_card_no();
	}

	public static String getAvatar() {
		// Builds the URL as host + "/auth/static/upload/" + file name; for example, host "h" and
		// avatar "a.png" give "h/auth/static/upload/a.png".
		return GlobaConfig.getInstance().getHost() + "/auth/static/upload/"+AccountManager.getInstance().getInfo().getAvatar();
	}

	public static String getRate() {
		return AccountManager.getInstance().getInfo().getRate();
	}

	public static String getMax_profit() {
		return AccountManager.getInstance().getInfo().getMax_profit();
	}

	public static String getRegular_value() {
		return AccountManager.getInstance().getInfo().getRegular_value();
	}

	public static String getToken() {
		return AccountManager.getInstance().getInfo().getToken();
	}

    public void setLocationCity(String locationCity) {
        this.locationCity = locationCity;
    }

    public String getLocationCity() {
        return locationCity;
    }

	public void setAccountInfo(AccountInfo info) {
		synchronized (this) {
			// Keeps the caller's object itself, so later changes the caller makes to it change the
			// in-memory account but are not saved until the next write.
			mAccountInfo = info;
			holdLocalAccountInfo(info);
		}
	}
	
	public AccountInfo getAccountInfo() {
		// Returns a copy so callers can edit it freely; passing it to setAccountInfo is how edits
		// are kept and saved.
		return (AccountInfo) mAccountInfo.clone();
	}
	/**
	 * Returns the live object without locking; every static getter reads through it.
	 */
	private AccountInfo getInfo() {
		return mAccountInfo;
	}

}
