// Stand-in for the RTM SDK (the maker's own, not fetched): media transfer progress; no member is called.
package io.agora.rtm;

/**
 * Has no current or total size here, unlike the SDK's progress.
 */
public class RtmMediaOperationProgress {
}
