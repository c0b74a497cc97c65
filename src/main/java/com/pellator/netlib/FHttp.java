/*
 * Thin OkHttp wrapper. A RequestBuilder collects the method, URL and form params, and builder()
 * turns them into a Request. RequestCall.asyn then runs that Request on a shared client that is
 * created when first needed. Network failures, non-2xx statuses and parse errors all end in
 * callback.onError, while a successful parse ends in onResponse; both are handed to
 * IFCallBack.runOnUi.
 */
package com.pellator.netlib;

import com.pellator.netlib.callback.IFCallBack;
import com.pellator.netlib.err.FServerError;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 基于 OkHttp 的简单请求：FHttp.get()/post().url(..).params(..).builder().asyn(callback)
 */
public class FHttp {

    /**
     * Shared by every call, and created on first use with HostInterceptor attached.
     */
    private static OkHttpClient client;

    /**
     * synchronized so two threads asking at the same time still get one client.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().addInterceptor(new HostInterceptor()).build();
        }
        return client;
    }

    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    public static class RequestBuilder {
        private final boolean isPost;
        private String url;
        private Map<String, String> params;

        RequestBuilder(boolean isPost) {
            this.isPost = isPost;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * POST 时作为表单提交
         */
        public RequestBuilder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public RequestCall builder() {
            // Without a post body OkHttp builds a GET, so params are ignored for get().
            Request.Builder builder = new Request.Builder().url(url);
            if (isPost) {
                FormBody.Builder form = new FormBody.Builder();
                // Null params give an empty form body, and entries with null values are skipped:
                // {a=1, b=null} posts only a=1.
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (entry.getValue() != null) {
                            form.add(entry.getKey(), entry.getValue());
                        }
                    }
                }
                builder.post(form.build());
            }
            return new RequestCall(builder.build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        /**
         * 异步执行；非 2xx 响应按 FServerError 回调 onError
         */
        @SuppressWarnings("unchecked")
        public void asyn(final IFCallBack callback) {
            // enqueue runs these callbacks on an OkHttp background thread, so parseNetworkResponse
            // runs there and only the outcomes are passed to runOnUi.
            getClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    IFCallBack.runOnUi(() -> callback.onError(call, e));
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            // Thrown here so the catch below reports it like any other failure; a
                            // 404 gives "HTTP 404 " followed by the URL.
                            throw new FServerError("HTTP " + response.code() + " " + request.url());
                        }
                        final Object result = callback.parseNetworkResponse(response);
                        IFCallBack.runOnUi(() -> callback.onResponse(result));
                    } catch (final Exception e) {
                        IFCallBack.runOnUi(() -> callback.onError(call, e));
                    } finally {
                        // Closed on every path, including parse errors, so parseNetworkResponse
                        // must finish reading the body before it returns.
                        response.close();
                    }
                }
            });
        }
    }
}
