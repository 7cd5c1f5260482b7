// Stand-in for the RTM SDK (the maker's own, not fetched): a text message, type 1.
package io.agora.rtm;

public class RtmMessage {
    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getMessageType() {
        return 1;
    }

    /** Each receiver gets its own copy, since receivers change the text they are handed. */
    RtmMessage copy() {
        RtmMessage message = new RtmMessage();
        message.setText(text);
        return message;
    }
}
