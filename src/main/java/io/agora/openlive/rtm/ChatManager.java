/*
 * Creates one RtmClient in init and passes each of its callbacks, with the same arguments, to
 * every listener registered at that moment, in registration order. Listeners may register before
 * or after init, because dispatch reads the list only when an event arrives. getRtmClient returns
 * null until init has run. Each dispatch walks a snapshot of the list, so a listener can
 * unregister itself, or add another, from inside a callback.
 */
package io.agora.openlive.rtm;

import android.content.Context;

import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Owns the app's one RTM client and hands its events to every registered listener.
 */
public class ChatManager {
    /**
     * The context is kept only so that init can pass it to RtmClient.createInstance.
     */
    private final Context mContext;
    private RtmClient mRtmClient;
    private final List<RtmClientListener> mListenerList = new ArrayList<>();

    public ChatManager(Context context) {
        mContext = context;
    }

    /**
     * Each call creates a new client and replaces the stored reference. Registered listeners are
     * kept, because they live in mListenerList and not in the client.
     */
    public void init() {
        mRtmClient = RtmClient.createInstance(mContext, new RtmClientListener() {
            @Override
            public void onConnectionStateChanged(int state, int reason) {
                for (RtmClientListener listener : listeners()) listener.onConnectionStateChanged(state, reason);
            }

            @Override
            public void onMessageReceived(RtmMessage message, String peerId) {
                for (RtmClientListener listener : listeners()) listener.onMessageReceived(message, peerId);
            }

            @Override
            public void onImageMessageReceivedFromPeer(RtmImageMessage message, String peerId) {
                for (RtmClientListener listener : listeners()) listener.onImageMessageReceivedFromPeer(message, peerId);
            }

            @Override
            public void onFileMessageReceivedFromPeer(RtmFileMessage message, String peerId) {
                for (RtmClientListener listener : listeners()) listener.onFileMessageReceivedFromPeer(message, peerId);
            }

            @Override
            public void onMediaUploadingProgress(RtmMediaOperationProgress progress, long requestId) {
                for (RtmClientListener listener : listeners()) listener.onMediaUploadingProgress(progress, requestId);
            }

            @Override
            public void onMediaDownloadingProgress(RtmMediaOperationProgress progress, long requestId) {
                for (RtmClientListener listener : listeners()) listener.onMediaDownloadingProgress(progress, requestId);
            }

            @Override
            public void onTokenExpired() {
                for (RtmClientListener listener : listeners()) listener.onTokenExpired();
            }

            @Override
            public void onPeersOnlineStatusChanged(Map<String, Integer> peersStatus) {
                for (RtmClientListener listener : listeners()) listener.onPeersOnlineStatusChanged(peersStatus);
            }
        });
    }

    /**
     * The copy is taken on every event, so changes made to mListenerList during a callback do not
     * disturb the loop that is running.
     */
    private List<RtmClientListener> listeners() {
        return new ArrayList<>(mListenerList);
    }

    public RtmClient getRtmClient() {
        return mRtmClient;
    }

    /**
     * There is no duplicate check, so a listener registered twice receives each event twice.
     * List.remove drops only the first match, so it then needs two unregister calls.
     */
    public void registerListener(RtmClientListener listener) {
        mListenerList.add(listener);
    }

    public void unregisterListener(RtmClientListener listener) {
        mListenerList.remove(listener);
    }
}
