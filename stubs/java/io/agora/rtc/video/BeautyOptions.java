// Stand-in for the RTC SDK (the maker's own, not fetched): beauty settings, defaults only.
package io.agora.rtc.video;

/**
 * No fields here; the SDK's class has lightening, smoothness and redness levels.
 */
public class BeautyOptions {
}
