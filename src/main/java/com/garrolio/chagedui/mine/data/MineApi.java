/*
 * Retrofit service interface declaring the account, order, earnings and wallet endpoints. Each
 * method returns an RxJava Observable that wraps a BaseNetBean, typed with a payload class where
 * data is expected and raw where only the status is read. GET and PUT calls send their parameters
 * in the URL query string, while the form-encoded POST calls send them as body fields; the single
 * multipart call uploads one file part.
 */
package com.garrolio.chagedui.mine.data;

import com.garrolio.bean.Order;

import io.reactivex.Observable;

import java.util.ArrayList;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;

import ubossmerchant.com.baselib.net.BaseNetBean;

public interface MineApi {

    @GET("/auth/user")
    Observable<BaseNetBean<UserInfoBean>> getUserInfo();

    /**
     * This PUT sends nickname and sex in the query string rather than in a body.
     */
    @PUT("/auth/user")
    Observable<BaseNetBean> setUserInfo(@Query("nickname") String nickname, @Query("sex") String sex);

    /**
     * The page is sent as an int query parameter, so page 2 becomes ?page=2.
     */
    @GET("/order/myorders")//请求自己的交易订单 GET
    Observable<BaseNetBean<ArrayList<Order>>> getMyOrderList(@Query("page") int page);

    @GET("/order/my_receiver_orders")//请求接收的交易订单 GET
    Observable<BaseNetBean<ArrayList<Order>>> getReceiveOrderList(@Query("page") int page);

    @GET("/wallet/fee_flows")//请求收益 GET
    Observable<BaseNetBean<ArrayList<Earn>>> getEarnList(@Query("page") int page);

    @Multipart//头像上传
    @POST("/auth/upload_avatar")
    Observable<BaseNetBean<String>> uploadImages(@Part MultipartBody.Part file);

    /**
     * addBankCard and updateBankCard send the same five form fields and differ only in their path.
     */
    @FormUrlEncoded
    @POST("/wallet/add_bankcard")//添加银行卡
    Observable<BaseNetBean> addBankCard(@Field("real_name") String real_name,
                                          @Field("idcardno") String idcardno,
                                          @Field("bank_category_id") String bank_category_id,
                                          @Field("bank_card_no") String bank_card_no,
                                          @Field("sub_bank_id") String sub_bank_id);

    @FormUrlEncoded
    @POST("/wallet/update_bankcard")//修改银行卡
    Observable<BaseNetBean> updateBankCard(@Field("real_name") String real_name,
                                        @Field("idcardno") String idcardno,
                                        @Field("bank_category_id") String bank_category_id,
                                        @Field("bank_card_no") String bank_card_no,
                                        @Field("sub_bank_id") String sub_bank_id);


    @GET("/wallet/rates")//请求提现比例
    Observable<BaseNetBean<RatesBean>> getRates();

    @GET("/wallet/bank")//请求银行列表
    Observable<BaseNetBean<ArrayList<BankBean>>> getBankList();

    @FormUrlEncoded
    @POST("/wallet/subbranchbank")//请求支行列表
    Observable<BaseNetBean<ArrayList<SubBankBean>>> getSubBankList(@Field("bank_name") String bank_name,
                                                                   @Field("subbranch_name") String subbranch_name);

    /**
     * The brokerage and fee field names match the two amounts WithdrawActivity computes; both are
     * sent as strings.
     */
    @FormUrlEncoded
    @POST("/wallet/withdraw")
    Observable<BaseNetBean> withdraw(@Field("brokerage") String brokerage, @Field("fee") String fee);


    @GET("/wallet/withdraw_history")
    Observable<BaseNetBean<ArrayList<WithdrawListBean>>> getWithdrawList(@Query("page") int page);

    @FormUrlEncoded
    @POST("/order/cancel")
    Observable<BaseNetBean> cancelOrder(@Field("order_id") String order_id);

    @FormUrlEncoded
    @POST("/order/confirm")
    Observable<BaseNetBean> confirmOrder(@Field("order_id") String order_id);

    @FormUrlEncoded
    @POST("/order/finshed")
    Observable<BaseNetBean> finshedOrder(@Field("order_id") String order_id);
}
