/*
 * Runs one live-stream room for either a broadcaster or a viewer. It joins the real-time messaging
 * channel named by config().getChannelName(), lists chat, join, leave and gift messages in
 * mMessageBeanList through MessageAdapter, and draws local and remote video from the RTC engine in
 * mVideoGridContainer. onCreate must set up the chat lists and create the channel before initUI
 * and initData run, because later handlers send through mRtmChannel and read the views that initUI
 * finds. Server calls through ApiRequest supply the top-three ranking, follow state, coin counts
 * and stream start time. return_top3 applies these locally and also rebroadcasts the ranking as a
 * prefixed channel message, which MyChannelListener parses on other clients. The viewer-side flags
 * ismuted, isadmin and isblocked change only from return_top3 replies, and every exit goes through
 * finish.
 */
package io.agora.openlive.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.RoundedBitmapDrawable;
import com.tashn.app.Main_Menu.MainMenuActivity;
import com.tashn.app.R;
import com.tashn.app.SimpleClasses.ApiRequest;
import com.tashn.app.SimpleClasses.Callback;
import com.tashn.app.SimpleClasses.Functions;
import com.tashn.app.SimpleClasses.Variables;

import io.agora.openlive.AgoraApplication;
import io.agora.openlive.Constants;
import io.agora.openlive.actionsheets.GiftAnimWindow;
import io.agora.openlive.actionsheets.GiftUtil;
import io.agora.openlive.actionsheets.LiveMessageEditLayout;
import io.agora.openlive.actionsheets.LiveRoomMessageList;
import io.agora.openlive.adapter.MessageAdapter;
import io.agora.openlive.adapter.hideMessageAdapter;
import io.agora.openlive.model.MessageBean;
import io.agora.openlive.model.hideMessageBean;
import io.agora.openlive.rtm.ChatManager;
import io.agora.openlive.stats.LocalStatsData;
import io.agora.openlive.stats.RemoteStatsData;
import io.agora.openlive.stats.StatsData;
import io.agora.openlive.ui.VideoGridContainer;
import io.agora.openlive.utils.MessageUtil;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xdroid.toaster.Toaster;

/**
 * Broadcaster and viewer share this activity. isBroadcaster, read from the intent in initUI,
 * decides which buttons show, whether the local camera is published, and whether the ranking is
 * polled on a timer or fetched once.
 */
public class LiveActivity extends RtcBaseActivity implements View.OnClickListener {
    /**
     * top_N_text holds the user ID of the Nth-ranked entry (the first comma field of the server's
     * top_N value), and the image click handlers copy that text into UserID. An empty text means
     * the slot is vacant.
     */
    private ImageView top_1_image, top_2_image, top_3_image, btnuser_icon, btnmsg_Close;
    private TextView top_1_text, top_2_text, top_3_text, txtmsg;
    public ImageView follow_btn;
    public RecyclerView mRecyclerView, mHideView;
    /**
     * txtcoincount is both displayed and used as a running total. Incoming gift messages parse it
     * as an integer and add the gift's value, and return_followStatus overwrites it with the
     * server's streamshare field.
     */
    public TextView txtcoincount, alltashn_coin_count, ttltxtcoincount;
    /**
     * initUI shows coin and hides ttlcoin for both roles, so ttltxtcoincount is filled but stays
     * hidden.
     */
    View ttlcoin, coin;
    /**
     * Toast text shown by each click handler that ismuted blocks.
     */
    String MutedMsg = "You are muted on this session.";

    private static final String TAG = LiveActivity.class.getSimpleName();
    /**
     * Measured in pixels against the first visible window frame. A shrink larger than this while
     * no keyboard is recorded counts as the soft keyboard opening, so smaller changes such as a
     * bar resizing are ignored.
     */
    private static final int IDEAL_MIN_KEYBOARD_HEIGHT = 200;
    private TextView live_room_user_Count;
    private TextView live_bottom_message_input_hint;
    /**
     * Shows the elapsed time written by CountDownRunnable. It reads "00:00" until
     * return_followStatus starts the timer.
     */
    private TextView countdown_timer_txt;
    /**
     * Stays false until initUI reads the client role, so anything that runs earlier in onCreate
     * sees viewer behaviour.
     */
    public boolean isBroadcaster;

    /**
     * The bottom margin of messageEditLayout is moved up and down by the keyboard height in
     * onInputMethodToggle, so the editor sits above the keyboard.
     */
    protected LiveMessageEditLayout messageEditLayout;
    protected AppCompatEditText messageEditText;
    protected LiveRoomMessageList messageList;

    /**
     * mChatManager comes from the application object and outlives this activity. mClientListener
     * is registered with it in onCreate and unregistered in finish.
     */
    public ChatManager mChatManager;
    public RtmClient mRtmClient;
    public RtmClientListener mClientListener;
    /**
     * Created in createAndJoinChannel and null if creation failed. finish leaves and releases it,
     * so the send helpers must not run after that.
     */
    public RtmChannel mRtmChannel;

    private ImageView mMuteVideoBtn, mMuteAudioBtn;
    /**
     * Set by initData from the configured dimension index. onLocalVideoStats reports this
     * configured size rather than a measured one.
     */
    private VideoEncoderConfiguration.VideoDimensions mVideoDimension;

    private VideoGridContainer mVideoGridContainer;
    protected InputMethodManager inputMethodManager;

    /**
     * Baseline visible frame captured on the first layout pass. mInputMethodHeight is the keyboard
     * height currently applied to the editor margin, or 0 when none is applied.
     */
    private Rect mDecorViewRect;
    private int mInputMethodHeight;

    /**
     * Every chat row in display order. getMessageColor scans it to reuse a sender's colour, and
     * each incoming-message path appends to it inside runOnUiThread.
     */
    public List<MessageBean> mMessageBeanList = new ArrayList<>();
    public List<hideMessageBean> mhideMessageBeanList = new ArrayList<>();
    public MessageAdapter mMessageAdapter;
    public hideMessageAdapter mhideMessageAdapter;
    private int mChannelMemberCount = 1;
    private String mChannelName = "";

    /**
     * mTimerHandler drives CountDownRunnable once a stream start time is known. mRankingHandler
     * repeats the broadcaster's ranking poll. finish clears both.
     */
    private CountDownRunnable mCountDownRunnable;
    private Handler mTimerHandler, mRankingHandler;
    /**
     * Epoch milliseconds that the elapsed-time display counts from.
     */
    private long mTimerStartTimestamp;
    /**
     * Static, so one value is shared by every instance and by any class that reads it. onCreate
     * resets it to false for each room.
     */
    public static boolean isadmin;

    /**
     * The runnable is built once so that every postDelayed and the removeCallbacks in finish refer
     * to the same instance, since Handler removes callbacks by identity.
     */
    public LiveActivity() {
        mCountDownRunnable = new CountDownRunnable();
    }

    /**
     * Local follow state used by Follow_unFollow_User. It is "0" or "1", changes only after a
     * "200" reply, and is not read back from the server.
     */
    String follow_status = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_room);

        // Keeps the display awake for the whole stream.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Runs on every layout pass of the window. Keyboard show and hide are detected from the
        // change in the visible frame rather than from a callback.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                () -> detectKeyboardLayout());

        // Loads the gift list that MyChannelListener later searches by name when a gift message
        // arrives.
        config().initGiftList(getApplicationContext());

        /**
         * Interactive chat messages
         */
        mChatManager = AgoraApplication.the().getChatManager();
        mRtmClient = mChatManager.getRtmClient();
        mClientListener = new MyRtmClientListener();
        // Peer messages and connection-state changes reach MyRtmClientListener from here on.
        // finish unregisters it.
        mChatManager.registerListener(mClientListener);

        mChannelName = config().getChannelName();
        // isadmin is static and may still hold the previous room's value, so it is reset here
        // before any return_top3 reply can set it.
        mChannelMemberCount = 1;
        isadmin=false;
        ttlcoin=findViewById(R.id.ttlcoin);
        coin=findViewById(R.id.coin);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Tapping a text row (type 1) opens action sheet 1111 for that row's sender by setting
        // UserID first. Muted viewers get MutedMsg instead, and other message types do nothing.
        mMessageAdapter = new MessageAdapter(this, mMessageBeanList,
                messageBean -> {
                    // 1 = text message
                    if (messageBean.getMessage().getMessageType() == 1) {
                        if(ismuted){
                            Toaster.toast(MutedMsg);
                        }else {
                            UserID = messageBean.getAccount();
                            showActionSheetDialog(1111, 2, true, true, LiveActivity.this);
                        }
                    }
                });
        mRecyclerView = findViewById(R.id.message_list);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mMessageAdapter);

        // The second list uses the same tap rule as the main list: text rows open the sender's
        // action sheet unless the viewer is muted.
        mhideMessageAdapter = new hideMessageAdapter(this, mhideMessageBeanList,
                messageBean -> {
                    if (messageBean.getMessage().getMessageType() == 1) {
                        if(ismuted){
                            Toaster.toast(MutedMsg);
                        }else {
                            UserID = messageBean.getAccount();
                            showActionSheetDialog(1111, 2, true, true, LiveActivity.this);
                        }
                    }
                });

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        mHideView = findViewById(R.id.hidemessage_list);
        mHideView.setLayoutManager(linearLayoutManager1);
        mHideView.setAdapter(mhideMessageAdapter);

        // createAndJoinChannel calls finish and leaves mRtmChannel null when the channel cannot be
        // created. The return that follows stops initUI from wiring a room that is already
        // closing.
        createAndJoinChannel();
        if (mRtmChannel == null) return;

        // initUI runs first because it sets isBroadcaster and starts broadcasting. initData then
        // picks the video dimension used by the stats callbacks.
        initUI();
        initData();
    }

    /**
     * Both start false. Only the viewer branch of return_top3 sets them, and each moves only on a
     * change reported by the server.
     */
    boolean isblocked, ismuted;

    /**
     * Announces to the channel and to the local list that this user is muted. return_top3 calls it
     * only when ismuted turns from false to true, so the announcement is not repeated on later
     * polls. R.string.colorText is a template whose "Name" and "text" parts are replaced.
     */
    private void mute() {
        RtmMessage rtmMessage = mRtmClient.createMessage();
        String userfname = Variables.sharedPreferences.getString("f_name", "") + " " + Variables.sharedPreferences.getString("l_name", "");
        String colorText = getResources().getString(R.string.colorText).replace("Name", userfname).replace("text", " is muted on this Session");
        rtmMessage.setText(colorText);
        // sendChannelMessage adds the level prefix to this same RtmMessage object, so the row
        // added below carries the prefixed text.
        sendChannelMessage(rtmMessage);

        MessageBean messageBean1 = new MessageBean(Variables.user_id, rtmMessage, true);
        mMessageBeanList.add(messageBean1);
        mMessageAdapter.notifyItemRangeChanged(mMessageBeanList.size(), 1);
        mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);
    }

    /**
     * Counterpart of mute, called once when the server's is_muted goes from "1" to "0".
     */
    private void unmute() {
        RtmMessage rtmMessage = mRtmClient.createMessage();
        String userfname = Variables.sharedPreferences.getString("f_name", "") + " " + Variables.sharedPreferences.getString("l_name", "");
        String colorText = getResources().getString(R.string.colorText).replace("Name", userfname).replace("text", " is unmuted on this Session");
        rtmMessage.setText(colorText);
        sendChannelMessage(rtmMessage);

        MessageBean messageBean1 = new MessageBean(Variables.user_id, rtmMessage, true);
        mMessageBeanList.add(messageBean1);
        mMessageAdapter.notifyItemRangeChanged(mMessageBeanList.size(), 1);
        mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);
    }

    /**
     * Announces the grant of admin, called once when the server's is_admin goes from "0" to "1".
     */
    private void admin() {
        RtmMessage rtmMessage = mRtmClient.createMessage();
        String userfname = Variables.sharedPreferences.getString("f_name", "") + " " + Variables.sharedPreferences.getString("l_name", "");
        String colorText = getResources().getString(R.string.colorText).replace("Name", userfname).replace("text", " is now admin on this Session");
        rtmMessage.setText(colorText);
        sendChannelMessage(rtmMessage);

        MessageBean messageBean1 = new MessageBean(Variables.user_id, rtmMessage, true);
        mMessageBeanList.add(messageBean1);
        mMessageAdapter.notifyItemRangeChanged(mMessageBeanList.size(), 1);
        mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);
    }

    /**
     * Announces the removal of admin, called once when is_admin drops back to "0".
     */
    private void unadmin() {
        RtmMessage rtmMessage = mRtmClient.createMessage();
        String userfname = Variables.sharedPreferences.getString("f_name", "") + " " + Variables.sharedPreferences.getString("l_name", "");
        String colorText = getResources().getString(R.string.colorText).replace("Name", userfname).replace("text", " is removed as admin on this Session.");
        rtmMessage.setText(colorText);
        sendChannelMessage(rtmMessage);

        MessageBean messageBean1 = new MessageBean(Variables.user_id, rtmMessage, true);
        mMessageBeanList.add(messageBean1);
        mMessageAdapter.notifyItemRangeChanged(mMessageBeanList.size(), 1);
        mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);
    }

    /**
     * Creates the channel object and asks to join. Joining finishes later in a callback, while the
     * member count is requested right away.
     */
    private void createAndJoinChannel() {
        // step 1: create a channel instance
        mRtmChannel = mRtmClient.createChannel(mChannelName, new MyChannelListener());

        // createChannel gives null on failure. This path closes the activity, and onCreate sees
        // the null and returns before initUI.
        if (mRtmChannel == null) {
            showToast(getString(R.string.join_channel_failed));
            finish();
            return;
        }
        Log.e("channel", mRtmChannel + "");
        // step 2: join the channel
        mRtmChannel.join(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                Log.i(TAG, "Join channel success");
                String userfname = Variables.sharedPreferences.getString("f_name", "") + " " + Variables.sharedPreferences.getString("l_name", "");
                if (userfname.equalsIgnoreCase("")) userfname = "A User";
                String colorText = getResources().getString(R.string.colorText).replace("Name", userfname).replace("text", "joined the stream.");
                RtmMessage channelMessage = mRtmClient.createMessage();
                channelMessage.setText(colorText);
                sendChannelMessage(channelMessage);

                MessageBean messageBean1 = new MessageBean(Variables.user_id, channelMessage, true);
                // The SDK callback may arrive off the main thread, so the list and adapter are
                // touched only inside runOnUiThread.
                runOnUiThread(() -> {
                    mMessageBeanList.add(messageBean1);
                    mMessageAdapter.notifyItemRangeChanged(mMessageBeanList.size(), 1);
                    mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e(TAG, "join channel failed");
                // finish touches views and the RTC engine, so it is posted to the UI thread as
                // well.
                runOnUiThread(() -> {
                    showToast(getString(R.string.join_channel_failed));
                    finish();
                });
            }
        });

        // This is requested before the join callback arrives, so it can fail. A failure is only
        // logged, and the member join, leave and count events refresh the count later.
        getChannelMemberList();
    }

    @Override
    protected void onGlobalLayoutCompleted() {
        // Grows the top bar by the status-bar height and pads its top by the same amount, so its
        // content sits below the status bar. For example, a measured height of 120 with a status
        // bar of 60 gives a height of 180 and a top padding of 60.
        RelativeLayout topLayout = findViewById(R.id.live_room_top_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        params.height = mStatusBarHeight + topLayout.getMeasuredHeight();
        topLayout.setLayoutParams(params);
        topLayout.setPadding(0, mStatusBarHeight, 0, 0);
    }

    @Override
    public void onClick(View view) {
        // Only the gift-send button id is handled here, and it only shows a toast.
        if (view.getId() == R.id.live_room_action_sheet_gift_send_btn) {
            showToast("Button Clicked");
        }
    }

    /**
     * Handles client-level RTM events such as connection state and peer-to-peer messages, as
     * opposed to channel events.
     */
    class MyRtmClientListener implements RtmClientListener {
        private String mPeerId = "";

        @Override
        public void onConnectionStateChanged(final int state, int reason) {
            // Connection states other than 4 and 5 are ignored. The switch runs on the UI thread
            // because it shows toasts and may call finish.
            runOnUiThread(() -> {
                switch (state) {
                    // reconnecting
                    case 4:
                        showToast(getString(R.string.reconnecting));
                        break;

                    // connection aborted
                    case 5:
                        showToast(getString(R.string.account_offline));

                        // Result code 1 marks an aborted connection to whoever started this
                        // activity for a result. finish then performs the full teardown.
                        setResult(1);
                        finish();
                        break;
                }
            });
        }

        @Override
        public void onMessageReceived(RtmMessage rtmMessage, String peerId) {
            runOnUiThread(() -> {
                // mPeerId is only set at its declaration to "", so a peer message goes into the
                // visible list only when peerId is empty. Every other peer message is handed to
                // MessageUtil.addMessageBean.
                if (peerId.equals(mPeerId)) {
                    MessageBean messageBean = new MessageBean(peerId, rtmMessage, false);
                    messageBean.setBackground(getMessageColor(peerId));
                    mMessageBeanList.add(messageBean);
                    mMessageAdapter.notifyItemRangeChanged(mMessageBeanList.size(), 1);
                    mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);
                } else {
                    MessageUtil.addMessageBean(peerId, rtmMessage);
                }
            });
        }

        @Override
        public void onImageMessageReceivedFromPeer(RtmImageMessage rtmImageMessage, String peerId) {
            runOnUiThread(() -> {
                if (peerId.equals(mPeerId)) {
                    MessageBean messageBean = new MessageBean(peerId, rtmImageMessage, false);
                    messageBean.setBackground(getMessageColor(peerId));
                    mMessageBeanList.add(messageBean);
                    mMessageAdapter.notifyItemRangeChanged(mMessageBeanList.size(), 1);
                    mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);
                } else {
                    MessageUtil.addMessageBean(peerId, rtmImageMessage);
                }
            });
        }

        /**
         * File messages, media progress, token expiry and peer presence changes are received but
         * ignored.
         */
        @Override
        public void onFileMessageReceivedFromPeer(RtmFileMessage rtmFileMessage, String s) {

        }

        @Override
        public void onMediaUploadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long l) {

        }

        @Override
        public void onMediaDownloadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long l) {

        }

        @Override
        public void onTokenExpired() {

        }

        @Override
        public void onPeersOnlineStatusChanged(Map<String, Integer> map) {

        }
    }

    /**
     * Handles events for the joined channel: chat text, ranking and action broadcasts, gifts,
     * images and membership changes.
     */
    class MyChannelListener implements RtmChannelListener {
        @Override
        public void onMemberCountUpdated(int i) {
            // The count argument is ignored. The member list is fetched again and its size is
            // shown, as the join and leave events also do.
            runOnUiThread(() -> getChannelMemberList());
        }

        @Override
        public void onAttributesUpdated(List<RtmChannelAttribute> list) {

        }

        @Override
        public void onMessageReceived(RtmMessage message, RtmChannelMember fromMember) {
            runOnUiThread(() -> {
                // Ranking and action broadcasts are recognised by "return_top3-". They update the
                // UI and are never added to the chat list.
                if (message.getText().contains("return_top3-")) {
                    // Removes the "!1!" prefix built from this client's Variables.Level, the same
                    // prefix sendChannelMessage adds. If the sender used a different level, the
                    // prefix stays and the split below sees an extra part.
                    message.setText(message.getText().replace(Variables.Level + "!1!", ""));
                    try {
                        // HTML tags are stripped before splitting on "-". For
                        // "return_top3-top3-msg_top1>u7,a.png;..." the parts are "return_top3",
                        // "top3" and the rest. Any other "-" inside an ID or image URL gives more
                        // than 3 parts, and the message is ignored.
                        String[] s = String.valueOf(Html.fromHtml(message.getText())).split("-");
                        if (s.length == 3) {
                            if (s[1].equalsIgnoreCase("top3")) {
                                return_top3_response(message.getText().replace("-top3", ""));
                            } else if (s[1].equalsIgnoreCase("action3")) {
                                return_action_response(message.getText().replace("-action3", ""));
                            }
                        }
                    } catch (Exception e) {

                    }
                } else {
                    final String fromId = fromMember.getUserId();
                    Log.i(TAG, "onMessageReceived account = " + fromId + " msg = " + message);
                    boolean isSystemMessage = false;
                    // Gift notices arrive with the wording "has sended a". Marking them as system
                    // messages here is what lets the gift block below run once the text is
                    // rewritten to "has sent a".
                    if (message.getText().contains("has sended a")) {
                        isSystemMessage = true;
                        message.setText(message.getText().replace("has sended a", "has sent a"));
                    }

                    // Ordinary chat and gift notices are both shown. The sender's earlier colour
                    // is reused, or a random one is chosen for a new sender.
                    MessageBean messageBean = new MessageBean(fromId, message, false);
                    messageBean.setBackground(getMessageColor(fromId));
                    mMessageBeanList.add(messageBean);
                    mMessageAdapter.notifyItemRangeChanged(mMessageBeanList.size(), 1);
                    mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);

                    if (message.getText().contains(", has sent a")) {
                        if (isSystemMessage) {
                            // For "Ann, has sent a Rose" the split gives "Ann" and "Rose". Exactly
                            // two parts are required, so a name or gift that itself contains ",
                            // has sent a " is skipped.
                            String[] s = Html.fromHtml(message.getText()).toString().split(", has sent a ");
                            if (s.length == 2) {

                                int gift = -1;

                                // Finds the first gift whose trimmed name matches ignoring case.
                                // gift stays -1 if none matches.
                                for (int i = 0; i < application().engineConfig().getGiftList().size(); i++) {
                                    if (application().engineConfig().getGiftList().get(i).getGiftName().trim().equalsIgnoreCase(s[1])) {
                                        gift = i;
                                        break;
                                    }
                                }
                                //show animation
                                if (gift < 8 && gift >= 0) {
                                    int[] gift_values = getApplicationContext().getResources().getIntArray(R.array.gift_values);
                                    Integer tshn_coins = 0;
                                    // The running total is read back from the TextView, so it must
                                    // hold digits or the literal "null" or empty text. In the
                                    // latter two cases the total restarts at 0 and the TextView is
                                    // set to "0".
                                    if (!txtcoincount.getText().equals("null") && !txtcoincount.getText().equals("")) {
                                        tshn_coins = Integer.parseInt(txtcoincount.getText().toString());
                                    } else {
                                        txtcoincount.setText("0");
                                    }

                                    // For example, a shown count of 12 and gift_values[2] of 5
                                    // give 17, which is written back as the new total.
                                    tshn_coins = tshn_coins + gift_values[gift];
                                    txtcoincount.setText(tshn_coins.toString());

                                    // Plays the animation resource for the same gift index in a
                                    // dialog-style window.
                                    GiftAnimWindow animWindow = new GiftAnimWindow(LiveActivity.this, R.style.gift_anim_window);
                                    animWindow.setAnimResource(GiftUtil.getGiftAnimRes(gift));
                                    animWindow.show();
                                }
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember fromMember) {
            runOnUiThread(() -> {
                // Image messages skip the ranking and gift checks and are always appended with the
                // sender's colour.
                final String fromId = fromMember.getUserId();
                Log.i(TAG, "onMessageReceived account = " + fromId + " msg = " + rtmImageMessage);
                MessageBean messageBean = new MessageBean(fromId, rtmImageMessage, false);
                messageBean.setBackground(getMessageColor(fromId));
                mMessageBeanList.add(messageBean);
                mMessageAdapter.notifyItemRangeChanged(mMessageBeanList.size(), 1);
                mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);
            });
        }

        @Override
        public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {

        }

        @Override
        public void onMemberJoined(RtmChannelMember member) {
            // Joins and leaves refresh the shown count from a fresh member list rather than by
            // adding or subtracting one.
            runOnUiThread(() -> getChannelMemberList());
        }

        @Override
        public void onMemberLeft(RtmChannelMember member) {
            runOnUiThread(() -> getChannelMemberList());
        }

        // message format: "return_top3-msg_top1>id,image;msg_top2>id,image;msg_top3>id,image"
        private void return_top3_response(String text) {
            try {
                String[] s = text.split("-");
                if (s.length == 2) {
                    String[] tops = s[1].split(";");
                    // Exactly three ";"-separated slots are required, so a partial message changes
                    // nothing.
                    if (tops.length == 3) {
                        if (!tops[0].equalsIgnoreCase("")) {
                            String[] entry = tops[0].split(">");
                            if (entry.length == 2) {
                                // The first comma field becomes the slot's ID text and the second
                                // its image URI. A value without a comma throws, and the catch
                                // below leaves the remaining slots as they were.
                                String[] strs = entry[1].split(",");
                                top_1_text.setText(strs[0]);
                                top_1_image.setImageURI(Uri.parse(strs[1]));
                            } else {
                                top_1_text.setText("");
                                top_1_image.setImageResource(R.drawable.single_user_icon);
                            }
                        } else {
                            top_1_text.setText("");
                            top_1_image.setImageResource(R.drawable.single_user_icon);
                        }
                        if (!tops[1].equalsIgnoreCase("")) {
                            String[] entry = tops[1].split(">");
                            if (entry.length == 2) {
                                String[] strs = entry[1].split(",");
                                top_2_text.setText(strs[0]);
                                top_2_image.setImageURI(Uri.parse(strs[1]));
                            } else {
                                top_2_text.setText("");
                                top_2_image.setImageResource(R.drawable.single_user_icon);
                            }
                        } else {
                            top_2_text.setText("");
                            top_2_image.setImageResource(R.drawable.single_user_icon);
                        }
                        if (!tops[2].equalsIgnoreCase("")) {
                            String[] entry = tops[2].split(">");
                            if (entry.length == 2) {
                                String[] strs = entry[1].split(",");
                                top_3_text.setText(strs[0]);
                                top_3_image.setImageURI(Uri.parse(strs[1]));
                            } else {
                                top_3_text.setText("");
                                top_3_image.setImageResource(R.drawable.single_user_icon);
                            }
                        } else {
                            top_3_text.setText("");
                            top_3_image.setImageResource(R.drawable.single_user_icon);
                        }
                    }
                }
            } catch (Exception e) {

            }
        }

        // message format: "return_top3-key>userId,action"
        private void return_action_response(String text) {
            try {
                String[] s = text.split("-");
                if (s.length == 2) {
                    String[] actions = s[1].split(";");
                    if (actions.length == 1 && !actions[0].equalsIgnoreCase("")) {
                        String[] entry = actions[0].split(">");
                        if (entry.length == 2) {
                            String[] strs = entry[1].split(",");
                            String targetId = strs[0];
                            String action = strs[1];
                            // Only the targeted viewer reacts, and broadcasters never do. The
                            // action named in the message is not applied directly; it only
                            // triggers a new fetch, and return_top3 applies whatever the server
                            // reports.
                            if (Variables.user_id.equalsIgnoreCase(targetId) && !isBroadcaster) {
                                if (action.equalsIgnoreCase("muted")
                                        || action.equalsIgnoreCase("unmuted")
                                        || action.equalsIgnoreCase("admin_created")
                                        || action.equalsIgnoreCase("admin_remove")
                                        || (action.equalsIgnoreCase("kick_out") && !isblocked)) {
                                    // the server holds the muted / admin / blocked state; apply it from there
                                    return_top3();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {

    }

    @Override
    public void onUserJoined(int uid, int elapsed) {

    }

    /**
     * RTC engine callbacks are not on the main thread, while removing a video view must be, so the
     * removal is posted.
     */
    @Override
    public void onUserOffline(int uid, int reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeRemoteUser(uid);
            }
        });
    }

    /**
     * A remote user's view is added only after their first video frame is decoded, and is then
     * drawn on the UI thread.
     */
    @Override
    public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                renderRemoteUser(uid);
            }
        });
    }

    /**
     * Pairs with removeRemoteUser, both keyed by the remote uid. prepareRtcVideo and
     * removeRtcVideo come from the base class, and false marks the view as remote.
     */
    private void renderRemoteUser(int uid) {
        SurfaceView surface = prepareRtcVideo(uid, false);
        mVideoGridContainer.addUserVideoSurface(uid, surface, false);
    }

    private void removeRemoteUser(int uid) {
        removeRtcVideo(uid, false);
        mVideoGridContainer.removeUserVideo(uid, false);
    }

    /**
     * Stats are gathered only while the stats manager is enabled. Slot 0 is the local user's
     * entry, and null means no entry exists yet.
     */
    @Override
    public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats) {
        if (!statsManager().isEnabled()) return;

        LocalStatsData data = (LocalStatsData) statsManager().getStatsData(0);
        if (data == null) return;

        // Width and height come from the configured encoder dimension chosen in initData, not from
        // the engine's stats. Only the frame rate is measured.
        data.setWidth(mVideoDimension.width);
        data.setHeight(mVideoDimension.height);
        data.setFramerate(stats.sentFrameRate);
    }

    /**
     * Copies the engine-wide bitrate, CPU and loss figures into the local entry, slot 0, so the
     * video grid can display them.
     */
    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
        if (!statsManager().isEnabled()) return;

        LocalStatsData data = (LocalStatsData) statsManager().getStatsData(0);
        if (data == null) return;

        data.setLastMileDelay(stats.lastmileDelay);
        data.setVideoSendBitrate(stats.txVideoKBitRate);
        data.setVideoRecvBitrate(stats.rxVideoKBitRate);
        data.setAudioSendBitrate(stats.txAudioKBitRate);
        data.setAudioRecvBitrate(stats.rxAudioKBitRate);
        data.setCpuApp(stats.cpuAppUsage);
        data.setCpuTotal(stats.cpuTotalUsage);
        data.setSendLoss(stats.txPacketLossRate);
        data.setRecvLoss(stats.rxPacketLossRate);
    }

    /**
     * Quality is kept for any uid that already has a stats entry. The engine's numeric grades are
     * converted to text by the stats manager.
     */
    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        if (!statsManager().isEnabled()) return;

        StatsData data = statsManager().getStatsData(uid);
        if (data == null) return;

        data.setSendQuality(statsManager().qualityToString(txQuality));
        data.setRecvQuality(statsManager().qualityToString(rxQuality));
    }

    /**
     * Remote entries are looked up by the stream's uid, and uids without an entry are skipped.
     */
    @Override
    public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats) {
        if (!statsManager().isEnabled()) return;

        RemoteStatsData data = (RemoteStatsData) statsManager().getStatsData(stats.uid);
        if (data == null) return;

        data.setWidth(stats.width);
        data.setHeight(stats.height);
        data.setFramerate(stats.rendererOutputFrameRate);
        data.setVideoDelay(stats.delay);
    }

    /**
     * Fills the audio half of the same remote entry that onRemoteVideoStats fills.
     */
    @Override
    public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats) {
        if (!statsManager().isEnabled()) return;

        RemoteStatsData data = (RemoteStatsData) statsManager().getStatsData(stats.uid);
        if (data == null) return;

        data.setAudioNetDelay(stats.networkTransportDelay);
        data.setAudioNetJitter(stats.jitterBufferDelay);
        data.setAudioLoss(stats.audioLossRate);
        data.setAudioQuality(statsManager().qualityToString(stats.quality));
    }

    /**
     * Every exit passes through here: the back and leave dialogs, the wallet and chat buttons, a
     * kick, a failed join and an aborted connection. It drops to the audience role, stops the
     * timers, leaves the channel, logs out of RTM and clears stats before removing the task.
     * Nothing should use mRtmClient or mRtmChannel after calling it.
     */
    @Override
    public void finish() {
        // mVideoGridContainer is null when finish runs from a failed channel creation inside
        // onCreate, before initUI. In that case there is no local video to remove and no role to
        // reset.
        if (mVideoGridContainer != null) stopBroadcast();
        // Removing all pending posts stops the 60-second ranking loop, which would otherwise keep
        // calling return_top3 after the channel is released.
        if (mRankingHandler != null) mRankingHandler.removeCallbacksAndMessages(null);
        if (mTimerHandler != null) mTimerHandler.removeCallbacks(mCountDownRunnable);
        mChatManager.unregisterListener(mClientListener);
        // mRtmChannel is null only when creation failed. The leave is requested without a
        // callback, and release follows immediately.
        if (mRtmChannel != null) {
            mRtmChannel.leave(null);
            mRtmChannel.release();
        }
        // The logout result is ignored either way, because the activity is closing.
        mRtmClient.logout(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }
        });
        statsManager().clearAllData();
        // Also removes the task, so the exit paths start MainMenuActivity afresh instead of
        // returning to an earlier screen.
        super.finishAndRemoveTask();
    }

    public void onSwitchCameraClicked(View view) {
        // Toggles between front and back camera on the engine. Has visible effect only while the
        // local camera is published.
        rtcEngine().switchCamera();
    }

    public void onBeautyClicked(View view) {

        // Opens action sheet 1 through the overload without an activity argument, which the base
        // class provides.
        showActionSheetDialog(1, 2, false, true);
    }

    public void onPushStreamClicked(View view) {
    }

    public void onMoreClicked(View view) {

    }

    /**
     * The audio toggle works only while broadcasting, because mMuteVideoBtn is activated only
     * then. An activated audio button means sound is live, so passing true mutes it before the
     * flag flips. For example, a press when activated mutes the audio and deactivates the button.
     */
    public void onMuteAudioClicked(View view) {
        if (!mMuteVideoBtn.isActivated()) return;

        rtcEngine().muteLocalAudioStream(view.isActivated());
        view.setActivated(!view.isActivated());
    }

    public void onMuteVideoClicked(View view) {
        // An activated video button means the camera is published. Stopping also switches to the
        // viewer role and deactivates the audio button, and starting undoes both.
        if (view.isActivated()) stopBroadcast();
        else startBroadcast();

        view.setActivated(!view.isActivated());
    }

    /**
     * Asks for confirmation before leaving. The title text depends on the role, and both roles end
     * in finish followed by the live search screen.
     */
    @Override
    public void onBackPressed() {
        Dialog dialog = new Dialog(this, R.style.live_room_dialog_center_in_window);
        dialog.setContentView(R.layout.live_room_dialog);
        TextView txt_title, txt_msg;
        txt_title = dialog.findViewById(R.id.dialog_title);
        txt_msg = dialog.findViewById(R.id.dialog_message);

        if (isBroadcaster) {
            txt_title.setText("End Live Stream");
            txt_msg.setText("Do you want to end this stream?");
        } else {
            txt_title.setText("Leave Live Stream");
            txt_msg.setText("Do you want to leave this stream?");
        }

        dialog.findViewById(R.id.dialog_negative_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.dialog_positive_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBroadcaster) {
                    try {
                        // closestream only queues a server request, so the catch covers only an
                        // error thrown while building it. The reply toast arrives after the
                        // activity has closed.
                        closestream();
                    } catch (Exception e) {
                    }
                    RtmMessage rtmMessage = mRtmClient.createMessage();
                    // A broadcaster's farewell uses fixed text in place of a name.
                    String colorText = getResources().getString(R.string.colorText).replace("Name", "Stream ended,").replace("text", "Thank you.");
                    rtmMessage.setText(colorText);
                    // The farewell is handed to the channel before finish leaves and releases it.
                    // The local row is added although the screen is about to close.
                    userleaveMessage(rtmMessage);

                    MessageBean messageBean1 = new MessageBean(Variables.user_id, rtmMessage, true);
                    mMessageBeanList.add(messageBean1);
                    mMessageAdapter.notifyItemRangeChanged(mMessageBeanList.size(), 1);
                    mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);
                } else {
                    String userfname = Variables.sharedPreferences.getString("f_name", "") + " " + Variables.sharedPreferences.getString("l_name", "");
                    RtmMessage rtmMessage = mRtmClient.createMessage();
                    String colorText = getResources().getString(R.string.colorText).replace("Name", userfname).replace("text", "Left.");

                    rtmMessage.setText(colorText);
                    userleaveMessage(rtmMessage);

                    MessageBean messageBean1 = new MessageBean(Variables.user_id, rtmMessage, true);
                    mMessageBeanList.add(messageBean1);
                    mMessageAdapter.notifyItemRangeChanged(mMessageBeanList.size(), 1);
                    mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);
                }
                // finish tears down RTM and RTC first. The new activity is then started from the
                // finishing one with "Live_Search", which MainMenuActivity reads.
                finish();
                Intent a = new Intent(LiveActivity.this, MainMenuActivity.class);
                a.putExtra("type", "Live_Search");
                startActivity(a);
            }
        });

        hideStatusBar(dialog.getWindow(), false);
        dialog.show();
    }

    /**
     * Same confirmation flow as onBackPressed, bound to the on-screen leave button.
     */
    public void onLeaveClicked(View view) {
        Dialog dialog = new Dialog(this, R.style.live_room_dialog_center_in_window);
        dialog.setContentView(R.layout.live_room_dialog);
        TextView txt_title, txt_msg;
        txt_title = dialog.findViewById(R.id.dialog_title);
        txt_msg = dialog.findViewById(R.id.dialog_message);

        if (isBroadcaster) {
            txt_title.setText("End Live Stream");
            txt_msg.setText("Do you want to end this stream?");
        } else {
            txt_title.setText("Leave Live Stream");
            txt_msg.setText("Do you want to leave this stream?");
        }

        dialog.findViewById(R.id.dialog_negative_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.dialog_positive_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBroadcaster) {
                    try {
                        closestream();
                    } catch (Exception e) {
                    }
                    RtmMessage rtmMessage = mRtmClient.createMessage();
                    String colorText = getResources().getString(R.string.colorText).replace("Name", "Stream ended,").replace("text", "Thank you.");
                    rtmMessage.setText(colorText);
                    userleaveMessage(rtmMessage);

                    MessageBean messageBean1 = new MessageBean(Variables.user_id, rtmMessage, true);
                    mMessageBeanList.add(messageBean1);
                    mMessageAdapter.notifyItemRangeChanged(mMessageBeanList.size(), 1);
                    mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);
                } else {
                    String userfname = Variables.sharedPreferences.getString("f_name", "") + " " + Variables.sharedPreferences.getString("l_name", "");
                    RtmMessage rtmMessage = mRtmClient.createMessage();
                    String colorText = getResources().getString(R.string.colorText).replace("Name", userfname).replace("text", "Left.");

                    rtmMessage.setText(colorText);
                    userleaveMessage(rtmMessage);

                    MessageBean messageBean1 = new MessageBean(Variables.user_id, rtmMessage, true);
                    mMessageBeanList.add(messageBean1);
                    mMessageAdapter.notifyItemRangeChanged(mMessageBeanList.size(), 1);
                    mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);
                }
                finish();
                Intent a = new Intent(LiveActivity.this, MainMenuActivity.class);
                a.putExtra("type", "Live_Search");
                startActivity(a);
            }
        });

        hideStatusBar(dialog.getWindow(), false);
        dialog.show();
    }

    /**
     * Compares each layout's visible frame with the first one recorded. With a baseline of 1920 px
     * and a current height of 1100 px, diff is 820, which is over 200, so the keyboard counts as
     * shown and the editor margin grows by 820. When the frame returns to 1920, diff is 0 while
     * 820 is recorded, so the keyboard counts as hidden and the margin shrinks again.
     */
    private void detectKeyboardLayout() {
        View decorView = getWindow().getDecorView();
        Rect r = new Rect();
        decorView.getWindowVisibleDisplayFrame(r);
        if (mDecorViewRect == null) {
            mDecorViewRect = r;
        }
        int diff = mDecorViewRect.height() - r.height();
        // Repeated layout passes with the same keyboard height change nothing, which keeps the
        // margin from being added twice.
        if (diff == mInputMethodHeight) {
            return;
        }
        if (diff > IDEAL_MIN_KEYBOARD_HEIGHT && mInputMethodHeight == 0) {
            mInputMethodHeight = diff;
            onInputMethodToggle(true, mInputMethodHeight);
        } else if (mInputMethodHeight > 0) {
            onInputMethodToggle(false, mInputMethodHeight);
            mInputMethodHeight = 0;
        }
    }

    /**
     * Shifts the editor by the keyboard height in the given direction. This works only because
     * detectKeyboardLayout always pairs a show with a later hide of the same height.
     */
    protected void onInputMethodToggle(boolean showing, int height) {
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)
                messageEditLayout.getLayoutParams();
        params1.bottomMargin += showing ? height : -height;
        messageEditLayout.setLayoutParams(params1);

        if (showing) {
            messageEditText.requestFocus();
            // A new listener replaces the old one each time the keyboard appears. It reacts only
            // to the Done action and lets other actions through by returning false.
            messageEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    if (i == EditorInfo.IME_ACTION_DONE) {
                        Editable editable = messageEditText.getText();
                        // Empty input only shows a toast. In both cases the keyboard is then
                        // hidden, which through detectKeyboardLayout also hides the editor.
                        if (TextUtils.isEmpty(editable)) {
                            Toaster.toast(getResources().getString(R.string.live_send_empty_message));
                        } else {
                            String userfname = Variables.sharedPreferences.getString("f_name", "") + " " + Variables.sharedPreferences.getString("l_name", "");
                            // The typed text takes the place of "text" in the template, after the
                            // user's name has taken the place of "Name".
                            String colorText = getResources().getString(R.string.colorText).replace("Name", userfname).replace("text", editable.toString());
                            RtmMessage channelMessage = mRtmClient.createMessage();
                            channelMessage.setText(colorText);
                            sendChannelMessage(channelMessage);

                            MessageBean messageBean1 = new MessageBean(Variables.user_id, channelMessage, true);
                            mMessageBeanList.add(messageBean1);
                            mMessageAdapter.notifyItemRangeChanged(mMessageBeanList.size(), 1);
                            mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);
                            messageEditText.setText("");
                        }
                        inputMethodManager.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
                        return true;
                    }
                    return false;
                }
            });
        } else {
            // Hiding the keyboard also hides the whole editor. onLiveBottomLayoutShowMessageEditor
            // makes it visible again.
            messageEditLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Finds and wires every view, reads the client role, sets the engine role, starts the ranking
     * fetch and shows the buttons for the role. Must run after createAndJoinChannel, since several
     * handlers send through mRtmChannel.
     */
    private void initUI() {

        btnuser_icon = findViewById(R.id.user_icon);
        btnuser_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ismuted){
                    Toaster.toast(MutedMsg);
                }else {
                    showActionSheetDialog(2, 2, true, true, LiveActivity.this);
                }

            }
        });


        live_room_user_Count = findViewById(R.id.live_room_user_Count);
        // Placeholder until getChannelMemberList returns the real member count.
        live_room_user_Count.setText("1");


        live_bottom_message_input_hint = findViewById(R.id.live_bottom_message_input_hint);
        live_bottom_message_input_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ismuted){
                    Toaster.toast(MutedMsg);
                }else {
                    onLiveBottomLayoutShowMessageEditor();
                }

            }
        });

        txtcoincount = findViewById(R.id.tashn_coin_count);
        alltashn_coin_count = findViewById(R.id.alltashn_coin_count);
        ttltxtcoincount = findViewById(R.id.ttl_tashn_coin_count);
        // All three counters start at "0" so that the gift handler can always parse txtcoincount
        // before the server reply arrives.
        txtcoincount.setText("0");
        ttltxtcoincount.setText("0");
        alltashn_coin_count.setText("0");
        follow_btn = findViewById(R.id.fav_icon);
        follow_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Follow_unFollow_User();
            }
        });

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        messageEditLayout = findViewById(R.id.message_edit_layout);
        messageEditText = messageEditLayout.findViewById(16);
        TextView live_room_name = findViewById(R.id.live_room_name);
        live_room_name.setText(config().getChannelName());
        live_room_name.setSelected(true);
        TextView live_room_id = findViewById(R.id.live_room_broadcaster_uid);
        // Shows the broadcaster's ID from the engine config. The name view below shows the name
        // and opens that user's action sheet when tapped.
        live_room_id.setText(config().getMainID());
        live_room_id.setSelected(true);
        TextView live_room_name_tv = findViewById(R.id.live_room_broadcaster_uname);
        live_room_name_tv.setText(config().getMainName());
        live_room_name_tv.setSelected(true);
        live_room_name_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ismuted){
                    Toaster.toast(MutedMsg);
                }else {
                    UserID = config().getMainID();
                    showActionSheetDialog(1111, 2, true, true, LiveActivity.this);
                }

            }
        });
        initUserIcon();

        // The caller passes the role in "key_client_role". A missing extra means viewer.
        int role = getIntent().getIntExtra("key_client_role", IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE);
        isBroadcaster = role == IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER;

        countdown_timer_txt = findViewById(R.id.countdown_timer_txt);
        txtmsg=findViewById(R.id.msg);
        btnmsg_Close=findViewById(R.id.connect_image);
        top_1_image=findViewById(R.id.top_1_image);
        // Each ranking image opens the action sheet for the ID shown in its text view, and a
        // vacant slot does nothing. top_N_text is assigned further down, which is fine because it
        // is read only when the image is clicked.
        top_1_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ismuted){
                    Toaster.toast(MutedMsg);
                }else {
                    if (!top_1_text.getText().toString().equalsIgnoreCase("")) {
                        UserID = top_1_text.getText().toString();
                        showActionSheetDialog(1111, 2, true, true, LiveActivity.this);
                    }
                }
            }
        });
        top_2_image=findViewById(R.id.top_2_image);
        top_2_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ismuted){
                    Toaster.toast(MutedMsg);
                }else {
                    if (!top_2_text.getText().toString().equalsIgnoreCase("")) {
                        UserID = top_2_text.getText().toString();
                        showActionSheetDialog(1111, 2, true, true, LiveActivity.this);
                    }
                }
            }
        });
        top_3_image=findViewById(R.id.top_3_image);
        top_3_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ismuted){
                    Toaster.toast(MutedMsg);
                }else {
                    if (!top_3_text.getText().toString().equalsIgnoreCase("")) {
                        UserID = top_3_text.getText().toString();
                        showActionSheetDialog(1111, 2, true, true, LiveActivity.this);
                    }
                }
            }
        });
        top_1_text=findViewById(R.id.top_1_id);
        top_2_text=findViewById(R.id.top_2_id);
        top_3_text=findViewById(R.id.top_3_id);

        // Dismisses the message banner along with its own close button.
        btnmsg_Close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtmsg.setVisibility(View.GONE);
                btnmsg_Close.setVisibility(View.GONE);
            }
        });

        mMuteVideoBtn = findViewById(R.id.live_btn_mute_video);
        // Both buttons start activated for a broadcaster and deactivated for a viewer, matching
        // whether startBroadcast runs below.
        mMuteVideoBtn.setActivated(isBroadcaster);

        mMuteAudioBtn = findViewById(R.id.live_btn_mute_audio);
        mMuteAudioBtn.setActivated(isBroadcaster);

        ImageView beautyBtn = findViewById(R.id.live_btn_beautification);
        beautyBtn.setActivated(true);

        mVideoGridContainer = findViewById(R.id.live_video_grid_layout);
        // Lets the video grid read the same stats entries that the onXxxStats callbacks fill.
        mVideoGridContainer.setStatsManager(statsManager());

        findViewById(R.id.live_bottom_btn_share).setVisibility(View.VISIBLE);
        findViewById(R.id.live_bottom_btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ismuted){
                    Toaster.toast(MutedMsg);
                }else {
                    // Saves the banner image to the shared media store and shares it with a link
                    // built from the channel name. The link's spaces are encoded as %20. The
                    // second setType replaces "text/plain" with "image/jpeg". If no app handles
                    // the intent for the set package, the toast is shown.
                    Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.live_banner);
                    String mainimagepath= MediaStore.Images.Media.insertImage(getContentResolver(), icon,config().getMainName(),config().getChannelName());
                Uri imageUri =Uri.parse(mainimagepath);

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.setPackage("com.whatsapp");

                    String sharingUrl = "open.streamapp.example/Single/";
                    sharingUrl = sharingUrl + config().getChannelName();
                    sharingUrl = sharingUrl.replace(" ", "%20");

                    String shareMessage = "Hi ! I Am Watching *" + config().getMainName().trim() + "* " +
                            "*Live Stream* And it is Filled With People. *Click on Link* And Join the Fun !" +
                            sharingUrl;

                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    shareIntent.setType("image/jpeg");
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(shareIntent);
                    } catch (ActivityNotFoundException ex) {
                        Toaster.toast("Whatsapp have not been installed.");
                    }
                }
            }
        });

        // Applies the role from the intent. For a broadcaster, startBroadcast below sets the same
        // role again while publishing the camera.
        rtcEngine().setClientRole(role);

        // A broadcaster fetches the ranking 20 seconds after opening and then every 60 seconds,
        // and each fetch rebroadcasts it to viewers. A viewer fetches once here and again whenever
        // an action message targets them.
        if (isBroadcaster) {
            final Handler handler = mRankingHandler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    return_top3();
                    handler.postDelayed(this, 60000);  //for 1 minute  time in milli second 60*1000
                }
            }, 20000);  //first run after 20 second
        } else {
            return_top3();
        }

        // A broadcaster has no gift, wallet or chat buttons and publishes the camera at once. Mode
        // 1 of return_followStatus starts the elapsed timer from now.
        if (isBroadcaster) {
            ttlcoin.setVisibility(View.GONE);
            coin.setVisibility(View.VISIBLE);
            findViewById(R.id.side_container).setVisibility(View.VISIBLE);
            findViewById(R.id.live_bottom_btn_gift).setVisibility(View.GONE);
            findViewById(R.id.live_bottom_btn_wallet).setVisibility(View.GONE);
            findViewById(R.id.live_bottom_btn_chat).setVisibility(View.GONE);
            //return follow counts
            return_followStatus(1);
            startBroadcast();
        } else {
            // Viewers get the gift, wallet and chat buttons, each blocked while muted. Mode 2 of
            // return_followStatus reads the follow state and the real stream start time.
            coin.setVisibility(View.VISIBLE);
            ttlcoin.setVisibility(View.GONE);
            findViewById(R.id.live_bottom_btn_gift).setVisibility(View.VISIBLE);
            findViewById(R.id.live_bottom_btn_gift).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(ismuted){
                        Toaster.toast(MutedMsg);
                    }else {
                        showActionSheetDialog(3, 2, false, true, LiveActivity.this);
                    }
                }
            });
            findViewById(R.id.live_bottom_btn_wallet).setVisibility(View.VISIBLE);
            findViewById(R.id.live_bottom_btn_wallet).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isBroadcaster) {
                        if(ismuted){
                            Toaster.toast(MutedMsg);
                        }else {
                            // Leaves the room completely before opening the wallet, because finish
                            // also removes the task.
                            finish();
                            Intent a = new Intent(LiveActivity.this, MainMenuActivity.class);
                            a.putExtra("type", "wallet");
                            startActivity(a);
                        }
                    }
                }
            });
            findViewById(R.id.live_bottom_btn_chat).setVisibility(View.VISIBLE);
            findViewById(R.id.live_bottom_btn_chat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isBroadcaster) {
                        if(ismuted){
                            Toaster.toast(MutedMsg);
                        }else {
                            // Opens a direct chat with the broadcaster using the broadcaster's ID
                            // and name, with an empty picture.
                            finish();
                            Intent a = new Intent(LiveActivity.this, MainMenuActivity.class);
                            a.putExtra("type", "message");
                            a.putExtra("user_id", config().getMainID());
                            a.putExtra("user_name", config().getMainName());
                            a.putExtra("user_pic", "");
                            startActivity(a);
                        }
                    }
                }
            });
            findViewById(R.id.side_container).setVisibility(View.GONE);
            return_followStatus(2);
        }
    }

    /**
     * Shows the editor and asks for the keyboard. detectKeyboardLayout then sees the frame shrink
     * and moves the editor up.
     */
    public void onLiveBottomLayoutShowMessageEditor() {
        if (messageEditLayout != null) {
            messageEditLayout.setVisibility(View.VISIBLE);
            messageEditText.requestFocus();
            inputMethodManager.showSoftInput(messageEditText, 0);
        }
    }

    /**
     * Sets up the broadcaster's avatar on the name board. Tapping it opens the broadcaster's
     * action sheet, and the picture is fetched only when a main ID is set.
     */
    private void initUserIcon() {
        Bitmap iconView = BitmapFactory.decodeResource(getResources(), R.drawable.fake_user_icon);
        RoundedBitmapDrawableFactory.create(getResources(), iconView).setCircular(true);
        ImageView nameBoardUserIcon = findViewById(R.id.live_name_board_icon);
        nameBoardUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ismuted){
                    Toaster.toast(MutedMsg);
                }else {
                    UserID = config().getMainID();
                    showActionSheetDialog(1111, 2, true, true, LiveActivity.this);
                }
            }
        });

        if (!application().engineConfig().getMainID().equalsIgnoreCase("")) {

            JSONObject header = new JSONObject();
            try {
                header.put("fb_id", application().engineConfig().getMainID());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The server returns the image URL in "msg". It is downloaded only when "code" is
            // "200".
            ApiRequest.Call_Api(LiveActivity.this, "https://api.streamapp.example/API/index.php?p=return_ImageURL", header, new Callback() {
                @Override
                public void Responce(String resp) {
                    Functions.cancel_loader();
                    String code = "";
                    try {
                        JSONObject jsonObject = new JSONObject(resp);
                        code = jsonObject.optString("code");
                        String imageUrl = jsonObject.optString("msg");
                        if (code.equals("200") && imageUrl != "") {
                            // Downloads and decodes off the main thread, then sets the circular
                            // drawable on the main thread. An IO error shows the placeholder
                            // instead.
                            new AsyncTask<String, Integer, Drawable>() {
                                @Override
                                protected Drawable doInBackground(String... arg0) {
                                    Bitmap bitmap = null;
                                    try {
                                        HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
                                        connection.connect();
                                        bitmap = BitmapFactory.decodeStream(connection.getInputStream());
                                        connection.disconnect();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        return getDrawable(R.drawable.round_profile_image_placeholder);
                                    }
                                    RoundedBitmapDrawable round = new RoundedBitmapDrawable(getResources(), bitmap);
                                    round.setCircle(true);
                                    return round;
                                }

                                @Override
                                protected void onPostExecute(Drawable result) {
                                    nameBoardUserIcon.setImageDrawable(result);
                                }
                            }.execute();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * The configured index must be within Constants.VIDEO_DIMENSIONS.
     */
    private void initData() {
        mVideoDimension = Constants.VIDEO_DIMENSIONS[
                config().getVideoDimenIndex()];
    }

    /**
     * When click the Camera on/off button
     */
    private void startBroadcast() {
        // uid 0 and true mark the local camera view. Switching to the broadcaster role is what
        // publishes it.
        rtcEngine().setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);
        SurfaceView surface = prepareRtcVideo(0, true);
        mVideoGridContainer.addUserVideoSurface(0, surface, true);
        mMuteAudioBtn.setActivated(true);
    }

    /**
     * Reverses startBroadcast. finish calls it too, so the local video is removed before the
     * channel is left.
     */
    private void stopBroadcast() {
        rtcEngine().setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE);
        removeRtcVideo(0, true);
        mVideoGridContainer.removeUserVideo(0, true);
        mMuteAudioBtn.setActivated(false);
    }

    /**
     * Tells the server that this broadcaster's stream, keyed by the channel name, has ended. It
     * uses the application context because the reply arrives after the activity has finished.
     */
    public void closestream() {
        JSONObject header = new JSONObject();
        try {
            header.put("fb_id", Variables.user_id);
            header.put("stream_id", config().getChannelName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiRequest.Call_Api(getApplicationContext(), "https://api.streamapp.example/API/index.php?p=closestream", header, new Callback() {
            @Override
            public void Responce(String resp) {
                String code = "";
                try {
                    JSONObject jsonObject = new JSONObject(resp);
                    code = jsonObject.optString("code");
                    JSONArray jsonArray = jsonObject.optJSONArray("msg");
                    if (code.equals("200")) {
                        Toaster.toast("Live Stream Ended.");
                    } else {
                        String msg = "";
                        if (jsonArray != null)
                            msg = jsonArray.optJSONObject(0).optString("qry");
                        Toaster.toast("Live Stream Ended!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * follow / unfollow user status
     */
    public void return_followStatus(int usercode) {
        JSONObject header = new JSONObject();
        try {
            header.put("fb_id", Variables.user_id);
            header.put("followed_fb_id", config().getMainID());
            header.put("room_id", config().getChannelName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiRequest.Call_Api(getApplicationContext(), "https://api.streamapp.example/API/index.php?p=return_streamdetails", header, new Callback() {
            @Override
            public void Responce(String resp) {
                Functions.cancel_loader();
                String code = "";
                try {
                    JSONObject jsonObject = new JSONObject(resp);
                    code = jsonObject.optString("code");
                    if (code.equals("200")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("msg");
                        if (jsonArray.length() > 0) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                            if (usercode == 2) {
                                if (jsonObject1.getString("follow").equals("0")) {
                                    follow_btn.setVisibility(View.VISIBLE);
                                } else {
                                    follow_btn.setVisibility(View.GONE);
                                }


                                if (jsonObject1.getString("streamshare").equalsIgnoreCase("")) {
                                    txtcoincount.setText("0");
                                } else {
                                    txtcoincount.setText(jsonObject1.getString("streamshare"));
                                }

                                if (jsonObject1.getString("streamshare").equalsIgnoreCase("")) {
                                    ttltxtcoincount.setText("0");
                                } else {
                                    ttltxtcoincount.setText(jsonObject1.getString("streamshare"));
                                }

                                if (jsonObject1.getString("allstreamshare").equalsIgnoreCase("")) {
                                    alltashn_coin_count.setText("0");
                                } else {
                                    alltashn_coin_count.setText(jsonObject1.getString("allstreamshare"));
                                }

                                // The server time is parsed in the device's default time zone. For
                                // example, a stream created 90 seconds ago makes the timer show
                                // "01:30".
                                if (!jsonObject1.getString("streamcreated").equalsIgnoreCase("")) {
                                    SimpleDateFormat format = new SimpleDateFormat(
                                            "yyyy/MM/dd HH:mm:ss");
                                    Date date = format.parse(jsonObject1.getString("streamcreated"));
                                    mTimerStartTimestamp = date.getTime();

                                    // A fresh handler on the main looper shows "00:00" at once,
                                    // then the first tick runs after one second and
                                    // CountDownRunnable reschedules itself.
                                    mTimerHandler = new Handler(getApplicationContext().getMainLooper());
                                    mTimerHandler.post(() -> countdown_timer_txt.setText("00:00"));
                                    mTimerHandler.postDelayed(mCountDownRunnable, 1000);

                                }
                            } else {
                                if (jsonObject1.getString("streamshare").equalsIgnoreCase("")) {
                                    txtcoincount.setText("0");
                                } else {
                                    txtcoincount.setText(jsonObject1.getString("streamshare"));
                                }
                                if (jsonObject1.getString("allstreamshare").equalsIgnoreCase("")) {
                                    alltashn_coin_count.setText("0");
                                } else {
                                    alltashn_coin_count.setText(jsonObject1.getString("allstreamshare"));
                                }
                                // For a broadcaster the field is checked only for presence, and
                                // timing starts from the moment of the reply.
                                if (!jsonObject1.getString("streamcreated").equalsIgnoreCase("")) {
                                    mTimerStartTimestamp = System.currentTimeMillis();

                                    mTimerHandler = new Handler(getApplicationContext().getMainLooper());
                                    mTimerHandler.post(() -> countdown_timer_txt.setText("00:00"));
                                    mTimerHandler.postDelayed(mCountDownRunnable, 1000);
                                }
                            }
                        }
                    } else {
                        follow_btn.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the ranking and this user's mute, admin and block state. It shows the ranking,
     * rebroadcasts it as "return_top3-top3-..." for other clients, and for a viewer applies any
     * state change. A top value without a comma throws, and the catch then skips the broadcast and
     * the state checks.
     */
    public void return_top3() {
        JSONObject header = new JSONObject();
        try {
            header.put("fb_id", Variables.user_id);
            header.put("followed_fb_id", config().getMainID());
            header.put("stream_id", config().getChannelName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiRequest.Call_Api(getApplicationContext(), "https://api.streamapp.example/API/index.php?p=return_new_top3", header, new Callback() {
            @Override
            public void Responce(String resp) {
                Functions.cancel_loader();
                String code = "";
                try {
                    JSONObject jsonObject = new JSONObject(resp);
                    code = jsonObject.optString("code");
                    if (code.equals("200")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("msg");
                        if (jsonArray.length() > 0) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                            String top3, top2, top1;

                            // optString gives "" for a missing field, so a missing flag matches
                            // neither "1" nor "0" and leaves the local state unchanged.
                            String is_blocked = jsonObject1.optString("is_blocked");
                            String is_muted = jsonObject1.optString("is_muted");
                            String is_admin = jsonObject1.optString("is_admin");
                            top1 = jsonObject1.optString("top_1");
                            top2 = jsonObject1.optString("top_2");
                            top3 = jsonObject1.optString("top_3");
                            // Built in the format that MyChannelListener splits on "-", ";", ">"
                            // and ",". Each top value is "id,imageUrl" or empty.
                            String message = "return_top3-top3-msg_top1>" + top1 + ";msg_top2>" + top2 + ";msg_top3>" + top3;
                            if (!top1.equalsIgnoreCase("")) {
                                String strs[] = top1.split(",");
                                top_1_text.setText(strs[0]);
                                top_1_image.setImageURI(Uri.parse(strs[1]));
                            } else {
                                top_1_text.setText("");
                                top_1_image.setImageResource(R.drawable.single_user_icon);
                            }
                            if (!top2.equalsIgnoreCase("")) {
                                String strs[] = top2.split(",");
                                top_2_text.setText(strs[0]);
                                top_2_image.setImageURI(Uri.parse(strs[1]));
                            } else {
                                top_2_text.setText("");
                                top_2_image.setImageResource(R.drawable.single_user_icon);
                            }
                            if (!top3.equalsIgnoreCase("")) {
                                String strs[] = top3.split(",");
                                top_3_text.setText(strs[0]);
                                top_3_image.setImageURI(Uri.parse(strs[1]));
                            } else {
                                top_3_text.setText("");
                                top_3_image.setImageResource(R.drawable.single_user_icon);
                            }
                            RtmMessage channelMessage = mRtmClient.createMessage();
                            channelMessage.setText(message);
                            sendChannelMessage(channelMessage);
                            // Broadcasters only publish the ranking. Flags are applied only for
                            // viewers, and each announcement is sent only when a flag actually
                            // changes.
                            if (!isBroadcaster) {
                                if (is_muted.equalsIgnoreCase("1")) {
                                    if (!ismuted) {
                                        ismuted = true;
                                        mute();
                                    }
                                } else if (is_muted.equalsIgnoreCase("0")) {
                                    if (ismuted) {
                                        ismuted = false;
                                        unmute();
                                    }
                                }


                                if (is_admin.equalsIgnoreCase("1")) {
                                    if (!isadmin) {
                                        isadmin = true;
                                        admin();
                                    }
                                } else if (is_admin.equalsIgnoreCase("0")) {
                                    if (isadmin) {
                                        isadmin = false;
                                        unadmin();
                                    }
                                }

                                // A block takes effect once: it announces the kick, closes the
                                // room and returns to live search. isblocked is never cleared.
                                if (is_blocked.equalsIgnoreCase("1")) {
                                    if (!isblocked) {
                                        isblocked = true;
                                        String userfname = Variables.sharedPreferences.getString("f_name", "") + " " + Variables.sharedPreferences.getString("l_name", "");
                                        String colorText = getResources().getString(R.string.colorText).replace("Name", userfname).replace("text", "is Kicked out.");
                                        RtmMessage channelMessage1 = mRtmClient.createMessage();
                                        channelMessage1.setText(colorText);
                                        sendKickoutMessage(channelMessage1, LiveActivity.this);

                                        MessageBean messageBean = new MessageBean(Variables.user_id, channelMessage1, true);
                                        mMessageBeanList.add(messageBean);
                                        mMessageAdapter.notifyItemRangeChanged(mMessageBeanList.size(), 1);
                                        mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);
                                        finish();
                                        Intent a = new Intent(LiveActivity.this, MainMenuActivity.class);
                                        a.putExtra("type", "Live_Search");
                                        startActivity(a);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reuses the colour of the first list entry from the same account, so a sender keeps one
     * colour. An unseen account gets a random entry from MessageUtil.COLOR_ARRAY.
     */
    private int getMessageColor(String account) {
        for (int i = 0; i < mMessageBeanList.size(); i++) {
            if (account.equals(mMessageBeanList.get(i).getAccount())) {
                return mMessageBeanList.get(i).getBackground();
            }
        }
        return MessageUtil.COLOR_ARRAY[MessageUtil.RANDOM.nextInt(MessageUtil.COLOR_ARRAY.length)];
    }

    private void showToast(final String text) {
        // Posted to the UI thread so it can be called from SDK and network callbacks.
        runOnUiThread(() -> Toast.makeText(this, text, Toast.LENGTH_SHORT).show());
    }

    /**
     * Every outgoing channel message gets Variables.Level followed by "!1!" in front, written into
     * the caller's own RtmMessage. Requires mRtmChannel from createAndJoinChannel, and a failed
     * send is ignored.
     */
    public void sendChannelMessage(RtmMessage rtmMessage) {
        rtmMessage.setText(Variables.Level + "!1!" + rtmMessage.getText());
        mRtmChannel.sendMessage(rtmMessage, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                runOnUiThread(() -> {
                });
            }
        });
    }

    /**
     * Same prefixing and send as sendChannelMessage, but a successful send shows the kick-out
     * notice.
     */
    private void sendKickoutMessage(RtmMessage rtmMessage, LiveActivity liveActivity) {
        rtmMessage.setText(Variables.Level + "!1!" + rtmMessage.getText());
        mRtmChannel.sendMessage(rtmMessage, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                Toaster.toast("You are Kicked out for 24 hours.");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                runOnUiThread(() -> {
                });
            }
        });
    }

    /**
     * Same prefixing and send, used for the leave and stream-ended messages just before finish.
     */
    private void userleaveMessage(RtmMessage rtmMessage) {
        rtmMessage.setText(Variables.Level + "!1!" + rtmMessage.getText());
        mRtmChannel.sendMessage(rtmMessage, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                runOnUiThread(() -> {
                });
            }
        });
    }

    /**
     * The shown count is the size of the fetched member list. A failure leaves the previous number
     * and logs the error code.
     */
    private void getChannelMemberList() {
        mRtmChannel.getMembers(new ResultCallback<List<RtmChannelMember>>() {
            @Override
            public void onSuccess(List<RtmChannelMember> responseInfo) {
                runOnUiThread(() -> {
                    live_room_user_Count.setText(String.valueOf(responseInfo.size()));
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e(TAG, "failed to get channel members, err: " + errorInfo.getErrorCode());
            }
        });
    }

    /**
     * Shows the time elapsed since mTimerStartTimestamp, not a countdown. It reschedules itself
     * every second on mTimerHandler until finish removes it.
     */
    private class CountDownRunnable implements Runnable {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            // Recomputes from the stored start each second instead of counting ticks, so a late
            // tick does not make the display drift.
            countdown_timer_txt.setText(
                    timestampToCountdown(now - mTimerStartTimestamp));
            mTimerHandler.postDelayed(mCountDownRunnable, 1000);
        }

        /**
         * Returns minutes and seconds, each padded to two digits, with minutes not wrapped at 60.
         * For 3,725,000 ms: 3725 s, 62 minutes and 5 seconds, giving "62:05". Zero or negative
         * input, such as a start time in the future, gives "00:00".
         */
        private String timestampToCountdown(long ms) {
            if (ms <= 0)
                return "00:00";
            long seconds = ms / 1000;
            long minutes = seconds / 60;
            seconds = seconds % 60;
            return (minutes < 10 ? "0" + minutes : "" + minutes) + ":" + (seconds < 10 ? "0" + seconds : "" + seconds);
        }
    }

    public void Follow_unFollow_User() {
        // follow_status starts at "0", so the first tap sends "1" and each "200" reply flips it.
        // finalSend_status exists because the anonymous Callback can only capture effectively
        // final locals.
        String send_status = "0";
        if (follow_status.equals("0")) {
            send_status = "1";
        }
        JSONObject header = new JSONObject();
        try {
            header.put("fb_id", Variables.sharedPreferences.getString("u_id", ""));
            header.put("followed_fb_id", application().engineConfig().getMainID());
            header.put("status", send_status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String finalSend_status = send_status;
        ApiRequest.Call_Api(getApplicationContext(), "https://api.streamapp.example/API/index.php?p=follow_users", header, new Callback() {
            @Override
            public void Responce(String resp) {
                Functions.cancel_loader();
                try {
                    // A non-200 code or an unreadable reply leaves follow_status and the button as
                    // they were, so the next tap sends the same request again.
                    if (!new JSONObject(resp).optString("code").equals("200")) return;
                } catch (JSONException e) {
                    return;
                }
                // Following hides the button, and unfollowing shows it again.
                if (finalSend_status.equals("1")) {
                    follow_btn.setVisibility(View.GONE);
                    follow_status = "1";
                } else if (finalSend_status.equals("0")) {
                    follow_btn.setVisibility(View.VISIBLE);
                    follow_status = "0";
                }
            }
        });
    }

    @Override
    public void onActionSheetGiftSend(String giftName,int giftAnimRes, int uid) {

    }

}
