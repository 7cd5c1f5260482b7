// Stand-in for the RTM SDK (the maker's own, not fetched): an image message, type 4, carrying
// its thumbnail's bytes.
package io.agora.rtm;

public class RtmImageMessage extends RtmMessage {
    private byte[] thumbnail = new byte[0];

    public byte[] getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(byte[] thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public int getMessageType() {
        return 4;
    }

    @Override
    RtmMessage copy() {
        RtmImageMessage message = new RtmImageMessage();
        message.setText(getText());
        message.setThumbnail(thumbnail);
        return message;
    }
}
