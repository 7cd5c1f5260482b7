// Stand-in for the RTC SDK (the maker's own, not fetched): no media is captured or sent. It keeps
// the state the app sets (role, muted audio, camera, beauty, video canvases) and reports joining
// on the main thread.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.HashMap;
import java.util.Map;

public class RtcEngine {
    private final IRtcEngineEventHandler handler;
    private int clientRole = IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE;
    private boolean localAudioMuted, frontCamera = true, beautyEnabled;
    private VideoCanvas localVideo;
    private final Map<Integer, VideoCanvas> remoteVideos = new HashMap<>();

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /**
     * Takes no app id and never fails, unlike the SDK's create, which takes one and throws on
     * failure.
     */
    public static RtcEngine create(Context context, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public IRtcEngineEventHandler getEventHandler() {
        return handler;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
        // The configuration is ignored and 0 returned.
        return 0;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        // Success is posted to the main looper with elapsed 0, while the SDK calls its handler on
        // its own thread.
        new Handler(Looper.getMainLooper()).post(() -> handler.onJoinChannelSuccess(channelName, uid, 0));
        return 0;
    }

    public int leaveChannel() {
        // No leave event is reported, unlike the SDK's onLeaveChannel.
        remoteVideos.clear();
        return 0;
    }

    public int setClientRole(int role) {
        clientRole = role;
        return 0;
    }

    public int getClientRole() {
        return clientRole;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    public int switchCamera() {
        frontCamera = !frontCamera;
        return 0;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        beautyEnabled = enabled;
        return 0;
    }

    public boolean isBeautyEnabled() {
        return beautyEnabled;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localVideo = canvas;
        return 0;
    }

    public VideoCanvas getLocalVideo() {
        return localVideo;
    }

    /** A canvas without a view removes the user's video. */
    public int setupRemoteVideo(VideoCanvas canvas) {
        if (canvas.view == null) remoteVideos.remove(canvas.uid);
        else remoteVideos.put(canvas.uid, canvas);
        return 0;
    }

    public VideoCanvas getRemoteVideo(int uid) {
        return remoteVideos.get(uid);
    }
}
