package com.dorrarex.net.core;

import com.dorrarex.net.okhttp.OkHttpEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络抽象接口,<br>
 * 分别用于解耦网络请求相应的结果描述,和具体的网络引擎的差异
 *
 */
public abstract class HttpEngine {

    /**
     * Creating the OkHttpEngine also installs the JsonConfig formatter, so JSON posts work once
     * this class is loaded.
     */
    private static final HttpEngine instance = new OkHttpEngine();

    public static HttpEngine getInstance() {
        return instance;
    }

    /**
     * 响应拦截接口<br>
     * <p>
     * 对从服务器端得到的响应字符串进行预处理<br>
     *
     */
    public interface ResponseInterceptor {
        /**
         * 预处理raw数据
         *
         * @param raw 原始字符串
         * @return <b>true</b>时表示当前响应已被拦截
         */
        boolean checkResponse(RequestBuilder req, CallHandle callHandle, String raw);
    }

    /**
     * Marker handed to interceptors. OkHttpEngine's per-call callback implements it.
     */
    public interface CallHandle {
    }

    /**
     * 拦截器<br>
     * <p>
     * 拦截响应后,使用传入的参数进行重新组织来发送消息
     * </p>
     */
    protected final List<ResponseInterceptor> interceptors = new ArrayList<HttpEngine.ResponseInterceptor>();

    /**
     * Interceptors are consulted in the order added, and an equal one is added only once.
     */
    public void addInterceptor(ResponseInterceptor interceptor) {
        synchronized (interceptors) {
            if (!interceptors.contains(interceptor)) {
                interceptors.add(interceptor);
            }
        }
    }

    /**
     * 异步请求
     *
     * @param requestBuilder 请求描述，将被正式执行
     * @param callback 回调
     */
    public abstract <T> void enqueue(RequestBuilder requestBuilder, ResponseCallback<T> callback);

    /**
     * 带标识的异步请求,标识将作为requestId传给回调
     * @param requestBuilder 请求描述
     * @param tag 请求标识
     * @param callback 回调
     */
    public abstract <T> void enqueueWithTag(RequestBuilder requestBuilder, Object tag, ResponseCallback<T> callback);
}
