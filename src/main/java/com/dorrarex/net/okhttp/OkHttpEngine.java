/*
 * OkHttp-backed HttpEngine: one static client with 50-second timeouts runs every call
 * asynchronously, and an EngineCallback per call reads the body, lets registered interceptors
 * claim it, parses it through the caller's callback and hands the outcome to the main thread. A
 * main-looper Handler receives each EngineCallback as Message.obj and runs beforeCallback, then
 * deliverFailure (what 1) or deliverSuccess (what 2), then afterCallback. Requests must be
 * RequestEntity instances, since enqueueWithTag casts to that type to store the callback and build
 * the Request.
 */
package com.dorrarex.net.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.dorrarex.common.Logger;
import com.dorrarex.json.JsonUtils;
import com.dorrarex.net.core.HttpEngine;
import com.dorrarex.net.core.JsonConfig;
import com.dorrarex.net.core.JsonFormatter;
import com.dorrarex.net.core.LifecycleCallback;
import com.dorrarex.net.core.RequestBuilder;
import com.dorrarex.net.core.ResponseCallback;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * HttpEngien的OkHttp实现<br>
 *
 */
public class OkHttpEngine extends HttpEngine {
    /**
     * Shared by all instances, so the timeouts and the optional SSL factory set on it apply to
     * every request.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Messages carry the EngineCallback as obj; any other message is ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && (msg.obj instanceof EngineCallback)) {
                EngineCallback<?> callback = (EngineCallback<?>) msg.obj;
                callback.beforeCallback();
                switch (msg.what) {
                    case 1:
                        callback.deliverFailure();
                        break;
                    case 2:
                        callback.deliverSuccess();
                        break;
                }
                callback.afterCallback();
            }
        }
    };

    static {
        client.setConnectTimeout(50, TimeUnit.SECONDS);
        client.setReadTimeout(50, TimeUnit.SECONDS);
        client.setWriteTimeout(50, TimeUnit.SECONDS);
    }

    /**
     * The singleton in HttpEngine is created when that class loads, so this runs on first use of
     * HttpEngine.getInstance and makes JsonConfig.toJson usable from then on.
     */
    public OkHttpEngine() {
        JsonConfig.setFormatter(new JsonFormatter() {
            @Override
            public String toJson(Map<String, Object> params) {
                return JsonUtils.toJson(params, Map.class);
            }
        });

    }

    /**
     * 初始化ssl,兼容http和https
     */
    public static void initSsl(Context context) {
        // Installs the socket factory when either literal base URL starts with https.
        if ("https://client.example/".startsWith("https://") || "http://push.example/".startsWith("https://")) {
            client.setSslSocketFactory(SslUtil.createSocketFactory(context));
        }
    }

    /**
     * 主要用于debug模式下输出请求
     *
     * @param request    请求
     * @param raw        服务器端返回的信息
     * @param excetpiont 异常
     */
    private void logRequest(Request request, String raw, IOException excetpiont) {
        Logger.debug("HttpEngineImpl", "----HttpEngienReqeust----");
        if (request == null) {
            Logger.error("HttpEngineImpl", "----Request:null");
        } else {
            Logger.debug("HttpEngineImpl", "----URL:" + request.urlString());
        }
        if (excetpiont != null) {
            Logger.error("HttpEngineImpl", "----IOException:" + excetpiont);
        }
        Headers headers = request.headers();
        if (headers != null) {
            Set<String> headerNames = headers.names();
            StringBuilder buff = new StringBuilder();
            for (String name : headerNames) {
                buff.append("----Header:").append(name).append(":")
                        .append(headers.get(name)).append("\n");
            }
            Logger.debug("HttpEngineImpl", buff.toString());
        }
        Logger.debug("HttpEngineImpl", "----raw data:" + raw);
    }

    @Override
    public <T> void enqueue(RequestBuilder requestBuilder,
                             ResponseCallback<T> callback) {
        enqueueWithTag(requestBuilder, null, callback);
    }

    @Override
    public <T> void enqueueWithTag(RequestBuilder requestBuilder,
                                   Object tag, ResponseCallback<T> callback) {
        ((RequestEntity) requestBuilder).setCallback(callback);
        // The callback is stored before build, so an interceptor can fetch it from the request
        // with getCallback.
        Request request = ((RequestEntity) requestBuilder).build();
        // The tag becomes the requestId passed to every callback method for this call.
        client.newCall(request).enqueue(new EngineCallback<T>(callback, tag, requestBuilder));
    }

    /**
     * 对okhttp的回应的包装
     *
     * @param <T> 具体的实体类
     */
    class EngineCallback<T> implements Callback, CallHandle {

        final ResponseCallback<T> callback;
        final Object requestId;
        final RequestBuilder request;
        /**
         * error, response and result are filled on the OkHttp thread before the message is sent,
         * and read on the main thread by the deliver methods.
         */
        IOException error;
        Response response;
        T result; //业务实体类

        EngineCallback(ResponseCallback<T> callback, Object requestId, RequestBuilder request) {
            this.callback = callback;
            this.requestId = requestId;
            this.request = request;
        }

        /**
         * 通知错误
         *
         * @param error 错误信息
         */
        private void notifyFailure(IOException error) {
            // With no callback nothing is posted at all, so the before and after hooks do not run
            // either.
            if (callback != null) {
                this.error = error;

                Message msg = handler.obtainMessage(1);
                msg.obj = this;
                handler.sendMessage(msg);
            }
        }

        /**
         * 在UI线程中通知请求结果
         */
        void deliverFailure() {
            if (callback != null) {
                callback.onFailure(error, requestId);
            }
        }

        void deliverSuccess() {
            if (callback != null) {
                callback.onResult(result, requestId);
            }
        }

        /**
         * 事件发生前
         */
        void beforeCallback() {
            // On failures result is still null, so lifecycle callbacks get null here and in
            // afterCallback.
            if (callback instanceof LifecycleCallback<?>) {
                ((LifecycleCallback<T>) callback).beforeResult(result,
                        requestId);
            }
        }

        /**
         * 事件发生后
         */
        void afterCallback() {
            if (callback instanceof LifecycleCallback<?>) {
                ((LifecycleCallback<T>) callback).afterResult(result,
                        requestId);
            }
        }

        @Override
        public final void onFailure(Request request, IOException e) {
            logRequest(request, null, e);
            notifyFailure(e);
        }

        @Override
        public final void onResponse(Response response) throws IOException {
            this.response = response;
            // The body can be read only once, so the same string is handed to the interceptors and
            // then to the parser.
            String raw = response.body().string();
            boolean intercepted = false;
            //检查拦截器
            synchronized (interceptors) {
                for (ResponseInterceptor interceptor : interceptors) {
                    if (interceptor.checkResponse(request, this, raw)) {
                        intercepted = true;
                        break;
                    }
                }
            }
            if (intercepted) {
                return;
            }
            // A non-2xx status leads to onFailure with a null exception, and the body is not
            // parsed.
            if (response.isSuccessful()) {
                logRequest(response.request(), raw, null);
                if (callback != null) {
                    try {
                        // A body the callback cannot parse is delivered as a failure, not as a
                        // success with a null result.
                        result = callback.onResponseInBackground(raw, requestId);
                    } catch (Exception e) {
                        e.printStackTrace();
                        notifyFailure(new IOException(e));
                        return;
                    }
                    // Sent only after parsing succeeds, so deliverSuccess always sees the stored
                    // result.
                    Message msg = handler.obtainMessage(2);
                    msg.obj = this;
                    handler.sendMessage(msg);
                }
            } else {
                logRequest(response.request(), "bad status:" + response.code(),
                        null);
                notifyFailure(null);
            }
        }
    }
}
