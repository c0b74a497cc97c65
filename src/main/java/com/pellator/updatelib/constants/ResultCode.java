/*
 * Integer status codes shared by server replies, BaseResp defaults and ResultCodeDesc.
 */
package com.pellator.updatelib.constants;

public interface ResultCode {

    int RESULT_OK = 0;
    // 无更新
    int RESULT_UNUPDATE = 1;
    // req成功，但json解析异常
    int RESULT_PARSE = -91;
    //未知错误
    int RESULT_UNKOWN = -999;
    //请求报文格式错误
    int RESULT_FORMAT_ERR = -1;
}
