/*
 * Event message carrying an event name and a content string. The two-argument constructor fills
 * both, and the empty one leaves them null.
 */
package com.cybelor.dealer.entity;

public class MessageEvent {
    public String msg_event;
    public String msg_content;

    public MessageEvent() {

    }

    public MessageEvent(String msg_event, String msg_content) {
        this.msg_content = msg_content;
        this.msg_event = msg_event;
    }

}
