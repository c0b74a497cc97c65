/*
 * Holds the single OkHttpClient that every Retrofit service shares, so all services reuse one
 * connection pool and the same two interceptors. getRetrofitBuilder returns a fresh builder preset
 * with that client, an RxJava2 call adapter and a fastjson converter. The caller adds its own
 * baseUrl and builds.
 */
package com.obvetor.library_base.common.retrofit;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.common.bean.UserInfo;
import com.pellator.netlib.HostInterceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 所有服务共用一个 OkHttpClient；每个服务用 getRetrofitBuilder() 拿一个新的 Builder 再设自己的 baseUrl。
 * 应答用 fastjson 解析：未带泛型的 BaseRes 的 content 解析成 fastjson JSONObject（WXEntryActivity 按此强转）。
 */
public class RetrofitClient {
    private static RetrofitClient instance;
    private final OkHttpClient okHttpClient;

    /**
     * Synchronized so two threads calling at once cannot each build a separate client.
     */
    public static synchronized RetrofitClient getInstance() {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    private RetrofitClient() {
        // Interceptors run in the order they are added: HostInterceptor first, then the header
        // step below.
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new HostInterceptor())
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder builder = chain.request().newBuilder();
                        // 登录后每个请求带上 jwtToken（接口注解里没有传 token 的 @Header）
                        UserInfo userInfo = BaseApplication.getUserInfo();
                        // Before login, or while the token is null, requests go out without an
                        // Authorization header; header() also replaces any Authorization value
                        // already on the request.
                        if (userInfo != null && userInfo.getJwtToken() != null) {
                            builder.header("Authorization", "Bearer " + userInfo.getJwtToken());
                        }
                        return chain.proceed(builder.build());
                    }
                })
                .build();
    }

    public Retrofit.Builder getRetrofitBuilder() {
        return new Retrofit.Builder()
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(Retrofit2ConverterFactory.create());
    }
}
