/*
 * Drives a live room end to end through its secondary controls. Each test signs a user in and
 * opens the room from the launcher through RoomTestBase. It then acts as another device (a Peer on
 * the same RTM channel), as the engine (calling its event handler directly) or as the user
 * (clicking views). It checks the room's views, started intents, toasts and the state the engine
 * records. The main looper is paused, so every check must follow the idle, waitFor or clock
 * advance that lets posted work run.
 */
package io.agora.openlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tashn.app.R;

import io.agora.openlive.actionsheets.GiftAnimWindow;
import io.agora.openlive.activities.LiveActivity;
import io.agora.openlive.utils.MessageUtil;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.RtmMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

/** The room's other jobs: gifts and peer messages received, connection, leaving, share, buttons, video. */
public class RoomControlsTest extends RoomTestBase {
    /**
     * Callers are the broadcaster u1 in channel party. Waiting for the coin counter to read 80
     * makes sure the room has loaded, and the gift test measures the counter's rise from there.
     */
    private LiveActivity broadcast() {
        signIn("u1", "Ana", "Lima");
        LiveActivity live = openRoom(true, "party", "", "");
        waitFor(() -> text(live, R.id.tashn_coin_count).equals("80"));
        return live;
    }

    @Test
    public void giftNoticeIsCountedAndAnimated() {
        LiveActivity live = broadcast();
        Peer viewer = new Peer("u2", "party");
        // A notice worded 'has sent' is only listed: the counter stays at 80 and no gift window
        // opens.
        viewer.say("3!1!<b>Ben</b> , has sent a Star");
        assertTrue(lastListed(live).endsWith("has sent a Star"));
        assertEquals("80", text(live, R.id.tashn_coin_count));
        assertNull(ShadowDialog.getLatestDialog());

        // The 'has sended' wording is what counts as a gift. It is listed reworded to 'has sent',
        // raises the counter from 80 to 90 and opens a GiftAnimWindow.
        viewer.say("3!1!<b>Ben</b> , has sended a Star");
        assertTrue(lastListed(live).endsWith("Ben</b> , has sent a Star"));
        assertEquals("90", text(live, R.id.tashn_coin_count));
        Dialog window = ShadowDialog.getLatestDialog();
        assertTrue(window instanceof GiftAnimWindow && window.isShowing());
        // idle() runs only tasks already due, so the paused clock is moved two seconds to reach
        // the window's timed close.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(window.isShowing());
    }

    @Test
    public void peerMessageIsKeptNotListed() {
        broadcast().finish();  // a room left earlier hears no more of the client
        LiveActivity live = broadcast();
        // The sender is in another channel, so its text can reach the room only as a peer message
        // to u1.
        Peer viewer = new Peer("u5", "elsewhere");
        RtmMessage message = viewer.client.createMessage();
        message.setText("hi Ana");
        viewer.client.sendMessageToPeer("u1", message, null);
        // Delivery is posted, so the size read before idle() is the baseline. Afterwards the text
        // sits under the sender's id in MessageUtil.PEER_MESSAGES and the list is unchanged. That
        // map is static, so the count of 1 holds only while nothing else from u5 is kept there.
        int listed = live.mMessageBeanList.size();
        idle();
        assertEquals(1, MessageUtil.PEER_MESSAGES.get("u5").size());
        assertEquals("hi Ana", MessageUtil.PEER_MESSAGES.get("u5").get(0).getMessage().getText());
        assertEquals(listed, live.mMessageBeanList.size());
    }

    @Test
    public void connectionLossToastsAndAbortEndsTheRoom() {
        LiveActivity live = broadcast();
        // The first change only toasts and leaves the room open. The second toasts offline, sets
        // result code 1 and finishes the activity.
        live.mClientListener.onConnectionStateChanged(4, 2);
        idle();
        assertEquals("Reconnecting…", ShadowToast.getTextOfLatestToast());
        assertFalse(live.isFinishing());
        live.mClientListener.onConnectionStateChanged(5, 8);
        idle();
        assertEquals("You are offline.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(live).getResultCode());
        assertTrue(live.isFinishing());
    }

    @Test
    public void leaveDialogCancelsOrLeaves() {
        signIn("u2", "Ben", "Ode");
        // The broadcaster peer joins before the viewer's room opens, so it is a member when the
        // leave notice goes out.
        Peer broadcaster = new Peer("u1", "party");
        LiveActivity live = openRoom(false, "party", "u1", "Ana Lima");
        live.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Leave Live Stream", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.dialog_negative_button).performClick();
        assertFalse(dialog.isShowing() || live.isFinishing());

        live.findViewById(R.id.live_btn_leave).performClick();
        // Confirming sends a 'Left.' notice, which is the last text the broadcaster heard. It also
        // finishes the room and opens the main menu with type Live_Search.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        idle();
        assertTrue(broadcaster.heard.get(broadcaster.heard.size() - 1).endsWith("Ben Ode</b></font> Left."));
        assertTrue(live.isFinishing());
        assertEquals("Live_Search", shadowOf(live).getNextStartedActivity().getStringExtra("type"));
        // Once left, channel messages no longer reach the room's list.
        broadcaster.say("still there?");
        assertFalse(lastListed(live).contains("still there?"));

        LiveActivity host = broadcast();
        // For the broadcaster, back press asks to end the stream instead.
        host.onBackPressed();
        assertEquals("Do you want to end this stream?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
    }

    @Test
    public void shareSendsTheLinkToWhatsAppOrToasts() {
        signIn("u2", "Ben", "Ode");
        LiveActivity live = openRoom(false, "my room", "u1", "Ana Lima");
        // the host has no MediaStore: each share's banner insert gets the next id and a stream
        for (int id = 1; id <= 2; id++) {
            shadowOf(live.getContentResolver()).registerOutputStream(
                    Uri.parse("content://media/external/images/media/" + id), new ByteArrayOutputStream());
        }
        // With activity checking on, starting an intent that nothing resolves fails, and the room
        // answers with the not-installed toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        live.findViewById(R.id.live_bottom_btn_share).performClick();
        idle();
        assertEquals("Whatsapp have not been installed.", ShadowToast.getTextOfLatestToast());

        ResolveInfo whatsapp = new ResolveInfo();
        whatsapp.activityInfo = new ActivityInfo();
        whatsapp.activityInfo.packageName = "com.whatsapp";
        whatsapp.activityInfo.name = "Share";
        // Resolving a JPEG send to that package lets the second click start the share. Its text
        // ends with the room link, with the space in 'my room' encoded as %20, and it carries the
        // banner image as a stream.
        shadowOf(live.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setPackage("com.whatsapp").setType("image/jpeg"), whatsapp);
        live.findViewById(R.id.live_bottom_btn_share).performClick();
        Intent share = shadowOf(live).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("open.streamapp.example/Single/my%20room"));
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void walletAndChatButtonsOpenTheMainMenu() {
        signIn("u2", "Ben", "Ode");
        LiveActivity live = openRoom(false, "party", "u1", "Ana Lima");
        live.findViewById(R.id.live_bottom_btn_wallet).performClick();
        assertEquals("wallet", shadowOf(live).getNextStartedActivity().getStringExtra("type"));
        // The wallet button finishes the room, so the chat button is tried on a second room.
        assertTrue(live.isFinishing());

        LiveActivity again = openRoom(false, "party", "u1", "Ana Lima");
        again.findViewById(R.id.live_bottom_btn_chat).performClick();
        Intent chat = shadowOf(again).getNextStartedActivity();
        assertEquals("message", chat.getStringExtra("type"));
        // The chat intent carries the broadcaster id and name typed into the launcher.
        assertEquals("u1", chat.getStringExtra("user_id"));
        assertEquals("Ana Lima", chat.getStringExtra("user_name"));
    }

    @Test
    public void cameraAudioAndVideoButtonsDriveTheEngine() {
        LiveActivity live = broadcast();
        RtcEngine engine = AgoraApplication.the().rtcEngine();
        ViewGroup grid = live.findViewById(R.id.live_video_grid_layout);
        View audio = live.findViewById(R.id.live_btn_mute_audio), video = live.findViewById(R.id.live_btn_mute_video);
        // Each click is checked against the engine's recorded state: the switch moves to the back
        // camera, and the audio button mutes and shows as inactive.
        live.findViewById(R.id.live_btn_switch_camera).performClick();
        assertFalse(engine.isFrontCamera());
        audio.performClick();
        assertTrue(engine.isLocalAudioMuted());
        assertFalse(audio.isActivated());

        video.performClick();
        // Video off drops the role to audience and empties the grid, and while in that state the
        // audio button stays inactive. Video on restores the broadcaster role, the local view and
        // the active audio button.
        assertEquals(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE, engine.getClientRole());
        assertEquals(0, grid.getChildCount());
        audio.performClick();
        assertFalse(audio.isActivated());
        video.performClick();
        assertEquals(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER, engine.getClientRole());
        assertEquals(1, grid.getChildCount());
        assertTrue(audio.isActivated());
    }

    @Test
    public void remoteVideoAndStatsShowInTheGrid() {
        LiveActivity live = broadcast();
        AgoraApplication.the().statsManager().enableStats(true);
        IRtcEngineEventHandler engine = AgoraApplication.the().rtcEngine().getEventHandler();
        ViewGroup grid = live.findViewById(R.id.live_video_grid_layout);
        // The first decoded frame of uid 7 adds a second cell and binds a canvas for it in the
        // engine.
        engine.onFirstRemoteVideoDecoded(7, 320, 240, 0);
        idle();
        assertEquals(2, grid.getChildCount());
        assertNotNull(AgoraApplication.the().rtcEngine().getRemoteVideo(7));

        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.cpuAppUsage = 10;
        stats.cpuTotalUsage = 40;
        engine.onRtcStats(stats);
        engine.onLocalVideoStats(new IRtcEngineEventHandler.LocalVideoStats());
        IRtcEngineEventHandler.RemoteVideoStats remote = new IRtcEngineEventHandler.RemoteVideoStats();
        remote.uid = 7;
        remote.width = 320;
        remote.height = 240;
        engine.onRemoteVideoStats(remote);
        // Advancing the clock one second runs timed tasks that idle() would leave waiting. Child 1
        // of each cell holds its stats text, and CPU usage prints with one decimal, so 10 and 40
        // give 10.0%/40.0%.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String local = ((TextView) ((ViewGroup) grid.getChildAt(0)).getChildAt(1)).getText().toString();
        assertTrue(local, local.startsWith("Local 640x360") && local.contains("CPU app/total: 10.0%/40.0%"));
        assertTrue(((TextView) ((ViewGroup) grid.getChildAt(1)).getChildAt(1)).getText().toString().startsWith("Remote 320x240"));

        // When uid 7 goes offline its cell is removed, leaving only the local one.
        engine.onUserOffline(7, 0);
        idle();
        assertEquals(1, grid.getChildCount());
    }

    @Test
    public void bannerClosesAndTopBarSitsBelowTheStatusBar() {
        LiveActivity live = broadcast();
        live.findViewById(R.id.connect_image).performClick();
        assertEquals(View.GONE, live.findViewById(R.id.msg).getVisibility());
        // The top bar's padding must equal the platform's status_bar_height, and the test requires
        // that height to be positive so the comparison means something.
        int id = live.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBar = live.getResources().getDimensionPixelSize(id);
        assertTrue(statusBar > 0);
        assertEquals(statusBar, live.findViewById(R.id.live_room_top_layout).getPaddingTop());
    }
}
