package com.pellator.netlib.callback.resolver;

/**
 * 把响应字符串转成对象
 */
public interface FtResolver {

    <T> T transform(String response, Class<T> classOfT) throws Exception;
}
