/*
 * Base for both kinds of stats. Subclasses read these protected fields directly in their own
 * toString.
 */
package io.agora.openlive.stats;

/** One user's call statistics, shown as text over the user's video. */
public abstract class StatsData {
    protected int width, height, framerate;
    /**
     * The quality labels start empty, so an overlay shows blanks instead of "null" until they are
     * set, for example from StatsManager.qualityToString.
     */
    protected String sendQuality = "", recvQuality = "";

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFramerate(int framerate) {
        this.framerate = framerate;
    }

    public void setSendQuality(String sendQuality) {
        this.sendQuality = sendQuality;
    }

    public void setRecvQuality(String recvQuality) {
        this.recvQuality = recvQuality;
    }
}
