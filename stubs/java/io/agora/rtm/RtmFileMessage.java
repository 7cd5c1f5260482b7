// Stand-in for the RTM SDK (the maker's own, not fetched): a file message; no member is called.
package io.agora.rtm;

/**
 * Has no file name, size or media id here, unlike the SDK's file message.
 */
public class RtmFileMessage extends RtmMessage {
}
