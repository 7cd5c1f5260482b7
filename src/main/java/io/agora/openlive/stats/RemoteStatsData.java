/*
 * Statistics for a remote user's video: video delay, audio network delay, jitter, loss and an
 * audio quality label, on top of the shared size, frame rate and quality. They are rendered as
 * multi-line overlay text.
 */
package io.agora.openlive.stats;

import java.util.Locale;

public class RemoteStatsData extends StatsData {
    private int videoDelay;
    private int audioNetDelay, audioNetJitter, audioLoss;
    /**
     * Starts empty, so toString prints a blank rather than "null" before the setter runs.
     */
    private String audioQuality = "";

    @Override
    public String toString() {
        // Locale.US fixes the digits, so the overlay reads the same in every device locale.
        return String.format(Locale.US, "Remote %dx%d %dfps\nVideo delay: %dms\n"
                        + "Audio net delay/jitter: %dms/%dms\nAudio loss/quality: %d%%/%s\nQuality send/recv: %s/%s",
                width, height, framerate, videoDelay, audioNetDelay, audioNetJitter, audioLoss,
                audioQuality, sendQuality, recvQuality);
    }

    public void setVideoDelay(int videoDelay) {
        this.videoDelay = videoDelay;
    }

    public void setAudioNetDelay(int audioNetDelay) {
        this.audioNetDelay = audioNetDelay;
    }

    public void setAudioNetJitter(int audioNetJitter) {
        this.audioNetJitter = audioNetJitter;
    }

    public void setAudioLoss(int audioLoss) {
        this.audioLoss = audioLoss;
    }

    public void setAudioQuality(String audioQuality) {
        this.audioQuality = audioQuality;
    }
}
