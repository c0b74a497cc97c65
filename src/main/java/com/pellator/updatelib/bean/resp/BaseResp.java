/*
 * Holds one decoded server reply: an integer status code, a description text and a typed payload,
 * filled through setters by UpdaterJsonCallback and read back by its callers.
 */
package com.pellator.updatelib.bean.resp;

import com.pellator.updatelib.constants.ResultCode;

public class BaseResp<T> {

    /**
     * Starts at RESULT_PARSE, so a reply that is never given a code reads as a parse failure.
     */
    private int response = ResultCode.RESULT_PARSE;

    private String desc;

    private T result;

    public String getDesc() {
        return desc;
    }

    public int getResponse() {
        return response;
    }

    public T getResult() {
        return result;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setResponse(int response) {
        this.response = response;
    }

    public void setResult(T result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "BaseResp{" +
                "response=" + response +
                ", desc='" + desc + '\'' +
                ", result=" + result +
                '}';
    }
}
