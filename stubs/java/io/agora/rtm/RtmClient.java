// Stand-in for the RTM SDK (the maker's own, not fetched). Clients of this process log in, join
// channels and reach each other through the static registry below, which plays the part of the
// messaging cloud. Every callback is posted to the main thread, never run inside the call.
package io.agora.rtm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtmClient {
    static final Map<String, RtmClient> ONLINE = new HashMap<>();
    static final Map<String, List<RtmChannel>> CHANNELS = new HashMap<>();

    final RtmClientListener listener;
    String userId;

    private RtmClient(RtmClientListener listener) {
        this.listener = listener;
    }

    /**
     * Takes no app id and never throws, unlike the SDK's createInstance, which requires an app id.
     */
    public static RtmClient createInstance(Context context, RtmClientListener listener) {
        return new RtmClient(listener);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static <T> void answer(ResultCallback<T> callback, T result, int errorCode) {
        if (callback == null) return;
        post(() -> {
            if (errorCode == 0) callback.onSuccess(result);
            else callback.onFailure(new ErrorInfo(errorCode));
        });
    }

    /** An empty user id is refused. */
    public void login(String token, String userId, ResultCallback<Void> callback) {
        if (userId == null || userId.trim().isEmpty()) {
            answer(callback, null, 3);
            return;
        }
        // The token is ignored and no connection state change is reported, whereas the SDK checks
        // the token and calls onConnectionStateChanged on login.
        this.userId = userId;
        ONLINE.put(userId, this);
        answer(callback, null, 0);
    }

    /** Leaves every channel this client joined. */
    public void logout(ResultCallback<Void> callback) {
        for (List<RtmChannel> members : CHANNELS.values()) {
            for (RtmChannel channel : new ArrayList<>(members)) {
                if (channel.client == this) channel.leave(null);
            }
        }
        if (userId != null && ONLINE.get(userId) == this) ONLINE.remove(userId);
        userId = null;
        answer(callback, null, 0);
    }

    public RtmMessage createMessage() {
        return new RtmMessage();
    }

    /** Null for an empty channel id. */
    public RtmChannel createChannel(String channelId, RtmChannelListener channelListener) {
        if (channelId == null || channelId.isEmpty()) return null;
        return new RtmChannel(this, channelId, channelListener);
    }

    /** Fails with code 1 when the peer is not logged in. */
    public void sendMessageToPeer(String peerId, RtmMessage message, ResultCallback<Void> callback) {
        // Takes no send options, unlike the SDK's sendMessageToPeer.
        RtmClient peer = ONLINE.get(peerId);
        if (userId == null || peer == null) {
            answer(callback, null, 1);
            return;
        }
        RtmMessage copy = message.copy();
        String from = userId;
        post(() -> {
            if (copy instanceof RtmImageMessage)
                peer.listener.onImageMessageReceivedFromPeer((RtmImageMessage) copy, from);
            else peer.listener.onMessageReceived(copy, from);
        });
        answer(callback, null, 0);
    }
}
