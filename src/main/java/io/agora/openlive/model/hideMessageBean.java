/*
 * Same data as MessageBean; the separate type keeps the second list's items apart.
 */
package io.agora.openlive.model;

import io.agora.rtm.RtmMessage;

/** A message of the room's second list. */
public class hideMessageBean extends MessageBean {
    public hideMessageBean(String account, RtmMessage message, boolean beSelf) {
        super(account, message, beSelf);
    }
}
