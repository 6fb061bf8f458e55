/*
 * Turns the raw response text into T on the network thread and keeps the raw string, request id
 * and result for later reads. Extending TypeToken lets getType report the concrete T that a
 * subclass fixes, and that type chooses between passing the string through and parsing it with
 * JsonUtils.
 */
package com.dorrarex.net.core;

import com.google.gson.reflect.TypeToken;
import com.dorrarex.json.JsonUtils;

/**
 * 针对解析后的结果,单独处理.<br>
 * 常用于APP的相应要求.<br>
 * <p>
 * 比如API的有的固定字段异常<br>
 *
 * @param <T> 业务实体类
 */
public abstract class ParsedCallback<T> extends TypeToken<T> implements LifecycleCallback<T> {

    private String rawReposne;
    private Object reqId;
    private T result;

    @Override
    public void afterResult(T result, Object requestId) {
    }

    @Override
    public void beforeResult(T result, Object requestId) {
    }

    /**
     * 获取原始返回过来的字符串
     *
     * @return 原始数据
     */
    public String getRawResponse() {
        return rawReposne;
    }

    /**
     * 获取请求时的标识符
     *
     * @return 请求时的标识符
     */
    protected Object getRequestId() {
        return reqId;
    }

    /**
     * 获取回应的Result对象
     *
     * @return 回应的Result对象
     */
    protected T getResult() {
        return result;
    }

    @Override
    public T onResponseInBackground(String str, Object requestId) {
        // These fields are written on the background thread and read later by getters on the main
        // thread after the engine posts its message.
        this.rawReposne = str;
        this.reqId = requestId;
        // True only when T is exactly String; then the text is returned as it is without any JSON
        // parsing.
        if (String.class.equals(getType())) {
            this.result = (T) str;
        } else
            this.result = JsonUtils.fromJson(str, getType());
        return result;
    }

}
