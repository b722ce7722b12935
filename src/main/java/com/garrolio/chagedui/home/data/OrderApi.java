/*
 * Retrofit form-post endpoints for placing orders and confirming payment. The three create calls
 * take the same seven fields in the same order under the same form names, and differ in path and
 * in what the response data holds: an Alipay order string, Weixin pay parameters, or untyped data
 * for the plain order. The two check calls confirm a payment afterwards, one by order id and one
 * by the app pay response.
 */
package com.garrolio.chagedui.home.data;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import ubossmerchant.com.baselib.net.BaseNetBean;

public interface OrderApi {

    @FormUrlEncoded
    @POST("/order/order_create_alipay")
    Observable<BaseNetBean<AlipayOrderBean>>  createAlipayOrder(@Field("store_name") String storeName,
                                                          @Field("time") String time,
                                                          @Field("total_people") String peopleNumber,
                                                          @Field("longitude") String lon,
                                                          @Field("latitude") String lat,
                                                          @Field("total_amount") String sum,
                                                          @Field("mark") String ps);

    @FormUrlEncoded
    @POST("/order/order_create_weixinpay")
    Observable<BaseNetBean<WeixinPayBean>>  createWeixinpayOrder(@Field("store_name") String storeName,
                                                                @Field("time") String time,
                                                                @Field("total_people") String peopleNumber,
                                                                @Field("longitude") String lon,
                                                                @Field("latitude") String lat,
                                                                @Field("total_amount") String sum,
                                                                @Field("mark") String ps);

    /**
     * PayPresenter reads only isOk from this response, never its body.
     */
    @FormUrlEncoded
    @POST("/order/order_check_weixinpay")
    Observable<BaseNetBean>  checkWeixinpayOrder(@Field("order_id") String oid);


    @FormUrlEncoded
    @POST("/order/order_check_alipay")
    Observable<BaseNetBean>  checkAlipayOrder(@Field("app_pay_response") String app_pay_response);


    /**
     * Creates an order without a payment step; the response is untyped and PayPresenter only
     * checks isOk.
     */
    @FormUrlEncoded
    @POST("/order/create")
    Observable<BaseNetBean>  createOrder(@Field("store_name") String storeName,
                                              @Field("time") String time,
                                              @Field("total_people") String peopleNumber,
                                              @Field("longitude") String lon,
                                              @Field("latitude") String lat,
                                              @Field("total_amount") String sum,
                                              @Field("mark") String ps);

}
