/*
 * Parses the argument's toString() text as JSON into a JsBean with a new Gson each call; a null
 * argument throws NullPointerException.
 */
package com.obvetor.library_base.common.utils;

import com.google.gson.Gson;
import com.obvetor.library_base.common.bean.JsBean;

public class GsonUtil {

    public static JsBean convertJsBean(Object object) {
        return new Gson().fromJson(object.toString(), JsBean.class);
    }

}
