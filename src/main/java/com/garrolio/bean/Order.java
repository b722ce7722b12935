/*
 * Gson-mapped order record in which SerializedName maps server keys to shorter field names. Every
 * value, including the numeric state, amount and time, is kept as text that the list adapters
 * parse. Two orders are equal when their oid values match.
 */
package com.garrolio.bean;

import com.google.gson.annotations.SerializedName;
import com.garrolio.glodal.GlobaConfig;

public class Order {
	/**
	 * Integer codes for the text order_state; adapters parse the state and compare it with these.
	 */
	public static final int STATE_CREATE = 0;
	public static final int STATE_PROCESSING = 1;
	public static final int STATE_CONFIRM = 2;
	public static final int STATE_COMPLETE = 3;
	public static final int STATE_CANCEL = 4;
	
	public String create_uid;
	public String receiver_uid;
	
	@SerializedName("order_id")
	public String oid;
	
	@SerializedName("store_name")
	public String storeName;
	
	@SerializedName("total_amount")
	public String sum;
	
	/**
	 * Mapped by its field name; the adapters treat it as seconds and multiply by 1000.
	 */
	public String time;
	@SerializedName("total_people")
	public String totalPeople;
	
	@SerializedName("order_state")
	public String state;
	
	@SerializedName("mark")
	public String ps;
	
	public String create_user_name;

	public String receiver_user_name;

	public String longitude;

	public String latitude;

	public String receiver_user_avatar;

	public String create_user_avatar;
	
	/**
	 * Same host-plus-upload-path pattern as AccountManager.getAvatar().
	 */
	public String getReceiverAvatar() {
		return GlobaConfig.getInstance().getHost()+"/auth/static/upload/"+receiver_user_avatar;
	}
	public String getCreateAvatar() {
		return GlobaConfig.getInstance().getHost()+"/auth/static/upload/"+create_user_avatar;
	}
	@Override
	public boolean equals(Object o) {
		if (o instanceof Order) {
			// Equality depends only on the order id; the argument's oid must be non-null, or this
			// throws NullPointerException.
			return ((Order)o).oid.equals(oid);
		}else {
			// Any object that is not an Order falls back to identity comparison.
			return super.equals(o);
		}
	}
}
