/*
 * Holds one user's profile, session token, balance and bank and identity details in mutable fields
 * whose defaults describe a signed-out account. The uid field doubles as the login flag: the value
 * "-1" means no user, and clean() puts every field back to its starting value. toString() gives a
 * log summary with the token masked. clone() returns a field-by-field copy, so callers can change
 * a snapshot without touching the original.
 */
package com.garrolio.account;

/**
 * 账户信息类.
* @ClassName: AccountInfo
* @Description: 账户信息类
 */
public class AccountInfo implements Cloneable{
	/**
	 * Value that marks "no user"; isUserValid() compares against it, and both the no-argument
	 * constructor and clean() set it.
	 */
	private static final String INVALID_UID = "-1";
	private String uid = INVALID_UID;
	private String name="";
	private String phone="";
	private String avatar="";
	private String sex="";
	/**
	 * Unlike the other text fields, this one starts non-empty, and clean() restores the same
	 * value.
	 */
	private String city="深圳";
	private String locationCity ="";
	private String token="";
	private int account_balance = 0;//账户总额	
	private String idcardno="";
	private String real_name="";
	private String bank_category_id="";
	private String bank_card_no="";
	private String bank_name="";
	private String max_profit="";
	private String regular_value="";
	private String rate="";
	
	public AccountInfo(){
	}
	
	/**
	 * Fields that are not parameters keep their defaults; a uid of "-1" gives an account that
	 * isUserValid() reports as invalid.
	 */
	public AccountInfo(String uid,String name,String phone,String avatar,String sex,String token){
		this.uid = uid;
		this.name = name;
		this.phone = phone;
		this.avatar = avatar;
		this.sex = sex;
		this.token = token;
		
	}
	/**
	 * 获取账户ID,int型.
	 * @return
	 */
	public int getUidNum(){
		// Parses the text uid; the default "-1" gives -1, and a non-numeric or null uid throws
		// NumberFormatException.
		return Integer.valueOf(uid);
	}
	
	/**
	 * 用户是否有效
	 * @return  true:有效，false:无效
	 */
	public boolean isUserValid(){
		// Only the exact text "-1" counts as invalid, so "" or " -1" count as valid; a null uid
		// throws NullPointerException because uid is the receiver.
		return !uid.equals(AccountInfo.INVALID_UID);
	}
	
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getPhone() {
		return phone;
	}


	public void setPhone(String phone) {
		this.phone = phone;
	}


	public String getAvatar() {
		return avatar;
	}


	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}


	public String getSex() {
		return sex;
	}


	public void setSex(String sex) {
		this.sex = sex;
	}


	public String getCity() {
		return city;
	}


	public void setCity(String city) {
		this.city = city;
	}
	
	
	
	public String getLocationCity() {
		return locationCity;
	}

	public void setLocationCity(String locationCity) {
		this.locationCity = locationCity;
	}

	public String getToken() {
		return token;
	}
	
	public void setToken(String token){
		this.token = token;
	}

	public int getAccount_balance() {
		return account_balance;
	}

	public void setAccount_balance(int account_balance) {
		this.account_balance = account_balance;
	}

	public String getBank_category_id() {
		return bank_category_id;
	}

	public void setBank_category_id(String bank_category_id) {
		this.bank_category_id = bank_category_id;
	}

	public String getBank_card_no() {
		return bank_card_no;
	}

	public void setBank_card_no(String bank_card_no) {
		this.bank_card_no = bank_card_no;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getIdcardno() {
		return idcardno;
	}

	public void setIdcardno(String idcardno) {
		this.idcardno = idcardno;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getMax_profit() {
		return max_profit;
	}

	public void setMax_profit(String max_profit) {
		this.max_profit = max_profit;
	}

	public String getRegular_value() {
		return regular_value;
	}

	public void setRegular_value(String regular_value) {
		this.regular_value = regular_value;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	/**
	 * Restores the constructor defaults of every field, so isUserValid() returns false
	 * afterwards.
	 */
	public void clean(){
		uid = INVALID_UID;
		name="";
		phone="";
		avatar="";
		sex="";
		city="深圳";
		locationCity = "";
		token="";
		account_balance = 0;
		idcardno="";
		real_name="";
		bank_category_id="";
		bank_card_no="";
		bank_name="";
		max_profit="";
		regular_value="";
		rate="";
	}
	
	
	@Override
	public String toString() {
		// Only uid, name, phone, avatar, sex, city and token are written; the balance, bank,
		// identity and rate fields are left out.
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("uid:").append(uid);
		sBuffer.append(",name:").append(name);
		sBuffer.append(",phone:").append(phone);
		sBuffer.append(",avatar:").append(avatar);
		sBuffer.append(",sex:").append(sex);
		sBuffer.append(",city:").append(city);
		// the token is masked so that it never ends up in logs
		sBuffer.append(",token:").append(token == null || token.isEmpty() ? token : "***");
		return sBuffer.toString();
	}
	@Override
	public Object clone() {
		AccountInfo info = null;
        try{
        	// Object.clone copies every field; all fields are Strings or an int, so setters on the
        	// copy never change this instance.
        	info = (AccountInfo)super.clone();
        }catch(CloneNotSupportedException e) {
        	e.printStackTrace();
        }
        // The class implements Cloneable, so super.clone() does not throw here; if it did, null
        // would be returned after the stack trace is printed.
        return info;
	}
}
