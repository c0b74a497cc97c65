/*
 * Retrofit contract that posts a UserBehaviorDto as the request body to the statistics service.
 */
package com.obvetor.library_base.common.retrofit.api;

import com.obvetor.library_base.common.dto.UserBehaviorDto;
import com.obvetor.library_base.common.retrofit.BaseRes;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UserBehaviorService {

    String host = "https://api.learning-app.example/EDU-STATISTICS-SERVICE/";

    /**
     * Unlike the other development bases, this one has no service path segment and uses a
     * different port.
     */
    String devHost = "http://203.0.113.10:9715/";
    //发送用户行为
    @POST("userBehaviorApi/userBehavior")
    Observable<BaseRes> userBehavior(@Body UserBehaviorDto userBehaviorDto);
}
