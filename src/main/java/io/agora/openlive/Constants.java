/*
 * Holds the video encoder sizes. RtcBaseActivity indexes this array with the config's video
 * dimension index, so that index must stay between 0 and 5.
 */
package io.agora.openlive;

import io.agora.rtc.video.VideoEncoderConfiguration.VideoDimensions;

public class Constants {
    /** The sizes the camera can be sent at; EngineConfig's video dimension index picks one. */
    public static final VideoDimensions[] VIDEO_DIMENSIONS = {
            new VideoDimensions(320, 240),
            new VideoDimensions(480, 360),
            new VideoDimensions(640, 360),
            new VideoDimensions(640, 480),
            new VideoDimensions(960, 720),
            new VideoDimensions(1280, 720),
    };
}
