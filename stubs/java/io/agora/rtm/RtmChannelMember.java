// Stand-in for the RTM SDK (the maker's own, not fetched): one member of a channel.
package io.agora.rtm;

/**
 * Keeps only a user id; the SDK's member also reports its channel id.
 */
public class RtmChannelMember {
    private final String userId;

    RtmChannelMember(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
