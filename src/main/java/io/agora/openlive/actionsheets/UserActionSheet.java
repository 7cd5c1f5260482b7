/*
 * The title is the user id. The action list is filled only when the caller is the broadcaster or
 * an admin and the user is neither the caller nor the main user from EngineConfig; otherwise the
 * list has no adapter. A tap at position i posts ACTIONS[i] to the user_action endpoint. Only on
 * code "200" does it send a channel message naming the user and the action, then it closes the
 * sheet.
 */
package io.agora.openlive.actionsheets;

import android.widget.ArrayAdapter;

import com.tashn.app.SimpleClasses.ApiRequest;
import com.tashn.app.SimpleClasses.Variables;

import io.agora.openlive.AgoraApplication;
import io.agora.openlive.activities.LiveActivity;
import io.agora.rtm.RtmMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a user. To the broadcaster or an admin, for anyone but themselves and the broadcaster, it
 * offers the moderation actions: the server records one, then the channel hears of it.
 */
public class UserActionSheet extends ActionSheet {
    private static final String[] LABELS = {"Mute", "Unmute", "Make admin", "Remove admin", "Kick out"};
    /**
     * Same order as LABELS; for example, a tap on "Kick out", position 4, sends kick_out.
     */
    private static final String[] ACTIONS = {"muted", "unmuted", "admin_created", "admin_remove", "kick_out"};

    public UserActionSheet(LiveActivity live, String userId) {
        super(live);
        title.setText(userId);
        String mainId = AgoraApplication.the().engineConfig().getMainID();
        if ((live.isBroadcaster || LiveActivity.isadmin)
                && !userId.equals(Variables.user_id) && !userId.equals(mainId)) {
            list.setAdapter(new ArrayAdapter<>(live, android.R.layout.simple_list_item_1, LABELS));
            list.setOnItemClickListener((parent, view, position, id) -> act(live, userId, ACTIONS[position]));
        }
    }

    private void act(LiveActivity live, String userId, String action) {
        JSONObject params = new JSONObject();
        try {
            params.put("fb_id", userId);
            params.put("stream_id", AgoraApplication.the().engineConfig().getChannelName());
            params.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.Call_Api(live, ApiRequest.HOST + "/API/index.php?p=user_action", params, resp -> {
            try {
                // optString returns "" when code is missing, so such a reply counts as failure and
                // nothing is sent to the channel. A reply that is not JSON is printed and also
                // sends nothing.
                if (new JSONObject(resp).optString("code").equals("200")) {
                    RtmMessage message = live.mRtmClient.createMessage();
                    // For example, muting user 42 sends "return_top3-action3-key>42,muted".
                    message.setText("return_top3-action3-key>" + userId + "," + action);
                    live.sendChannelMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The sheet closes whatever the reply says, but only once a reply arrives; ApiRequest
            // never calls back on a failed request, so then the sheet stays open.
            dismiss();
        });
    }
}
