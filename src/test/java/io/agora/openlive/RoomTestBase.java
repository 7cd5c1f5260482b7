/*
 * Prepares every room test. Before each test it copies the backend's seed data to a temp file,
 * starts the Python server on it and points the app at the port the server prints. After each test
 * it logs every RTM client out and stops the server. Helpers sign a user in through shared
 * preferences, drive the launcher's Go live or Watch button and build LiveActivity from the intent
 * it starts. Because the main looper is paused, nothing posted runs until idle or waitFor pumps
 * it. Peer adds another RTM client to a channel and records the texts it receives.
 */
package io.agora.openlive;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tashn.app.Main_Menu.MainMenuActivity;
import com.tashn.app.R;
import com.tashn.app.SimpleClasses.Variables;

import io.agora.openlive.activities.LiveActivity;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as it joins itself: the backend stand-in on a free port with a fresh copy of its
 * data file, a signed-in user, and rooms opened from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class RoomTestBase {
    protected Process backend;
    protected Path data;
    /**
     * Every Peer made in this test, so that stopBackend can log it out.
     */
    private final List<Peer> peers = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        // The test works on a fresh temp copy, so its changes never reach the seed file or the
        // next test.
        data = Files.createTempFile("backend", ".json");
        Files.copy(Paths.get("stubs/backend/data.json"), data, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        backend = new ProcessBuilder("python3", "stubs/backend/server.py", data.toString()).start();
        // This blocks until the server prints its first line and takes the line's second word as
        // the port. A server that exits first gives a null line and a NullPointerException here.
        String line = new BufferedReader(new InputStreamReader(backend.getInputStream())).readLine();
        System.setProperty("api.base", "http://127.0.0.1:" + line.split(" ")[1]);
    }

    /** Every client leaves its channels, as the RTM stand-in's channels outlive a test. */
    @After
    public void stopBackend() throws Exception {
        // idle() runs what the logouts posted to the main looper, and it does so before the server
        // stops and the file is deleted.
        AgoraApplication.the().getChatManager().getRtmClient().logout(null);
        for (Peer peer : peers) peer.client.logout(null);
        idle();
        backend.destroy();
        Files.deleteIfExists(data);
    }

    protected JSONObject data() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(data)));
    }

    protected void writeData(JSONObject json) throws Exception {
        Files.write(data, json.toString().getBytes());
    }

    /** Sets a user's moderation flags in a stream. */
    protected void moderate(String stream, String user, boolean muted, boolean admin, boolean blocked) throws Exception {
        // The stream's entry is replaced by one holding only this user, so a later call for
        // another user in the same stream drops the first. The data must already have a moderation
        // object, or getJSONObject throws.
        JSONObject json = data();
        json.getJSONObject("moderation").put(stream, new JSONObject().put(user, new JSONObject()
                .put("muted", muted).put("admin", admin).put("blocked", blocked)));
        writeData(json);
    }

    /** Taps the item of the latest sheet's list. */
    protected static void tapSheetItem(int position) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_list);
        // The item view is built with no view to reuse, and the position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    protected static void signIn(String id, String firstName, String lastName) {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the user is stored before any activity reads it. The
        // level is always 3.
        context.getSharedPreferences(Variables.pref_name, Context.MODE_PRIVATE).edit()
                .putString("u_id", id).putString("f_name", firstName).putString("l_name", lastName)
                .putString("level", "3").commit();
    }

    /** Idles the main thread until the condition holds, for at most five seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        // Each round idles the looper, then sleeps 10 ms so other threads can progress. With the
        // five-second limit that is at most about 500 rounds. The final check makes a timeout fail
        // with a message.
        long end = System.nanoTime() + 5_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    protected static void idle() {
        // Runs only tasks already due. The paused clock does not move, so delayed tasks need
        // ShadowLooper.idleMainLooper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the room's latest listed message. */
    protected static String lastListed(LiveActivity live) {
        // Throws IndexOutOfBoundsException when the list is empty.
        return live.mMessageBeanList.get(live.mMessageBeanList.size() - 1).getMessage().getText();
    }

    /** The launcher, with the stream and broadcaster typed in. */
    protected static MainMenuActivity launcher(String stream, String broadcasterId, String broadcasterName) {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        ((EditText) menu.findViewById(R.id.main_stream_name)).setText(stream);
        ((EditText) menu.findViewById(R.id.main_broadcaster_id)).setText(broadcasterId);
        ((EditText) menu.findViewById(R.id.main_broadcaster_name)).setText(broadcasterName);
        return menu;
    }

    /** The room last opened, to end its lifecycle as the system would after finish. */
    protected static ActivityController<LiveActivity> room;

    /** The launcher's intent for the room: Go live as the broadcaster, Watch as the audience. */
    protected static Intent roomIntent(boolean broadcaster, String stream, String broadcasterId, String broadcasterName) {
        MainMenuActivity menu = launcher(stream, broadcasterId, broadcasterName);
        menu.findViewById(broadcaster ? R.id.main_go_live : R.id.main_watch).performClick();
        // Polls rather than idling once, so a start that follows background work still arrives.
        // peek leaves the intent for getNextStartedActivity to take.
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        return shadowOf(menu).getNextStartedActivity();
    }

    /** Opens the room from the launcher. */
    protected static LiveActivity openRoom(boolean broadcaster, String stream, String broadcasterId, String broadcasterName) {
        // idle() runs work posted during setup, such as the join success that RtcEngine posts to
        // the main looper.
        room = Robolectric.buildActivity(LiveActivity.class, roomIntent(broadcaster, stream, broadcasterId, broadcasterName)).setup();
        idle();
        return room.get();
    }

    /** Another device in the channel: its RTM client, logged in and joined, and what it heard. */
    protected class Peer implements RtmChannelListener {
        public final RtmClient client = RtmClient.createInstance(RuntimeEnvironment.getApplication(), null);
        public final RtmChannel channel;
        public final List<String> heard = new ArrayList<>();

        public Peer(String userId, String stream) {
            peers.add(this);
            // Login comes first because RtmChannel.join fails with code 2 while the client has no
            // userId.
            client.login(null, userId, null);
            channel = client.createChannel(stream, this);
            channel.join(null);
            idle();
        }

        public void say(String text) {
            RtmMessage message = client.createMessage();
            message.setText(text);
            channel.sendMessage(message, null);
            // The message goes only to the other members, never back to this Peer, and idle() runs
            // their posted deliveries.
            idle();
        }

        @Override
        public void onMessageReceived(RtmMessage message, RtmChannelMember fromMember) {
            // Only text messages are recorded; image messages go to onImageMessageReceived and are
            // dropped.
            heard.add(message.getText());
        }

        @Override
        public void onMemberCountUpdated(int memberCount) {
        }

        @Override
        public void onAttributesUpdated(List<RtmChannelAttribute> attributes) {
        }

        @Override
        public void onImageMessageReceived(RtmImageMessage message, RtmChannelMember fromMember) {
        }

        @Override
        public void onFileMessageReceived(RtmFileMessage message, RtmChannelMember fromMember) {
        }

        @Override
        public void onMemberJoined(RtmChannelMember member) {
        }

        @Override
        public void onMemberLeft(RtmChannelMember member) {
        }
    }
}
