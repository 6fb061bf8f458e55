/*
 * Keeps one process-wide login session (token, uid, user object and a logged-in flag), saved to
 * the "_user_sm" preferences and loaded when the singleton is built. Callers that need a user go
 * through requestLogin, which answers at once when logged in and otherwise queues the listener and
 * opens LoginActivity once. The outcome comes back through sendLoginResult, which posts a message
 * to a main-thread handler. The handler stores the session on code 1, then tells every queued
 * listener and empties the queue. fetchUser refreshes the stored user from the server, and logout
 * wipes the session, the AppSettings entries and UserStore.
 */
package com.dorrarex.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorrarex.XXFQApplication;
import com.dorrarex.act.user.LoginActivity;
import com.dorrarex.common.AppSettings;
import com.dorrarex.common.Logger;
import com.dorrarex.common.UserStore;
import com.dorrarex.json.BaseResponse;
import com.dorrarex.json.JsonUtils;
import com.dorrarex.json.LoginResponse;
import com.dorrarex.model.User;
import com.dorrarex.api.Api;
import com.dorrarex.net.core.ApiCallback;

import java.io.IOException;
import java.util.HashSet;

/**
 * 用户信息管理类
 */

public class UserSessionManager {

    public static String loginResultKey = "login_result";
    public static String loginAccountKey = "login_account";
    private static UserSessionManager instance;
    /**
     * Listeners waiting for the next login result. It is a HashSet, so adding the same listener
     * twice still notifies it once. It is guarded by this object's lock in requestLogin and in the
     * handler.
     */
    private final HashSet<OnLoginStateListener> loginListeners = new HashSet<OnLoginStateListener>();

    /**
     * Only message code 10086 from sendLoginResult is handled. Any other message is ignored but
     * still reported as consumed by returning true.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle data = msg.peekData();
            switch (msg.what) {
                // 登录结果消息
                case 10086: {
                    // peekData gives null when no bundle was attached. In that case nobody is
                    // notified and loginLaunched stays true, so later requestLogin calls queue
                    // without opening the login screen.
                    if (data != null) {
                        synchronized (UserSessionManager.this) {
                            // A missing code reads as -1, which falls to the default branch and is
                            // passed to listeners as is.
                            int code = data.getInt("login_result_code", -1);
                            switch (code) {
                                // 登录成功
                                case 1:
                                    String token = data.getString("user_token");
                                    User userEntity = (User) data.getSerializable("user_entity");
                                    String uid = data.getString("uid");
                                    onLoginSuccess(token, userEntity, uid);
                                    break;
                                default:
                                    break;
                            }
                            // Runs for every code and passes the user field. After a success that
                            // is the new user; otherwise it is whatever session was already
                            // loaded, possibly null.
                            notifyLoginState(code, user, true);
                        }
                        // Reset outside the lock so the next requestLogin made while logged out
                        // opens the login screen again.
                        loginLaunched = false;
                    }
                }
            }
            return true;
        }
    };
    /**
     * Bound to the main looper, so the callback above runs on the UI thread whichever thread
     * called sendLoginResult.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), handlerCallback);
    private String token;
    private String uid;
    private boolean loggedIn;
    private User user;
    private boolean loginLaunched;
    private Context context;

    /**
     * The context argument is not used; the application context is stored instead. The saved
     * session is read immediately, so isLoggedIn is valid right after getInstance.
     */
    private UserSessionManager(Context context) {
        this.context = XXFQApplication.getAppContext();
        loadSession();
    }

    /**
     * Only the first call builds the instance; contexts passed on later calls are ignored.
     */
    public static UserSessionManager getInstance(Context context) {
        synchronized (UserSessionManager.class) {
            if (instance == null) {
                instance = new UserSessionManager(context);
            }
        }
        return instance;
    }

    private void notifyLoginState(int state, User user, boolean clear) {
        for (OnLoginStateListener listener : loginListeners) {
            listener.onLoginState(state, user);
        }
        if (clear) {
            loginListeners.clear();
        }
    }

    /**
     * 保存用户信息
     */
    private void saveUserInfo(User user) {
        UserStore userStore = UserStore.getInstance(context);
        userStore.switchUser(context, user.getID());
        userStore.saveUser(user);
        Logger.debug("UserSessionManager", "updateUserInfo:" + userStore.getPhoneNumber());
    }

    /**
     * user must be non-null, since its phone number and ID are read below; a success message needs
     * a user entity in its bundle.
     */
    private void onLoginSuccess(String token, User user, String uid) {
        this.loggedIn = true;
        this.token = token;
        this.uid = uid;
        this.user = user;
        AppSettings appSettings = AppSettings.getInstance(context);
        appSettings.setLogin(true);
        appSettings.setLoginAccount(user.getPhoneNumber());
        appSettings.setLoginTime(System.currentTimeMillis());

        // A null or empty token leaves the token already in AppSettings untouched. uid is skipped
        // only when null, so an empty uid is still written.
        if (token != null && token.length() > 0) {
            appSettings.setUserToken(token);
        }
        if (uid != null) {
            appSettings.setUserGid(uid);
        }
        // UserStore is switched to this user's ID before saving, so the profile is stored under
        // that account.
        UserStore store = UserStore.getInstance(context);
        store.switchUser(context, user.getID());
        store.saveUser(user);
        Logger.debug("UserSessionManager", "new user profile getuser:" + store.getPhoneNumber());
        saveSession();
    }

    private void loadSession() {
        SharedPreferences pref = context.getSharedPreferences("_user_sm", Context.MODE_PRIVATE);
        String json = pref.getString("user_entity_json", null);
        this.token = pref.getString("user_token", null);
        this.uid = pref.getString("uid", null);
        this.user = JsonUtils.fromJson(json, User.class);
        this.loggedIn = pref.getBoolean("is_login", false);
    }

    /**
     * commit writes synchronously. The fields are then read back from preferences, so memory holds
     * what was stored.
     */
    public void saveSession() {
        SharedPreferences pref = context.getSharedPreferences("_user_sm", Context.MODE_PRIVATE);
        String json = JsonUtils.toJson(user);
        pref.edit().putString("user_entity_json", json)
                .putString("user_token", token)
                .putString("uid", uid)
                .putBoolean("is_login", loggedIn).commit();
        loadSession();
    }

    /**
     * May be called from any thread, because the work runs on the main thread when the handler
     * receives the message. Null values are left out of the bundle and read back as null there.
     */
    public void sendLoginResult(int code, String token, User user, String uid) {
        Message msg = handler.obtainMessage(10086);
        Bundle data = msg.getData();
        data.putInt("login_result_code", code);
        if (token != null) {
            data.putString("user_token", token);
        }
        if (user != null) {
            data.putSerializable("user_entity", user);
        }
        if (uid != null) {
            data.putString("uid", uid);
        }
        msg.sendToTarget();
    }

    /**
     * Shares the lock with the handler, so a listener cannot be added between notifying and
     * clearing the queue. When already logged in, the listener is called synchronously on the
     * caller's thread with code 1.
     */
    public void requestLogin(OnLoginStateListener listener) {
        synchronized (this) {
            if (loggedIn) {
                listener.onLoginState(1, user);
            } else {
                loginListeners.add(listener);
                if (!loginLaunched) {
                    loginLaunched = true;
                    Intent intent = new Intent(context, LoginActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                    // application context, not from an activity.
                    intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * 执行登陆查询收到登陆回应的callback
     */
    class LoginRequestCallback extends ApiCallback<LoginResponse> {
        User user;

        final UserSessionManager.UserFetchCallback callback;

        public LoginRequestCallback(UserSessionManager.UserFetchCallback callback) {
            this.callback = callback;
        }

        /**
         * Keeps the user only from a successful response. onLoginFinished later reads this field,
         * so its result depends on onResult having run first.
         */
        public void onLoginResponse(LoginResponse response, Object tag) {
            if (response != null && response.isSuccess()) {
                user = response.getUser();
            }
        }

        protected void onLoginFinished(LoginResponse response, Object tag) {
            // saveUserInfo updates UserStore only; the token, uid and saved session are not
            // touched.
            if (user != null) {
                saveUserInfo(user);
            }
            if (callback != null) {
                // success only reflects whether a user was kept, so an unsuccessful or empty
                // response reports false with a null user.
                callback.onUserFetched(user != null, user);
            }
        }

        @Override
        public void onFailure(IOException e, Object tag) {

        }

        @Override
        protected void onRequestFinish(LoginResponse response, Object tag) {
            onLoginFinished(response, tag);
        }

        @Override
        public void onResult(LoginResponse response, Object tag) {
            onLoginResponse(response, tag);
        }
    }

    /**
     * 执行登陆查询并返回结果
     *
     * @param callback 登陆查询完成之后的回调
     */
    public void fetchUser(UserSessionManager.UserFetchCallback callback) {
        // When logged out, no request is made and the callback, if any, gets false synchronously.
        if (isLoggedIn()) {
            Api.userIdQueryRequest().execute(new LoginRequestCallback(callback));
        } else if (callback != null) {
            callback.onUserFetched(false, null);
        }
    }

    public void logout() {
        this.loggedIn = false;
        this.token = null;
        this.uid = null;
        this.user = null;
        // Writes the cleared fields before the AppSettings and UserStore entries below are reset.
        saveSession();

        AppSettings.getInstance(context).setUserGesturePwd(null);
        AppSettings.getInstance(context).setLogin(false);
        UserStore.getInstance(context).clear();
        AppSettings.getInstance(context).setUserToken(null);
        AppSettings.getInstance(context).setUserGid(null);

    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * 登录查询回调接口
     */
    public interface UserFetchCallback {

        void onUserFetched(boolean success, User user);
    }

    public interface OnLoginStateListener {
        /**
         * 登录状态改变监听回调方法
         */
        void onLoginState(int code, User user);
    }
}
