/*
 * EventBus event carrying one push extra string posted by JpushReceiver.
 */
package com.dorrarex.broadcastreceiver;

/**
 * 推送消息事件
 */
public class PushMessageEvent {

    private String message;

    public PushMessageEvent(){

    }

    public PushMessageEvent(String message){
        this.message = message;
    }
}
