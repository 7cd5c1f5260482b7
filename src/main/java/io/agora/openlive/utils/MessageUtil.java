/*
 * Shared static state for chat messages: a colour table, one Random instance, and each peer's
 * message history.
 */
package io.agora.openlive.utils;

import io.agora.openlive.model.MessageBean;
import io.agora.rtm.RtmMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MessageUtil {
    /** Message backgrounds, dark enough for white text. */
    public static final int[] COLOR_ARRAY = {
            0xCC1565C0, 0xCC2E7D32, 0xCC6A1B9A, 0xCCC62828, 0xCCEF6C00, 0xCC00838F, 0xCC4E342E,
    };
    public static final Random RANDOM = new Random();

    /** Peer-to-peer messages by the peer's id, kept for the peer's chat. */
    public static final Map<String, List<MessageBean>> PEER_MESSAGES = new HashMap<>();

    public static void addMessageBean(String account, RtmMessage message) {
        // computeIfAbsent creates the peer's list on that peer's first message. Each bean is built
        // with the account, the message and false.
        PEER_MESSAGES.computeIfAbsent(account, key -> new ArrayList<>())
                .add(new MessageBean(account, message, false));
    }
}
