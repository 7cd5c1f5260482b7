/*
 * Statistics for the local user's video. They add last-mile delay, audio and video bitrates, CPU
 * use and packet loss to the size, frame rate and quality held by StatsData, and render it all as
 * the overlay text. Every number stays zero until its setter is called.
 */
package io.agora.openlive.stats;

import java.util.Locale;

public class LocalStatsData extends StatsData {
    private int lastMileDelay;
    private int videoSendBitrate, videoRecvBitrate, audioSendBitrate, audioRecvBitrate;
    /**
     * These are doubles so the overlay can show them with one decimal place.
     */
    private double cpuApp, cpuTotal;
    private int sendLoss, recvLoss;

    @Override
    public String toString() {
        // Locale.US keeps the decimal point a '.' on every device, and %% prints a literal percent
        // sign; for example, cpuApp 12.34 appears as "12.3%". The text has seven lines, separated
        // by \n.
        return String.format(Locale.US, "Local %dx%d %dfps\nLastMile delay: %dms\n"
                        + "Video send/recv: %d/%d kbps\nAudio send/recv: %d/%d kbps\n"
                        + "CPU app/total: %.1f%%/%.1f%%\nQuality send/recv: %s/%s\nLoss send/recv: %d%%/%d%%",
                width, height, framerate, lastMileDelay, videoSendBitrate, videoRecvBitrate,
                audioSendBitrate, audioRecvBitrate, cpuApp, cpuTotal, sendQuality, recvQuality,
                sendLoss, recvLoss);
    }

    public void setLastMileDelay(int lastMileDelay) {
        this.lastMileDelay = lastMileDelay;
    }

    public void setVideoSendBitrate(int videoSendBitrate) {
        this.videoSendBitrate = videoSendBitrate;
    }

    public void setVideoRecvBitrate(int videoRecvBitrate) {
        this.videoRecvBitrate = videoRecvBitrate;
    }

    public void setAudioSendBitrate(int audioSendBitrate) {
        this.audioSendBitrate = audioSendBitrate;
    }

    public void setAudioRecvBitrate(int audioRecvBitrate) {
        this.audioRecvBitrate = audioRecvBitrate;
    }

    public void setCpuApp(double cpuApp) {
        this.cpuApp = cpuApp;
    }

    public void setCpuTotal(double cpuTotal) {
        this.cpuTotal = cpuTotal;
    }

    public void setSendLoss(int sendLoss) {
        this.sendLoss = sendLoss;
    }

    public void setRecvLoss(int recvLoss) {
        this.recvLoss = recvLoss;
    }
}
