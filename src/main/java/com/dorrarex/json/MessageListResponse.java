/*
 * Holds the message list from the JSON key Node; it is null when absent, which RepaymentCounter
 * checks before counting.
 */
package com.dorrarex.json;

import com.google.gson.annotations.SerializedName;
import com.dorrarex.model.MessageQueryModel;

import java.util.List;

public class MessageListResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    @SerializedName("Node")
    private List<MessageQueryModel> messageList;

    public List<MessageQueryModel> getMessageList() {
        return messageList;
    }
}
