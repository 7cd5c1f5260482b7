package io.agora.openlive.stats;

/** One user's call statistics, shown as text over the user's video. */
public abstract class StatsData {
    protected String sendQuality = "", recvQuality = "";

    public void setSendQuality(String sendQuality) {
        this.sendQuality = sendQuality;
    }

    public void setRecvQuality(String recvQuality) {
        this.recvQuality = recvQuality;
    }
}
