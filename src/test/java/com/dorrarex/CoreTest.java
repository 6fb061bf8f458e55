/*
 * Tests of the network and session layer against the shared LenderServer. They check that requests
 * carry the stored token and user id, that unreadable replies become failures, and that a POST
 * without parameters keeps its method. They also check that error replies toast the server's
 * message, and what happens to the session when it is lost or ended by logout. Reply records what
 * ApiCallback delivers, so tests can wait on onRequestFinish and then inspect the result or the
 * failure flag.
 */
package com.dorrarex;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.dorrarex.act.user.LoginActivity;
import com.dorrarex.api.Api;
import com.dorrarex.common.AppSettings;
import com.dorrarex.json.AuthResponse;
import com.dorrarex.json.BaseResponse;
import com.dorrarex.json.MessageListResponse;
import com.dorrarex.manager.UserSessionManager;
import com.dorrarex.model.LoginModel;
import com.dorrarex.net.core.ApiCallback;
import com.dorrarex.net.core.RequestBuilder;
import com.dorrarex.net.core.ResponseCallback;
import com.dorrarex.net.okhttp.RequestEntity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The network/session layer: session header and ID, error replies, session loss and logout. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest extends AppTest {

    /** A caller as the app writes them: a failed reply gets ApiCallback's standard toast. */
    static class Reply<T extends BaseResponse> extends ApiCallback<T> {
        /**
         * finished is set in onRequestFinish, which the tests wait for before reading result or
         * failed.
         */
        T result;
        boolean failed, finished;

        @Override
        public void onResult(T r, Object id) {
            result = r;
            // Only a null or unsuccessful result triggers the standard toast, as in the app's own
            // callers.
            if (r == null || !r.isSuccess()) toastInvalideResult(app());
        }

        @Override
        public void onFailure(IOException e, Object id) { failed = true; }

        @Override
        protected void onRequestFinish(T r, Object id) { finished = true; }
    }


    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void requestsCarryTheSession() {
        String uid = login("13700000031");
        Reply<MessageListResponse> r = new Reply<MessageListResponse>() {};
        Api.messageRequest(Api.MessageType.SYSTEMMESSAGE, 10, 0).execute(r);
        await(() -> r.finished);
        assertTrue(r.result.isSuccess());
        Map<String, String> sent = server.lastRequest("messageQuery");
        // The token the server issued at login and the logged-in user id must both appear in the
        // sent parameters.
        assertEquals(server.token("13700000031"), sent.get("token"));
        assertEquals(uid, sent.get("ID"));
    }

    @Test
    public void replyTheCallerCannotReadIsAFailure() {
        boolean[] resultOrFailure = new boolean[2];
        Api.clientUpgradeRequest(Api.VersionCheckType.CHECK_BY_USER, "1.0").execute(new ResponseCallback<Integer>() {
            @Override
            public Integer onResponseInBackground(String raw, Object id) { return new Gson().fromJson(raw, Integer.class); }

            @Override
            public void onResult(Integer r, Object id) { resultOrFailure[0] = true; }

            @Override
            public void onFailure(IOException e, Object id) { resultOrFailure[1] = true; }
        });
        await(() -> resultOrFailure[0] || resultOrFailure[1]);
        assertFalse(resultOrFailure[0]);
    }

    @Test
    public void formPostWithoutParamsStaysAPost() {
        RequestBuilder post = new RequestEntity().setMethod(RequestBuilder.HttpMethod.POST).appendAction(server.url(), "fileUploadPost");
        // build must keep POST even when there are no form parameters.
        assertEquals("POST", ((RequestEntity) post).build().method());
    }

    @Test
    public void errorReplyToastsServerMessage() {
        LoginModel m = new LoginModel();
        m.setPhoneNumber("13700000032");
        // A wrong code gets an error reply. The server's message is expected both in the result
        // and in the toast that Reply raises.
        m.setVerifyCode("000000");
        Reply<AuthResponse> r = new Reply<AuthResponse>() {};
        Api.loginRequest(m).execute(r);
        await(() -> r.finished);
        assertFalse(r.result.isSuccess());
        assertEquals("验证码错误", r.result.getMsg());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lostSessionLogsOutToastsAndOpensLogin() {
        login("13700000033");
        AppSettings settings = AppSettings.getInstance(app());
        // Overwriting the token makes the next request arrive with a session the server does not
        // accept.
        settings.setUserToken("expired");
        while (nextStarted() != null) ;
        Reply<MessageListResponse> r = new Reply<MessageListResponse>() {};
        Api.messageRequest(Api.MessageType.SYSTEMMESSAGE, 10, 0).execute(r);
        Intent[] opened = new Intent[1];
        // The assignment inside the condition captures the intent as soon as it appears, since
        // getNextStartedActivity consumes it.
        await(() -> r.finished && (opened[0] = nextStarted()) != null);
        assertEquals(LoginActivity.class.getName(), opened[0].getComponent().getClassName());
        // On session loss the caller gets onFailure and no result.
        assertTrue(r.failed);
        assertNull(r.result);
        assertFalse(UserSessionManager.getInstance(app()).isLoggedIn());
        assertFalse(settings.isLogin());
        assertTrue(TextUtils.isEmpty(settings.getUserToken()));
        assertNull(settings.getUserGid());
        assertEquals("您已在别处登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutClearsTheSessionAndLaterRepliesReachTheCaller() {
        login("13700000034");
        // logout alone, with no request involved, clears every stored session value.
        UserSessionManager.getInstance(app()).logout();
        AppSettings settings = AppSettings.getInstance(app());
        assertFalse(UserSessionManager.getInstance(app()).isLoggedIn());
        assertFalse(settings.isLogin());
        assertTrue(TextUtils.isEmpty(settings.getUserToken()));
        assertNull(settings.getUserGid());

        // logged out: no token or ID goes out, and the stand-in's session code is the caller's to show
        while (nextStarted() != null) ;
        Reply<MessageListResponse> r = new Reply<MessageListResponse>() {};
        Api.messageRequest(Api.MessageType.SYSTEMMESSAGE, 10, 0).execute(r);
        await(() -> r.finished);
        Map<String, String> sent = server.lastRequest("messageQuery");
        assertTrue(TextUtils.isEmpty(sent.get("token")));
        assertTrue(TextUtils.isEmpty(sent.get("ID")));
        // The logged-out reply reaches the caller as a result carrying this code, and its message
        // becomes the toast through Reply.
        assertEquals(0x80000000, r.result.getCode());
        assertEquals(r.result.getMsg(), ShadowToast.getTextOfLatestToast());
        // Unlike session loss, no login screen is opened after logout.
        assertNull(nextStarted());
    }
}
