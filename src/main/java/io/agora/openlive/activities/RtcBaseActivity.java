/*
 * Base for the room screen. onCreate registers with the application's event dispatcher, sets up
 * the status bar and schedules onGlobalLayoutCompleted for the first layout. It then sets the
 * encoder size from the config index and joins the channel named in the shared EngineConfig.
 * onDestroy leaves and unregisters, so each room screen holds the channel for its lifetime.
 * Subclasses bind video views through prepareRtcVideo and removeRtcVideo. They open sheets through
 * showActionSheetDialog, which builds a new dialog on every call.
 */
package io.agora.openlive.activities;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import io.agora.openlive.AgoraApplication;
import io.agora.openlive.Constants;
import io.agora.openlive.actionsheets.AudienceActionSheet;
import io.agora.openlive.actionsheets.GiftActionSheet;
import io.agora.openlive.actionsheets.SettingsActionSheet;
import io.agora.openlive.actionsheets.UserActionSheet;
import io.agora.openlive.rtc.EngineConfig;
import io.agora.openlive.rtc.EventHandler;
import io.agora.openlive.stats.StatsManager;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * A room's activity: it joins the RTC channel of the configured stream, receives the engine's
 * events while it lives, draws behind the status bar and opens the room's action sheets.
 */
public abstract class RtcBaseActivity extends AppCompatActivity implements EventHandler {
    /**
     * Height in pixels of the system status bar, or 0 when the platform defines no such dimension;
     * it lets content be placed below the transparent bar.
     */
    protected int mStatusBarHeight;
    /** The user the user sheet shows. */
    public String UserID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity registers before joinChannel, so the join's success event, forwarded by
        // AgoraEventHandler, reaches it.
        application().registerEventHandler(this);
        hideStatusBar(getWindow(), false);
        // getIdentifier returns 0 when the platform has no status_bar_height dimension, hence the
        // fallback to 0.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        mStatusBarHeight = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener is removed first so the callback runs once; otherwise every
                        // later layout pass would call onGlobalLayoutCompleted again.
                        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        onGlobalLayoutCompleted();
                    }
                });
        // The config index picks from Constants.VIDEO_DIMENSIONS; for example, index 2 gives
        // 640x360.
        rtcEngine().setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                Constants.VIDEO_DIMENSIONS[config().getVideoDimenIndex()]));
        // Joins with a null token, empty extra info and uid 0; with uid 0 the engine assigns the
        // uid and reports it in onJoinChannelSuccess.
        rtcEngine().joinChannel(null, config().getChannelName(), "", 0);
    }

    /** Runs once, after the first layout of the window. */
    protected void onGlobalLayoutCompleted() {
    }

    protected AgoraApplication application() {
        return (AgoraApplication) getApplication();
    }

    protected RtcEngine rtcEngine() {
        return application().rtcEngine();
    }

    protected EngineConfig config() {
        return application().engineConfig();
    }

    protected StatsManager statsManager() {
        return application().statsManager();
    }

    /** uid 0 with local true is this device's camera. */
    protected SurfaceView prepareRtcVideo(int uid, boolean local) {
        SurfaceView surface = RtcEngine.CreateRendererView(getBaseContext());
        // RENDER_MODE_HIDDEN fills the view and crops what does not fit. The local canvas uses uid
        // 0, and a remote canvas is bound to the given uid.
        if (local) rtcEngine().setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, 0));
        else rtcEngine().setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        return surface;
    }

    protected void removeRtcVideo(int uid, boolean local) {
        if (local) rtcEngine().setupLocalVideo(null);
        else rtcEngine().setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, uid));
    }

    /** Lays the window out behind a transparent status bar, with dark or light status icons. */
    protected void hideStatusBar(Window window, boolean darkText) {
        // Clearing translucent status and drawing the bar background lets the transparent colour
        // apply. The layout flags then extend the content under the bar while keeping the insets
        // stable.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // LIGHT_STATUS_BAR gives dark icons for a light background; onCreate passes false, so the
        // icons stay light.
        if (darkText) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public void showActionSheetDialog(int type, int tab, boolean isBroadcaster, boolean cancelable) {
        // Passes live as null, so only type 1, settings, can be opened this way; types 2, 3 and
        // 1111 build their sheets from a LiveActivity.
        showActionSheetDialog(type, tab, isBroadcaster, cancelable, null);
    }

    /**
     * Type 1 settings, 2 audience, 3 gifts, 1111 the user UserID names. tab and isBroadcaster are
     * not needed by any sheet.
     */
    public void showActionSheetDialog(int type, int tab, boolean isBroadcaster, boolean cancelable, LiveActivity live) {
        Dialog sheet;
        // Any other type returns without showing anything.
        switch (type) {
            case 1:
                sheet = new SettingsActionSheet(this, rtcEngine(), statsManager());
                break;
            case 2:
                sheet = new AudienceActionSheet(live);
                break;
            case 3:
                sheet = new GiftActionSheet(live);
                break;
            case 1111:
                sheet = new UserActionSheet(live, UserID);
                break;
            default:
                return;
        }
        // cancelable decides whether a touch outside the sheet closes it.
        sheet.setCanceledOnTouchOutside(cancelable);
        sheet.show();
    }

    /** A gift was sent from the gift sheet. */
    public abstract void onActionSheetGiftSend(String giftName, int giftAnimRes, int uid);

    @Override
    protected void onDestroy() {
        // Leaves the channel joined in onCreate and stops events reaching this activity once it is
        // destroyed.
        rtcEngine().leaveChannel();
        application().removeEventHandler(this);
        super.onDestroy();
    }
}
