/*
 * Gson-mapped record of one message from a query result: id, title, content, position, picture URL
 * and creation time, all kept as strings. It implements Serializable so instances can go through
 * Java serialization; getters and setters give plain field access.
 */
package com.dorrarex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessageQueryModel implements Serializable {


    /**
     * Fixed so that serialized instances stay readable after edits; changing it makes earlier
     * serialized copies fail to deserialize.
     */
    private static final long serialVersionUID = -4885157308627895683L;

    @SerializedName("messageID")
    private String messageID;
    @SerializedName("messageTitle")
    private String messageTitle;
    @SerializedName("messageContent")
    private String messageContent;
    @SerializedName("position")
    private String position;
    @SerializedName("messagePicURL")
    private String messagePicURL;
    @SerializedName("createtime")
    private String createtime;


    public String getCreatetime() {
        return createtime;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public String getMessageID() {
        return messageID;
    }

    public String getMessagePicURL() {
        return messagePicURL;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getPosition() {
        return position;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public void setMessagePicURL(String messagePicURL) {
        this.messagePicURL = messagePicURL;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public void setPosition(String position) {
        this.position = position;
    }


    @Override
    public String toString() {
        // position is printed without quotes, unlike the other strings.
        return "MessageQueryModel{" +
                "messageID='" + messageID + '\'' +
                ", messageTitle='" + messageTitle + '\'' +
                ", messageContent='" + messageContent + '\'' +
                ", position=" + position +
                ", messagePicURL='" + messagePicURL + '\'' +
                ", createtime='" + createtime + '\'' +
                '}';
    }
}
