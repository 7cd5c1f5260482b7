// Stand-in for the RTM SDK (the maker's own, not fetched): one client's handle on a channel.
// Messages go to the other members that are joined when they are sent; joins and leaves are
// reported to the others with the new member count.
package io.agora.rtm;

import java.util.ArrayList;
import java.util.List;

public class RtmChannel {
    final RtmClient client;
    private final String channelId;
    private final RtmChannelListener listener;
    private RtmChannelMember self;

    RtmChannel(RtmClient client, String channelId, RtmChannelListener listener) {
        this.client = client;
        this.channelId = channelId;
        this.listener = listener;
    }

    private List<RtmChannel> members() {
        return RtmClient.CHANNELS.computeIfAbsent(channelId, id -> new ArrayList<>());
    }

    private List<RtmChannel> others() {
        List<RtmChannel> others = new ArrayList<>(members());
        others.remove(this);
        return others;
    }

    /** Fails with code 2 when the client is not logged in. */
    public void join(ResultCallback<Void> callback) {
        if (client.userId == null) {
            RtmClient.answer(callback, null, 2);
            return;
        }
        if (self == null) {
            self = new RtmChannelMember(client.userId);
            members().add(this);
            for (RtmChannel other : others()) {
                int count = members().size();
                RtmClient.post(() -> {
                    other.listener.onMemberJoined(self);
                    other.listener.onMemberCountUpdated(count);
                });
            }
        }
        RtmClient.answer(callback, null, 0);
    }

    public void leave(ResultCallback<Void> callback) {
        if (self != null && members().remove(this)) {
            RtmChannelMember left = self;
            int count = members().size();
            for (RtmChannel other : others()) {
                RtmClient.post(() -> {
                    other.listener.onMemberLeft(left);
                    other.listener.onMemberCountUpdated(count);
                });
            }
        }
        self = null;
        RtmClient.answer(callback, null, 0);
    }

    /** Frees the handle; a released handle is out of the channel. */
    public void release() {
        leave(null);
    }

    /** Fails with code 2 when this handle has not joined. */
    public void sendMessage(RtmMessage message, ResultCallback<Void> callback) {
        // No size check is made, unlike the SDK, which rejects channel messages over 32 KB.
        if (self == null) {
            RtmClient.answer(callback, null, 2);
            return;
        }
        RtmChannelMember from = self;
        for (RtmChannel other : others()) {
            RtmMessage copy = message.copy();
            RtmClient.post(() -> {
                if (!other.members().contains(other)) return;
                if (copy instanceof RtmImageMessage)
                    other.listener.onImageMessageReceived((RtmImageMessage) copy, from);
                else other.listener.onMessageReceived(copy, from);
            });
        }
        RtmClient.answer(callback, null, 0);
    }

    public void getMembers(ResultCallback<List<RtmChannelMember>> callback) {
        if (self == null) {
            RtmClient.answer(callback, null, 2);
            return;
        }
        List<RtmChannelMember> list = new ArrayList<>();
        for (RtmChannel member : members()) list.add(member.self);
        RtmClient.answer(callback, list, 0);
    }
}
