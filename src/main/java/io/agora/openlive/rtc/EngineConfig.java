/*
 * Holds the settings of the room about to be opened and builds its gift catalogue from app
 * resources. Setters fill the fields before the room starts. The gift list starts empty and is
 * filled only by initGiftList, so that method must run with a Context before getGiftList returns
 * anything.
 */
package io.agora.openlive.rtc;

import android.content.Context;
import android.content.res.Resources;

import com.tashn.app.R;

import io.agora.openlive.actionsheets.GiftInfo;
import io.agora.openlive.actionsheets.GiftUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The room to open: its stream (channel) name, its broadcaster, the video size and the gifts.
 */
public class EngineConfig {
    /**
     * The string fields start empty rather than null, so the getters never return null unless a
     * setter is given null.
     */
    private String mChannelName = "";
    private String mMainID = "";
    private String mMainName = "";
    /**
     * No setter exists for this field, so getVideoDimenIndex always returns 2.
     */
    private int mVideoDimenIndex = 2;
    private final List<GiftInfo> mGiftList = new ArrayList<>();

    public String getChannelName() {
        return mChannelName;
    }

    public void setChannelName(String channelName) {
        mChannelName = channelName;
    }

    public String getMainID() {
        return mMainID;
    }

    public void setMainID(String mainID) {
        mMainID = mainID;
    }

    public String getMainName() {
        return mMainName;
    }

    public void setMainName(String mainName) {
        mMainName = mainName;
    }

    public int getVideoDimenIndex() {
        return mVideoDimenIndex;
    }

    /** The gifts of the gift_names and gift_values arrays, in their order. */
    public void initGiftList(Context context) {
        Resources resources = context.getResources();
        String[] names = resources.getStringArray(R.array.gift_names);
        int[] values = resources.getIntArray(R.array.gift_values);
        // Clearing first means a second call rebuilds the catalogue instead of appending
        // duplicates.
        mGiftList.clear();
        // The loop is bounded by the names array alone, so values must have at least as many
        // entries; with 3 names and 2 values, i = 2 throws ArrayIndexOutOfBoundsException. The
        // animation is picked by position through getGiftAnimRes(i).
        for (int i = 0; i < names.length; i++) {
            mGiftList.add(new GiftInfo(names[i], GiftUtil.getGiftAnimRes(i), values[i]));
        }
    }

    /**
     * This returns the live list, not a copy, so a caller's changes alter the config itself.
     */
    public List<GiftInfo> getGiftList() {
        return mGiftList;
    }
}
