/*
 * Robolectric tests for entering a room from the launcher, the broadcaster's and the audience's
 * starting views, counters, ranking and elapsed-time ticker, typing and sending chat, grouping
 * incoming messages by sender colour, and the live member count. Each test signs in, opens the
 * room through RoomTestBase, and drives other members with Peer objects. The looper clock is
 * advanced explicitly wherever a timer is involved.
 */
package io.agora.openlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.tashn.app.Main_Menu.MainMenuActivity;
import com.tashn.app.R;

import io.agora.openlive.activities.LiveActivity;
import io.agora.openlive.model.MessageBean;
import io.agora.openlive.ui.VideoGridContainer;
import io.agora.rtm.RtmImageMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/** Entering the room from the launcher, chat, and the member count. */
public class LiveRoomTest extends RoomTestBase {
    @Test
    public void launcherOpensTheRoomAfterLogin() {
        signIn("u1", "Ana", "Lima");
        MainMenuActivity menu = launcher("", "", "");
        // With an empty stream name, going live only shows a toast and starts no activity.
        menu.findViewById(R.id.main_go_live).performClick();
        idle();
        assertEquals("Enter a stream name.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());

        // isBroadcaster follows the flag passed to openRoom.
        assertTrue(openRoom(true, "party", "", "").isBroadcaster);
        assertFalse(openRoom(false, "party", "u1", "Ana Lima").isBroadcaster);

        // Signing in with empty ids makes the chat sign-in fail, so watching shows a toast and
        // starts nothing.
        signIn("", "", "");
        menu = launcher("party", "u1", "Ana Lima");
        menu.findViewById(R.id.main_watch).performClick();
        idle();
        assertEquals("Could not sign in to the chat.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void broadcasterEntersWithVideoCountersAndRanking() {
        signIn("u1", "Ana", "Lima");
        // The peer joins before the room opens, so the first thing it hears is the broadcaster's
        // join notice.
        Peer peer = new Peer("u9", "party");
        LiveActivity live = openRoom(true, "party", "", "");
        waitFor(() -> text(live, R.id.tashn_coin_count).equals("80"));
        assertEquals("85", text(live, R.id.alltashn_coin_count));
        assertTrue(live.mMessageBeanList.get(0).getMessage().getText().endsWith("joined the stream."));
        assertTrue(peer.heard.get(0).endsWith("joined the stream."));
        assertEquals("party", text(live, R.id.live_room_name));
        assertEquals("u1", text(live, R.id.live_room_broadcaster_uid));
        assertEquals("Ana Lima", text(live, R.id.live_room_broadcaster_uname));
        // Only the local video is in the grid, since no remote user has published video yet.
        assertEquals(1, ((VideoGridContainer) live.findViewById(R.id.live_video_grid_layout)).getChildCount());
        assertNotNull(AgoraApplication.the().rtcEngine().getLocalVideo());
        assertTrue(live.findViewById(R.id.live_btn_mute_audio).isActivated());
        assertTrue(live.findViewById(R.id.live_btn_mute_video).isActivated());
        // The gift, wallet and chat buttons are hidden for the broadcaster and shown for the
        // audience, as the next test checks.
        for (int id : new int[]{R.id.live_bottom_btn_gift, R.id.live_bottom_btn_wallet, R.id.live_bottom_btn_chat}) {
            assertEquals(View.GONE, live.findViewById(id).getVisibility());
        }

        // the ranking comes after 20 s and goes to the channel
        assertEquals("", text(live, R.id.top_1_id));
        // Moving the looper clock forward 20 s fires the ranking fetch. The waits that follow
        // check the slots, then that the ranking message went out to the channel.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        waitFor(() -> text(live, R.id.top_1_id).equals("u2"));
        assertEquals("u3", text(live, R.id.top_2_id));
        waitFor(() -> peer.heard.stream().anyMatch(t -> t.contains("return_top3-top3-msg_top1>u2,")));
    }

    @Test
    public void audienceEntersWithButtonsCountersAndTicker() throws Exception {
        JSONObject json = data();
        // The stream is backdated 65 s in the stored date format, so the ticker should read 01:05.
        // The pattern 01:0[5-9] allows a few seconds of test run time.
        String created = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 65_000));
        json.getJSONObject("streams").getJSONObject("party").put("created", created);
        writeData(json);
        signIn("u2", "Ben", "Ode");
        LiveActivity live = openRoom(false, "party", "u1", "Ana Lima");
        waitFor(() -> text(live, R.id.tashn_coin_count).equals("80"));
        assertEquals("80", text(live, R.id.ttl_tashn_coin_count));
        assertEquals("85", text(live, R.id.alltashn_coin_count));
        assertEquals(View.VISIBLE, live.findViewById(R.id.fav_icon).getVisibility());
        for (int id : new int[]{R.id.live_bottom_btn_gift, R.id.live_bottom_btn_wallet, R.id.live_bottom_btn_chat}) {
            assertEquals(View.VISIBLE, live.findViewById(id).getVisibility());
        }
        waitFor(() -> text(live, R.id.top_1_id).equals("u2"));

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String shown = text(live, R.id.countdown_timer_txt);
        assertTrue(shown, shown.matches("01:0[5-9]"));
        // Sleeping over a real second as well as advancing the looper guarantees that the next
        // tick shows a different time.
        Thread.sleep(1100);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotEquals(shown, text(live, R.id.countdown_timer_txt));

        signIn("u3", "Cy", "Park");
        LiveActivity follower = openRoom(false, "party", "u1", "Ana Lima");
        waitFor(() -> text(follower, R.id.tashn_coin_count).equals("80"));
        // u3 gets the same counters, but the follow icon stays hidden for u3, unlike for u2.
        assertEquals(View.GONE, follower.findViewById(R.id.fav_icon).getVisibility());
    }

    @Test
    public void roomWhoseChannelCannotBeCreatedEndsAtOnce() throws Exception {
        signIn("u2", "Ben", "Ode");
        Intent intent = roomIntent(false, "party", "u1", "Ana Lima");
        // Clearing the channel name after the intent is built makes the join fail. The room then
        // finishes at once with a toast, and after destroy no task is left on the main looper.
        AgoraApplication.the().engineConfig().setChannelName("");
        room = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        idle();
        assertTrue(room.get().isFinishing());
        assertEquals("Could not join the stream.", ShadowToast.getTextOfLatestToast());
        // The sleep lets background work from the failed join finish before the activity is
        // destroyed.
        Thread.sleep(300);
        room.destroy();
        idle();
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void chatIsTypedInTheEditorAndSentOnDone() {
        signIn("u3", "Cy", "Park");
        Peer peer = new Peer("u1", "party");
        LiveActivity live = openRoom(false, "party", "u1", "Ana Lima");
        live.findViewById(R.id.live_bottom_message_input_hint).performClick();
        View editor = live.findViewById(R.id.message_edit_layout);
        assertEquals(View.VISIBLE, editor.getVisibility());

        // the keyboard takes 800 px of the visible frame
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        int height = ShadowDisplay.getDefaultDisplay().getHeight();
        // Restoring the full height further down is what hides the editor again.
        display.setHeight(height - 800);
        live.getWindow().getDecorView().requestLayout();
        idle();
        EditText input = live.findViewById(16);
        // Pressing Done on empty input only shows a toast and sends nothing.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals("Type a message first.", ShadowToast.getTextOfLatestToast());

        input.setText("hello all");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        // A successful send clears the input, and the peer's last heard message ends with the
        // sender's full name and the text.
        assertEquals("", input.getText().toString());
        assertTrue(peer.heard.get(peer.heard.size() - 1).endsWith("Cy Park</b></font> hello all"));
        assertTrue(lastListed(live).endsWith("hello all"));

        display.setHeight(height);
        live.getWindow().getDecorView().requestLayout();
        idle();
        assertEquals(View.GONE, editor.getVisibility());
    }

    @Test
    public void incomingMessagesAreListedOneColourPerSender() {
        signIn("u1", "Ana", "Lima");
        LiveActivity live = openRoom(true, "party", "", "");
        Peer ben = new Peer("u2", "party");
        ben.say("3!1!<b>Ben</b> hi");
        RtmImageMessage image = new RtmImageMessage();
        image.setThumbnail(new byte[]{1, 2});
        // The image goes straight through the peer's channel, and the room lists it like any other
        // message.
        ben.channel.sendMessage(image, null);
        new Peer("u3", "party").say("3!1!<b>Cy</b> hey");
        ben.say("3!1!<b>Ben</b> again");
        idle();

        // Five entries: the join notice, then the four messages in arrival order. Every entry from
        // u2, the image included, shares one background, while u3's entry sits at position 3.
        assertEquals(5, live.mMessageBeanList.size());
        MessageBean first = live.mMessageBeanList.get(1), picture = live.mMessageBeanList.get(2);
        assertEquals("u2", first.getAccount());
        assertEquals(4, picture.getMessage().getMessageType());
        assertEquals(first.getBackground(), picture.getBackground());
        assertEquals(first.getBackground(), live.mMessageBeanList.get(4).getBackground());
        assertEquals("u3", live.mMessageBeanList.get(3).getAccount());
    }

    @Test
    public void memberCountFollowsJoinsAndLeaves() {
        signIn("u1", "Ana", "Lima");
        LiveActivity live = openRoom(true, "party", "", "");
        assertEquals("1", text(live, R.id.live_room_user_Count));
        Peer peer = new Peer("u2", "party");
        idle();
        assertEquals("2", text(live, R.id.live_room_user_Count));
        // Each join raises the count and each leave lowers it, starting from 1 for the broadcaster
        // alone.
        peer.channel.leave(null);
        idle();
        assertEquals("1", text(live, R.id.live_room_user_Count));
    }
}
