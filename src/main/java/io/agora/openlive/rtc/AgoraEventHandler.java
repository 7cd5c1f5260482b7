/*
 * The RtcEngine is given this one object. Activities add and remove themselves through
 * AgoraApplication, and each override forwards its event unchanged to every handler in the order
 * they were added. Each loop walks a copy of the list, so a handler may register or unregister
 * during a call without disturbing the loop.
 */
package io.agora.openlive.rtc;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;

/** The engine's one event handler; it hands each event to every registered EventHandler. */
public class AgoraEventHandler extends IRtcEngineEventHandler {
    /**
     * A handler added twice is called twice per event, and remove drops only its first occurrence.
     */
    private final List<EventHandler> mHandlers = new ArrayList<>();

    public void addHandler(EventHandler handler) {
        mHandlers.add(handler);
    }

    public void removeHandler(EventHandler handler) {
        mHandlers.remove(handler);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // Because of the copy, a handler added during this event first hears the next one, and a
        // handler removed during it still gets this one.
        for (EventHandler handler : new ArrayList<>(mHandlers)) handler.onJoinChannelSuccess(channel, uid, elapsed);
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        for (EventHandler handler : new ArrayList<>(mHandlers)) handler.onUserJoined(uid, elapsed);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        for (EventHandler handler : new ArrayList<>(mHandlers)) handler.onUserOffline(uid, reason);
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        for (EventHandler handler : new ArrayList<>(mHandlers)) handler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
    }

    @Override
    public void onLocalVideoStats(LocalVideoStats stats) {
        for (EventHandler handler : new ArrayList<>(mHandlers)) handler.onLocalVideoStats(stats);
    }

    @Override
    public void onRtcStats(RtcStats stats) {
        for (EventHandler handler : new ArrayList<>(mHandlers)) handler.onRtcStats(stats);
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        for (EventHandler handler : new ArrayList<>(mHandlers)) handler.onNetworkQuality(uid, txQuality, rxQuality);
    }

    @Override
    public void onRemoteVideoStats(RemoteVideoStats stats) {
        for (EventHandler handler : new ArrayList<>(mHandlers)) handler.onRemoteVideoStats(stats);
    }

    @Override
    public void onRemoteAudioStats(RemoteAudioStats stats) {
        for (EventHandler handler : new ArrayList<>(mHandlers)) handler.onRemoteAudioStats(stats);
    }
}
