/*
 * Watches each response body the engine receives for session-expiry codes and, when one arrives
 * while the user is logged in, fails that request's callback, shows a toast and forces a fresh
 * login. register adds it to the shared HttpEngine, whose OkHttp implementation calls
 * checkResponse on a background thread before any delivery; returning true there stops the
 * engine's own callbacks. observeLogin logs out and then reacts to the login outcome by reopening
 * MainActivity, failing the requests held in pendingRequests or replaying them. That list is
 * guarded by synchronizing on itself, and the toast and the failed callback reach the main thread
 * through uiHandler.
 */
package com.dorrarex.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorrarex.XXFQApplication;
import com.dorrarex.act.MainActivity;
import com.dorrarex.common.AppSettings;
import com.dorrarex.manager.UserSessionManager;
import com.dorrarex.model.User;
import com.dorrarex.net.core.HttpEngine;
import com.dorrarex.net.core.LifecycleCallback;
import com.dorrarex.net.core.RequestBuilder;
import com.dorrarex.net.core.ResponseCallback;
import com.dorrarex.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求结果拦截器，主要用于处理以下情况
 * <ol>
 *     <li>发现登录过期时，更新登录状态</li>
 *     <li>若确认过期(在别处登录)，Toast提示</li>
 *     <li>待会话刷新后重新执行缓存中的请求</li>
 * </ol>
 *
 */
public class LoginInterceptor implements HttpEngine.ResponseInterceptor {

    /**
     * 在别处登录
     */
    private final int CODE_ELSEWHERE_LOGIN = 0xC0000000;
    /**
     * 在别处已初始化会话
     */
    private final int CODE_ELSEWHERE_SESSION = 0xC0000001;

    /**
     * token过期
     */
    private final int CODE_INVALID_SESSION = 0x80000000;

    /**
     * Carried in Message.arg1, not Message.what, and uiHandler switches on arg1 to match.
     */
    private final int MSG_ELSEWHERE_LOGIN = 123;
    private AppSettings store;
    private XXFQApplication app;

    /**
     * The Application context lives as long as the process, so holding it here keeps no Activity
     * alive.
     */
    public LoginInterceptor(XXFQApplication app) {
        this.app = app;
        this.store = AppSettings.getInstance(app);
    }

    /**
     * Every read, write and clear is done inside synchronized (pendingRequests), because it is
     * touched from the network thread and from the login listener.
     */
    private List<RequestBuilder> pendingRequests = new ArrayList<RequestBuilder>();

    /**
     * 从原始信息中解析出错误码
     *
     * @return 解析出的错误码,解析失败时返回defaultCode
     */
    public static int parseCode(String rawStr, int defaultCode) {
        final char CHAR_COLON = ':';
        final char CHAR_COMMA = ',';
        final char CHAR_CLOSE = '}';
        final char CHAR_QUTOE = '"';
        // A null or empty string skips the scan and returns defaultCode.
        if (rawStr != null && rawStr.length() > 0) {
            // Only the first occurrence of "code" in the text is used, wherever it sits, even
            // inside a nested object.
            int ofs = rawStr.indexOf("\"code\"");
            if (ofs >= 0) {
                StringBuilder buff = new StringBuilder();
                char current = 0;
                boolean acceptDigit = false;
                // Characters before the first colon after the key are ignored; after it, quotes
                // are dropped and everything else is collected until a comma or closing brace.
                // Example: {"code":"-2147483648","msg":"x"} collects -2147483648.
                for (int i = ofs, len = rawStr.length(); i < len; ++i) {
                    current = rawStr.charAt(i);
                    if (acceptDigit) {
                        if (current == CHAR_QUTOE) {
                            continue;
                        } else if (current == CHAR_COMMA || current == CHAR_CLOSE) {
                            break;
                        } else {
                            buff.append(current);
                        }
                    } else {
                        if (current == CHAR_COLON) {
                            acceptDigit = true;
                            continue;
                        }
                    }
                }
                // A space after the colon stays in the buffer, so "code": 5 collects " 5", valueOf
                // throws, and defaultCode comes back; an empty buffer fails the same way.
                try {

                    // Only signed decimal text inside the int range parses, so the hex codes above
                    // must arrive as negatives: 0x80000000 is -2147483648, and 2147483648 would
                    // throw and fall back to the default.
                    return Integer.valueOf(buff.toString());
                } catch (NumberFormatException x) {
                }
            }
        }
        return defaultCode;
    }


    /**
     * 监听会话变化<br>
     * <p>
     * 一旦某接口发现登录态已存在,则进入监听模式
     * </p>
     */
    private void observeLogin() {
        // logout runs before requestLogin, so the listener always starts from a logged-out
        // session.
        UserSessionManager sessionMgr = UserSessionManager.getInstance(getContext());
        sessionMgr.logout();
        sessionMgr.requestLogin(new UserSessionManager.OnLoginStateListener() {

            @Override
            public void onLoginState(final int state, User user) {
                // The listener handles -2, -1 and 1; any other state leaves pendingRequests
                // untouched.
                switch (state) {
                    case -2:
                        Intent intent = new Intent(getContext(), MainActivity.class);
                        // The context is the Application rather than an Activity, so NEW_TASK is
                        // needed to start an Activity from it; CLEAR_TOP drops any screens above
                        // an existing MainActivity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getContext().startActivity(intent);
                        break;
                    case -1:
                        // Both branches call failPendingRequests, so the queued requests fail
                        // whether or not the network is available.
                        if (ToastUtils.isNetworkAvailable(getContext())) {
                            failPendingRequests();
                        } else {
                            failPendingRequests();
                        }
                        break;
                    case 1:
                        // Each cached request goes through Api.updateToken and is
                        // enqueued again with its original callback. Clearing under the same lock
                        // keeps a request from being replayed twice.
                        synchronized (pendingRequests) {
                            for (RequestBuilder req : pendingRequests) {
                                Api.updateToken(req);
                                HttpEngine.getInstance().enqueue(req, req.getCallback());
                            }
                            pendingRequests.clear();
                        }

                        break;
                }
            }
        });
    }

    private Context getContext() {
        return app;
    }

    /**
     * Bound to the main looper, so the toast is shown on the UI thread even though checkResponse
     * runs on a network thread.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.arg1) {
                case MSG_ELSEWHERE_LOGIN:
                    ToastUtils.show(getContext(), "\u60a8\u5df2\u5728\u522b\u5904\u767b\u5f55");
                    break;

            }
        }
    };

    /**
     * 通知所有缓存的请求失败
     */
    private void failPendingRequests() {
        // Each callback gets onFailure(null, null), so receivers must allow a null exception and a
        // null requestId; one callback throwing does not stop the rest, and the list is emptied
        // afterwards.
        synchronized (pendingRequests) {
            for (RequestBuilder req : pendingRequests) {
                ResponseCallback<?> callback = req.getCallback();
                if (callback != null) {
                    try {
                        callback.onFailure(null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            pendingRequests.clear();
        }

    }

    /**
     * addInterceptor skips an interceptor that is already present, so calling this twice does not
     * add a second one.
     */
    public void register() {
        HttpEngine.getInstance().addInterceptor(this);
    }

    /**
     * 判断登录态是否已过期
     *
     * @param req 请求
     * @param raw 原始回应字符串
     * @return <b>true</b>时表示已拦截此回应
     */
    @Override
    public boolean checkResponse(final RequestBuilder req, HttpEngine.CallHandle callHandle,
                                 String raw) {
        if (raw != null && raw.length() > 0) {
            // -1 is the fallback for text with no parsable code; it matches none of the three
            // cases, so such responses pass through.
            int code = parseCode(raw, -1);
            switch (code) {
                case CODE_INVALID_SESSION:
                case CODE_ELSEWHERE_LOGIN:
                case CODE_ELSEWHERE_SESSION:
                    // When the user is not logged in, the expiry codes fall through to return
                    // false and the engine delivers the response normally.
                    if (UserSessionManager.getInstance(getContext()).isLoggedIn()) {
                        Message msg = uiHandler.obtainMessage();
                        msg.arg1 = MSG_ELSEWHERE_LOGIN;
                        uiHandler.sendMessage(msg);
                        // The callback is the one OkHttpEngine stored on the RequestEntity before
                        // building it, so it is the same object the request was enqueued with.
                        final ResponseCallback<?> callback = req.getCallback();
                        if (callback != null) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        callback.onFailure(null, null);
                                        // Since true is returned below, the engine will not run
                                        // its own afterCallback, so afterResult is called here;
                                        // beforeResult is not called on this path.
                                        if (callback instanceof LifecycleCallback) ((LifecycleCallback<?>) callback).afterResult(null, null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        observeLogin();
                        // Returning true makes OkHttpEngine skip any later interceptors and its
                        // own success or failure delivery for this response.
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

}
