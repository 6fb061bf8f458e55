/*
 * Gson fills code and msg for every response type that extends this class.
 */
package com.dorrarex.json;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 所有接口返回结果的基类: code,msg
 */
public class BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Only code 0 counts as success; since code is an int defaulting to 0, a body without a code
     * key also counts.
     */
    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "BaseResponse{" + "code=" + code + ", msg='" + msg + '\'' + '}';
    }
}
