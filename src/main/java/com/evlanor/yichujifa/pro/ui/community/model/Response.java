package com.evlanor.yichujifa.pro.ui.community.model;

/** A reply of the community server: code 200 is success, msg says why not, data is the answer. */
public class Response<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
