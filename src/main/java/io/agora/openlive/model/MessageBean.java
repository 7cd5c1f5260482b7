/*
 * Holds an RTM message with its sender's account. background is the only field that can change;
 * MessageAdapter reads it when binding, and it is 0 until set.
 */
package io.agora.openlive.model;

import io.agora.rtm.RtmMessage;

/** One message of the room's list: who sent it, whether that is this user, the message, and its colour. */
public class MessageBean {
    private final String account;
    private final RtmMessage message;
    private final boolean beSelf;
    private int background;

    public MessageBean(String account, RtmMessage message, boolean beSelf) {
        this.account = account;
        this.message = message;
        this.beSelf = beSelf;
    }

    public String getAccount() {
        return account;
    }

    public RtmMessage getMessage() {
        return message;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }
}
