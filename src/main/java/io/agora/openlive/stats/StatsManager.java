/*
 * Maps each uid to one StatsData, local or remote, and holds one global flag for whether overlays
 * show stats. Entries are added and removed as videos come and go, and getStatsData returns null
 * for an unknown uid.
 */
package io.agora.openlive.stats;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one StatsData a user in the video grid, local or remote, and whether stats are shown.
 */
public class StatsManager {
    /**
     * The position in this array is the quality code, from 0 to 6.
     */
    private static final String[] QUALITIES = {"unknown", "excellent", "good", "poor", "bad", "very bad", "down"};

    private final Map<Integer, StatsData> mDataMap = new HashMap<>();
    /**
     * False by default, so overlays stay empty until enableStats(true) is called.
     */
    private boolean mEnabled;

    public void addUserStats(int uid, boolean ifLocal) {
        // The first call for a uid wins; a later call with a different ifLocal keeps the original
        // subclass.
        if (!mDataMap.containsKey(uid)) {
            mDataMap.put(uid, ifLocal ? new LocalStatsData() : new RemoteStatsData());
        }
    }

    public void removeUserStats(int uid) {
        mDataMap.remove(uid);
    }

    public StatsData getStatsData(int uid) {
        return mDataMap.get(uid);
    }

    public String qualityToString(int quality) {
        // Codes outside 0..6 fall back to "unknown"; for example, 3 gives "poor", while 7 or -1
        // give "unknown".
        return quality >= 0 && quality < QUALITIES.length ? QUALITIES[quality] : QUALITIES[0];
    }

    public void enableStats(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void clearAllData() {
        mDataMap.clear();
    }
}
