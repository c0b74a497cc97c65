/*
 * Retrofit contract for the order service. appPay sends a PayDTO as the body of a PUT request and
 * returns AppPayInfo wrapped in BaseRes.
 */
package com.obvetor.library_base.common.retrofit.api;

import com.obvetor.library_base.common.bean.AppPayInfo;
import com.obvetor.library_base.common.dto.PayDTO;
import com.obvetor.library_base.common.retrofit.BaseRes;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.PUT;

public interface OrderService {
    String host = "https://api.learning-app.example/APP-GOODSORDER-SERVICE/";

    String devHost = "http://203.0.113.10:9703/APP-GOODSORDER-SERVICE/";

    //支付
    @PUT("OrdersApi/appPay")
    Observable<BaseRes<AppPayInfo>> appPay(@Body PayDTO payDTO);
}
