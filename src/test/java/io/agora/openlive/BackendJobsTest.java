/*
 * Robolectric tests for the room features that depend on stored backend data: ranking, moderation,
 * follow, closing the stream and the broadcaster's picture. The tests change that data with
 * moderate and writeData, check it with data(), and drive other channel members through Peer
 * objects. waitFor is used wherever the result arrives asynchronously.
 */
package io.agora.openlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.drawable.RoundedBitmapDrawable;
import com.tashn.app.R;

import io.agora.openlive.activities.LiveActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The jobs that rest on the backend: ranking, moderation, follow, closing and the picture. */
public class BackendJobsTest extends RoomTestBase {
    /**
     * A message counts as listed if its text contains the given substring.
     */
    private static boolean listed(LiveActivity live, String text) {
        return live.mMessageBeanList.stream().anyMatch(bean -> bean.getMessage().getText().contains(text));
    }

    @Test
    public void rankingMessageSetsTopThreeUnlisted() {
        signIn("u3", "Cy", "Park");
        LiveActivity live = openRoom(false, "old", "u4", "Di Roy");
        Peer broadcaster = new Peer("u4", "old");
        // A ranking message fills the three top slots in order, and an empty third entry leaves
        // top_3_id blank. The final check shows such messages are never added to the chat list.
        broadcaster.say("3!1!return_top3-top3-msg_top1>u7,http://127.0.0.1/u7.png;msg_top2>u8,http://127.0.0.1/u8.png;msg_top3>");
        assertEquals("u7", text(live, R.id.top_1_id));
        assertEquals("u8", text(live, R.id.top_2_id));
        assertEquals("", text(live, R.id.top_3_id));
        assertFalse(listed(live, "top3"));
    }

    @Test
    public void moderationFlagsApplyOnEntryAndOnNotice() throws Exception {
        // Sets u2's stored flags in "party" before u2 enters: the first two true, the third false.
        // The test then expects u2 to be muted and admin.
        moderate("party", "u2", true, true, false);
        signIn("u2", "Ben", "Ode");
        Peer broadcaster = new Peer("u1", "party");
        LiveActivity live = openRoom(false, "party", "u1", "Ana Lima");
        // The flags are read on entry, so the mute notice shows up without any message from the
        // broadcaster.
        waitFor(() -> listed(live, "is muted on this Session"));
        assertTrue(LiveActivity.isadmin);
        assertTrue(listed(live, "is now admin on this Session"));
        live.findViewById(R.id.live_bottom_message_input_hint).performClick();
        idle();
        assertEquals("You are muted on this session.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, live.findViewById(R.id.message_edit_layout).getVisibility());
        // While muted, the gift button opens no dialog at all.
        live.findViewById(R.id.live_bottom_btn_gift).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        // a notice naming another user changes nothing; one naming this user fetches the flags again
        moderate("party", "u2", false, false, false);
        broadcaster.say("3!1!return_top3-action3-key>u3,unmuted");
        // A notice about another user triggers nothing to wait for, so a fixed sleep followed by
        // idle gives it time to be handled before the test checks that nothing was listed.
        Thread.sleep(300);
        idle();
        assertFalse(listed(live, "is unmuted"));
        // A notice naming u2 makes the room fetch the flags again, so the cleared flags show up as
        // "unmuted" and admin is lost.
        broadcaster.say("3!1!return_top3-action3-key>u2,unmuted");
        waitFor(() -> listed(live, "is unmuted on this Session"));
        waitFor(() -> !LiveActivity.isadmin);

        moderate("party", "u2", false, false, true);
        // After a kick_out notice the room finishes, tells the broadcaster that u2 was kicked out,
        // and starts an activity whose intent has type "Live_Search".
        broadcaster.say("3!1!return_top3-action3-key>u2,kick_out");
        waitFor(live::isFinishing);
        assertTrue(broadcaster.heard.stream().anyMatch(t -> t.endsWith("is Kicked out.")));
        Intent menu = shadowOf(live).getNextStartedActivity();
        assertEquals("Live_Search", menu.getStringExtra("type"));
    }

    @Test
    public void followButtonFollowsThenUnfollows() throws Exception {
        signIn("u2", "Ben", "Ode");
        LiveActivity live = openRoom(false, "party", "u1", "Ana Lima");
        View follow = live.findViewById(R.id.fav_icon);
        waitFor(() -> follow.getVisibility() == View.VISIBLE);
        // Each click flips the follow state. The stored follows array gains the pair ["u2","u1"]
        // on the first click and loses it on the second, with the icon hidden while following.
        follow.performClick();
        waitFor(() -> follow.getVisibility() == View.GONE);
        assertTrue(data().getJSONArray("follows").toString().contains("[\"u2\",\"u1\"]"));
        follow.performClick();
        waitFor(() -> follow.getVisibility() == View.VISIBLE);
        assertFalse(data().getJSONArray("follows").toString().contains("[\"u2\",\"u1\"]"));
    }

    @Test
    public void broadcasterEndClosesTheStream() throws Exception {
        signIn("u1", "Ana", "Lima");
        Peer viewer = new Peer("u2", "party");
        LiveActivity live = openRoom(true, "party", "", "");
        waitFor(() -> text(live, R.id.tashn_coin_count).equals("80"));
        live.findViewById(R.id.live_btn_leave).performClick();
        // Confirming the leave dialog sends "Thank you." as the viewer's last heard message, shows
        // the ended toast, and marks the stream as closed in the data.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        idle();
        assertTrue(viewer.heard.get(viewer.heard.size() - 1).endsWith("Thank you."));
        waitFor(() -> "Live Stream Ended.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(data().getJSONObject("streams").getJSONObject("party").getBoolean("closed"));
        // neither the elapsed timer nor the ranking refresh outlives the room
        room.destroy();
        idle();
        // A next scheduled time of zero means the main looper holds no pending task after destroy.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void broadcasterPictureIsDownloadedOntoTheNameBoard() throws Exception {
        signIn("u2", "Ben", "Ode");
        LiveActivity live = openRoom(false, "party", "u1", "Ana Lima");
        ImageView icon = live.findViewById(R.id.live_name_board_icon);
        // The downloaded picture is shown as a circular RoundedBitmapDrawable.
        waitFor(() -> icon.getDrawable() instanceof RoundedBitmapDrawable);
        assertTrue(((RoundedBitmapDrawable) icon.getDrawable()).isCircle());

        // a picture that fails to download leaves the placeholder
        JSONObject json = data();
        // Dropping this field from u1's stored record is what makes the second room's download end
        // on the placeholder.
        json.getJSONObject("users").getJSONObject("u1").remove("color");
        writeData(json);
        ImageView failed = openRoom(false, "party", "u1", "Ana Lima").findViewById(R.id.live_name_board_icon);
        waitFor(() -> failed.getDrawable() != null
                && shadowOf(failed.getDrawable()).getCreatedFromResId() == R.drawable.round_profile_image_placeholder);
    }
}
