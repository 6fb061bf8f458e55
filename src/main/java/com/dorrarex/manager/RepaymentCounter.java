/*
 * Keeps the message badge numbers in UserStore: the server total in its new-message count and the
 * read count in its message count, so the getter names cross. requestMessageCount queries every
 * Api.MessageType at once and combines the answers in a shared array.
 */
package com.dorrarex.manager;

import android.content.Context;

import com.dorrarex.api.Api;
import com.dorrarex.common.UserStore;
import com.dorrarex.json.MessageListResponse;
import com.dorrarex.net.core.ApiCallback;

import java.io.IOException;

/**
 * 消息中心红点计数: 服务器最近一次的消息数与用户已读的消息数
 */
public class RepaymentCounter {

    private static RepaymentCounter instance;
    private final Context context;

    private RepaymentCounter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized RepaymentCounter getInstance(Context context) {
        if (instance == null) {
            instance = new RepaymentCounter(context);
        }
        return instance;
    }

    public int getMessageCount() {
        return UserStore.getInstance(context).getNewMessageCount();
    }

    public int getReadCount() {
        return UserStore.getInstance(context).getMessageCount();
    }

    public void setReadCount(int count) {
        UserStore.getInstance(context).setMessageCount(count);
    }

    /**
     * Counts the system and personal messages on the server; the listener runs on the main thread.
     */
    public void requestMessageCount(final CounterListener listener) {
        final int types = Api.MessageType.values().length;
        // One array serves all callbacks; e.g. two types with lists of 3 and 5 leave finished 2,
        // failed 0, count 8.
        final int[] state = {0, 0, 0}; // finished, failed, count
        // With no message types no request starts and the listener is never called.
        for (Api.MessageType type : Api.MessageType.values()) {
            Api.messageRequest(type, 1000, 0).execute(new ApiCallback<MessageListResponse>() {
                @Override
                public void onResult(MessageListResponse result, Object requestId) {
                    // A null list counts as a failure even when the code is success.
                    if (result != null && result.isSuccess() && result.getMessageList() != null) {
                        state[2] += result.getMessageList().size();
                    } else {
                        state[1]++;
                    }
                }

                @Override
                public void onFailure(IOException e, Object requestId) {
                    state[1]++;
                }

                @Override
                protected void onRequestFinish(MessageListResponse result, Object requestId) {
                    // Only the last request to finish goes on; with two types the first makes
                    // finished 1 and returns.
                    if (++state[0] < types) {
                        return;
                    }
                    // Any failure keeps the stored total; the listener still gets the partial sum
                    // with success false.
                    if (state[1] == 0) {
                        UserStore.getInstance(context).setNewMessageCount(state[2]);
                    }
                    listener.onCountLoaded(state[1] == 0, state[2]);
                }
            });
        }
    }

    public interface CounterListener {
        void onCountLoaded(boolean success, int count);
    }
}
