/*
 * Callback contract through which engine events reach a screen: the join result, remote users
 * arriving and leaving, the first decoded remote frame, and periodic local, call, network, and
 * remote audio and video statistics. An implementer must supply every method, because none has a
 * default.
 */
package io.agora.openlive.rtc;

import io.agora.rtc.IRtcEngineEventHandler;

/** The engine events an activity receives once registered with AgoraApplication. */
public interface EventHandler {
    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserJoined(int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats);

    void onRtcStats(IRtcEngineEventHandler.RtcStats stats);

    void onNetworkQuality(int uid, int txQuality, int rxQuality);

    void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats);

    void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats);
}
