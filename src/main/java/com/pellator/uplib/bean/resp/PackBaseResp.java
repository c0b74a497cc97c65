/*
 * Generic reply envelope from the package service: the status code in response, a text
 * description, and a payload typed by T, with a plain getter and setter for each.
 */
package com.pellator.uplib.bean.resp;

/**
 * 代码包服务的返回：response 0 有新版本，1 无更新，其它为错误码
 */
public class PackBaseResp<T> {

    private int response;

    private String desc;

    private T result;

    public int getResponse() {
        return response;
    }

    public void setResponse(int response) {
        this.response = response;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
