/*
 * Turns an HTTP response body into a BaseResp: the JSON "response" code picks the branch, and on
 * the success or no-update codes "result" becomes the typed payload, otherwise it becomes the
 * description. Any parse or conversion failure surfaces as FParseError.
 */
package com.pellator.updatelib.bean.resp;

import com.pellator.oklib.callback.IFCallBack;
import com.pellator.oklib.callback.resolver.FastResolver;
import com.pellator.oklib.callback.resolver.FtResolver;
import com.pellator.oklib.err.FParseError;
import com.pellator.updatelib.constants.ResultCode;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class UpdaterJsonCallback<T> extends IFCallBack<BaseResp<T>> {

    private FtResolver resolver = FastResolver.getInstance();

    @Override
    public BaseResp<T> parseNetworkResponse(Response response) throws FParseError, IOException {
        // Read outside the try, so an IOException propagates as is rather than as FParseError.
        String rest = response.body().string();

        BaseResp<T> baseResp = new BaseResp<T>();
        try {
            JSONObject res = new JSONObject(rest);
            // A missing or non-numeric "response" reads as RESULT_PARSE.
            int code = res.optInt("response", ResultCode.RESULT_PARSE);
            // A nested object comes back as its JSON text for the resolver to parse, and a missing
            // field gives null.
            String result = res.optString("result", null);
            baseResp.setResponse(code);
            if (ResultCode.RESULT_OK == code || ResultCode.RESULT_UNUPDATE == code) {
                // Needs the concrete subclass to extend this class directly with a real type
                // argument; otherwise the cast fails and becomes FParseError.
                Class<T> resultClass = (Class<T>) ((ParameterizedType) (this.getClass()
                        .getGenericSuperclass())).getActualTypeArguments()[0];

                if (resultClass == String.class) {
                    baseResp.setResult((T) result);
                } else {
                    T f = resolver.transform(result, resultClass);
                    baseResp.setResult(f);
                }
                baseResp.setDesc("请求成功...6666666");
            } else {
                baseResp.setDesc(result);
            }
            return baseResp;
        } catch (Exception e) {
            e.printStackTrace();
            throw new FParseError(e);
        }
    }
}
