/*
 * Robolectric tests that open a room through RoomTestBase, press a button, check the type of the
 * latest dialog, tap its items, and then verify the effect. The effect shows up in what a Peer
 * heard, in the stored backend data, or in engine and stats state.
 */
package io.agora.openlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.tashn.app.R;

import io.agora.openlive.actionsheets.AudienceActionSheet;
import io.agora.openlive.actionsheets.GiftActionSheet;
import io.agora.openlive.actionsheets.UserActionSheet;
import io.agora.openlive.activities.LiveActivity;
import io.agora.rtc.RtcEngine;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The gift, user, audience and settings sheets, each opened from its button. */
public class ActionSheetTest extends RoomTestBase {
    /**
     * Reads the title of the most recent dialog; if no dialog has been shown, getLatestDialog
     * returns null and this throws.
     */
    private static String sheetTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_title)).getText().toString();
    }

    @Test
    public void giftSheetSendsTheChosenGift() {
        signIn("u2", "Ben", "Ode");
        Peer broadcaster = new Peer("u1", "party");
        // Opens the room as audience (false) on stream "party", with u1 as the broadcaster.
        LiveActivity live = openRoom(false, "party", "u1", "Ana Lima");
        live.findViewById(R.id.live_bottom_btn_gift).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof GiftActionSheet);
        // Item 2 is the gift the assertions below expect to be the Star.
        tapSheetItem(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.live_room_action_sheet_gift_send_btn).performClick();
        idle();
        // The broadcaster's last heard message ends with the sender's full name and the gift, the
        // same line is listed locally, and sending closes the sheet.
        assertTrue(broadcaster.heard.get(broadcaster.heard.size() - 1).endsWith("Ben Ode</b></font> , has sended a Star"));
        assertTrue(lastListed(live).endsWith("has sended a Star"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void userSheetLetsTheBroadcasterMuteAUser() throws Exception {
        signIn("u1", "Ana", "Lima");
        LiveActivity live = openRoom(true, "party", "", "");
        Peer viewer = new Peer("u2", "party");
        viewer.say("3!1!<b>Ben</b> hi");
        // Measuring and laying out by hand makes the list create its rows, so that row 1, the
        // viewer's message after the join notice, can be clicked.
        live.mRecyclerView.measure(0, 0);
        live.mRecyclerView.layout(0, 0, 500, 500);
        live.mRecyclerView.getChildAt(1).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserActionSheet);
        assertEquals("u2", sheetTitle());
        // Item 0 mutes the user. The test waits until the mute notice reaches the viewer, then
        // checks that the stored moderation record for u2 in "party" has muted set to true.
        tapSheetItem(0);
        waitFor(() -> viewer.heard.stream().anyMatch(t -> t.endsWith("return_top3-action3-key>u2,muted")));
        assertTrue(data().getJSONObject("moderation").getJSONObject("party").getJSONObject("u2").getBoolean("muted"));

        // on the broadcaster's own name there is nothing to do
        live.findViewById(R.id.live_room_broadcaster_uname).performClick();
        idle();
        assertEquals("u1", sheetTitle());
        // A null adapter means the sheet offers no actions for the broadcaster's own name.
        assertNull(((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_list)).getAdapter());
    }

    @Test
    public void audienceSheetListsMembersAndOpensOne() {
        signIn("u1", "Ana", "Lima");
        LiveActivity live = openRoom(true, "party", "", "");
        new Peer("u3", "party");
        live.findViewById(R.id.user_icon).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AudienceActionSheet);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_list);
        // Two members are listed, and u3 is the second; tapping that row replaces the audience
        // sheet with u3's user sheet.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("u3", list.getAdapter().getItem(1));
        tapSheetItem(1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserActionSheet);
        assertEquals("u3", sheetTitle());
    }

    @Test
    public void settingsSheetSwitchesBeautyAndStats() {
        signIn("u1", "Ana", "Lima");
        LiveActivity live = openRoom(true, "party", "", "");
        RtcEngine engine = AgoraApplication.the().rtcEngine();
        live.findViewById(R.id.live_btn_beautification).performClick();
        idle();
        assertEquals("Settings", sheetTitle());
        // Item 0 toggles beauty and item 1 toggles stats. The second tap on item 0 switching
        // beauty off shows these are toggles, not one-way switches.
        tapSheetItem(0);
        assertTrue(engine.isBeautyEnabled());
        tapSheetItem(1);
        assertTrue(AgoraApplication.the().statsManager().isEnabled());
        tapSheetItem(0);
        assertFalse(engine.isBeautyEnabled());
    }
}
