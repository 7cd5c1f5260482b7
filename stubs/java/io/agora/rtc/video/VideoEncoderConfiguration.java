// Stand-in for the RTC SDK (the maker's own, not fetched): the size the camera is sent at.
package io.agora.rtc.video;

public class VideoEncoderConfiguration {
    public static class VideoDimensions {
        public int width;
        public int height;

        public VideoDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public VideoDimensions dimensions;

    /**
     * Only dimensions are kept; the SDK's class also has frame rate, bitrate and orientation mode.
     */
    public VideoEncoderConfiguration(VideoDimensions dimensions) {
        this.dimensions = dimensions;
    }
}
