/*
 * Declares the Retrofit order endpoints: a GET search that sends longitude and latitude as query
 * strings, and form-encoded POSTs that get or cancel an order by order_id. Each returns an RxJava
 * Observable of BaseNetBean.
 */
package com.garrolio.chagedui.map.data;

import com.garrolio.bean.Order;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import ubossmerchant.com.baselib.net.BaseNetBean;

public interface MapApi {
    @GET("/order/search")
    Observable<BaseNetBean<ArrayList<Order>>> search(@Query("longitude") String longitude, @Query("latitude") String latitude);
    @FormUrlEncoded
    @POST("/order/get")
    Observable<BaseNetBean> receiveOrder(@Field("order_id") String oid);
    @FormUrlEncoded
    @POST("/order/cancel")
    Observable<BaseNetBean> cancelOrder(@Field("order_id") String oid);
}
