/*
 * Retrofit contract for the IM service's signature lookup. It shares ApiService's hosts and
 * differs only in the service path segment.
 */
package com.obvetor.library_base.common.retrofit.api;

import com.obvetor.library_base.common.retrofit.BaseRes;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ImService {
    String host = "https://api.learning-app.example/APP-IM-SERVICE/";

    String devHost = "http://203.0.113.10:9703/APP-IM-SERVICE/";

    //获取IM鉴权签名
    @GET("userApi/getUsersig")
    Observable<BaseRes> getUserSign(@Query("userid") String userid);

}
