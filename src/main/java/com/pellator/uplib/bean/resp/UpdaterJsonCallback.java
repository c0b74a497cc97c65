/*
 * Turns an update-service HTTP response into a PackBaseResp<T>. The body must be a JSON object
 * with a numeric "response" code and a "result" string. Codes 0 and 1 count as success, and
 * "result" is converted into T. Any other code keeps "result" as the description. T is read at
 * runtime from the subclass's generic superclass, so callers must subclass with a concrete type
 * argument, as in new UpdaterJsonCallback<PackageInfo>(){}.
 */
package com.pellator.uplib.bean.resp;

import com.pellator.netlib.callback.IFCallBack;
import com.pellator.netlib.callback.resolver.FastResolver;
import com.pellator.netlib.callback.resolver.FtResolver;
import com.pellator.netlib.err.FParseError;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

import org.json.JSONObject;

/**
 *
 * 解析结果
 */
public abstract class UpdaterJsonCallback<T> extends IFCallBack<PackBaseResp<T>> {

    /**
     * 网络数据解析类
     */
    private FtResolver resolver;
    public UpdaterJsonCallback() {
        resolver = FastResolver.getInstance();
    }

    @Override
    public PackBaseResp<T> parseNetworkResponse(Response response) throws Exception {
        // The body is consumed here in full, so it cannot be read a second time.
        String responseString = response.body().string();
        PackBaseResp<T> baseResp = new PackBaseResp<>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            // A missing or non-numeric "response" reads as -1 (format error), not as success.
            int code = jsonObject.optInt("response", -1);
            // A missing "result" becomes null, and that null passes through as T or as the
            // description.
            String result = jsonObject.optString("result", null);

            baseResp.setResponse(code);

            if (0 == code || 1 == code) {
                // 请求成功即response==0||1)
                Type superClass = getClass().getGenericSuperclass();
                @SuppressWarnings("unchecked")
                Class<T> clazz = (Class<T>) ((ParameterizedType) superClass).getActualTypeArguments()[0];
                // For String the raw JSON text is kept as is; any other type goes through the
                // resolver.
                if (clazz == String.class) {
                    T t = (T) result;
                    baseResp.setResult(t);
                } else {
                    T t = resolver.transform(result, clazz);
                    baseResp.setResult(t);
                }
                baseResp.setDesc("请求成功...6666666");
            } else {
                // 接口返回错误码，result 作为错误描述
                baseResp.setDesc(result);
            }
            return baseResp;
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure, including malformed JSON, reaches the caller as FParseError.
            throw new FParseError(e);
        }
    }
}
