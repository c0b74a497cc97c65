/*
 * Singleton FtResolver that passes the response string and target class directly to fastjson's
 * JSON.parseObject.
 */
package com.pellator.netlib.callback.resolver;

import com.alibaba.fastjson.JSON;

/**
 * fastjson 实现的解析器
 */
public class FastResolver implements FtResolver {

    /**
     * Built eagerly and holding no state, so getInstance returns this same object every time.
     */
    private static final FastResolver instance = new FastResolver();

    private FastResolver() {
    }

    public static FtResolver getInstance() {
        return instance;
    }

    @Override
    public <T> T transform(String response, Class<T> classOfT) {
        return JSON.parseObject(response, classOfT);
    }
}
