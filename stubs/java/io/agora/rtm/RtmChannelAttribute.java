// Stand-in for the RTM SDK (the maker's own, not fetched): a channel attribute; no member is called.
package io.agora.rtm;

/**
 * Carries no key or value here, unlike the SDK's channel attribute.
 */
public class RtmChannelAttribute {
}
