/*
 * Owns the one RtcEngine, the RTM ChatManager, the global EngineConfig and the StatsManager, all
 * created once in onCreate. the() returns the instance stored there, so it is null only before
 * Application.onCreate has run. Activities receive the engine's events by registering an
 * EventHandler with the shared AgoraEventHandler. They must remove it again, as RtcBaseActivity
 * does in onDestroy.
 */
package io.agora.openlive;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.tashn.app.SimpleClasses.Variables;

import io.agora.openlive.rtc.AgoraEventHandler;
import io.agora.openlive.rtc.EngineConfig;
import io.agora.openlive.rtc.EventHandler;
import io.agora.openlive.rtm.ChatManager;
import io.agora.openlive.stats.StatsManager;
import io.agora.rtc.RtcEngine;

public class AgoraApplication extends Application {
    private static AgoraApplication sInstance;

    /**
     * This is one instance for the process. MainMenuActivity writes the channel and main user into
     * it and the room reads them back, so values carry over from one room to the next unless
     * overwritten.
     */
    private final EngineConfig mGlobalConfig = new EngineConfig();
    /**
     * The engine is created with this dispatcher, so any number of registered handlers can share
     * its events.
     */
    private final AgoraEventHandler mHandler = new AgoraEventHandler();
    private final StatsManager mStatsManager = new StatsManager();
    private RtcEngine mRtcEngine;
    private ChatManager mChatManager;

    public static AgoraApplication the() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is stored first, so the() works for everything that runs later in startup.
        sInstance = this;
        readUser();
        mRtcEngine = RtcEngine.create(getApplicationContext(), mHandler);
        mChatManager = new ChatManager(this);
        mChatManager.init();
    }

    /**
     * Fills Variables with the signed-in user that the app keeps in its preferences.
     */
    public void readUser() {
        SharedPreferences preferences = getSharedPreferences(Variables.pref_name, Context.MODE_PRIVATE);
        Variables.sharedPreferences = preferences;
        Variables.user_id = preferences.getString("u_id", "");
        // Missing keys fall back to "" for the id and "0" for the level, the same values Variables
        // starts with.
        Variables.Level = preferences.getString("level", "0");
    }

    public EngineConfig engineConfig() {
        return mGlobalConfig;
    }

    public RtcEngine rtcEngine() {
        return mRtcEngine;
    }

    public StatsManager statsManager() {
        return mStatsManager;
    }

    public ChatManager getChatManager() {
        return mChatManager;
    }

    public void registerEventHandler(EventHandler handler) {
        mHandler.addHandler(handler);
    }

    public void removeEventHandler(EventHandler handler) {
        mHandler.removeHandler(handler);
    }
}
