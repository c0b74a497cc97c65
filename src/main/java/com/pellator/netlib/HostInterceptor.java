package com.pellator.netlib;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The host setting: with the system property shida.host (e.g. http://127.0.0.1:8080) every request
 * goes to that host instead, keeping its path; without it the original hosts stay.
 */
public class HostInterceptor implements Interceptor {

    public static final String HOST_PROPERTY = "shida.host";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String host = System.getProperty(HOST_PROPERTY);
        if (host == null) {
            return chain.proceed(request);
        }
        HttpUrl to = HttpUrl.get(host);
        HttpUrl url = request.url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
