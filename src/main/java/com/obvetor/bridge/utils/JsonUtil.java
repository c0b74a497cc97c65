package com.obvetor.bridge.utils;

import org.json.JSONObject;

public class JsonUtil {

    /**
     * 把 Bundle 里的值转成可放进 JSONObject 的值（数组、集合、Map 展开，其他取 toString）
     */
    public static Object wrap(Object o) {
        return JSONObject.wrap(o);
    }
}
