/*
 * Lists the gifts from the shared EngineConfig as single-choice rows showing name, coin value and
 * icon. Send builds the announcement from the colorText resource, sends it through LiveActivity
 * and appends it to the room's own message list. It then calls onActionSheetGiftSend with the
 * gift's name and picture and dismisses the sheet. The room's list, adapter and recycler view are
 * reached directly as LiveActivity fields.
 */
package io.agora.openlive.actionsheets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tashn.app.R;
import com.tashn.app.SimpleClasses.Variables;

import io.agora.openlive.AgoraApplication;
import io.agora.openlive.activities.LiveActivity;
import io.agora.openlive.model.MessageBean;
import io.agora.rtm.RtmMessage;

import java.util.List;

/**
 * The configured gifts. Send tells the channel that this user "has sended a" gift, in the form
 * LiveActivity's receivers count, lists it here and reports it to the room.
 */
public class GiftActionSheet extends ActionSheet {
    public GiftActionSheet(LiveActivity live) {
        super(live);
        title.setText("Gifts");
        List<GiftInfo> gifts = AgoraApplication.the().engineConfig().getGiftList();
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<GiftInfo>(live, android.R.layout.simple_list_item_single_choice, gifts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                GiftInfo gift = gifts.get(position);
                // For example, a gift named Rose worth 10 shows as "Rose (10 coins)".
                view.setText(gift.getGiftName() + " (" + gift.getValue() + " coins)");
                // The gift picture goes to the left of the text; 0 leaves the other three sides
                // empty.
                view.setCompoundDrawablesWithIntrinsicBounds(gift.getRes(), 0, 0, 0);
                return view;
            }
        });
        // The first row is checked, so getCheckedItemPosition has a choice even when the user taps
        // send without picking one.
        list.setItemChecked(0, true);
        sendButton.setVisibility(View.VISIBLE);
        sendButton.setOnClickListener(view -> {
            int index = list.getCheckedItemPosition();
            GiftInfo gift = gifts.get(index);
            String userfname = Variables.sharedPreferences.getString("f_name", "") + " " + Variables.sharedPreferences.getString("l_name", "");
            // Every "Name" in the resource becomes the user's first and last name, then every
            // "text" becomes the gift phrase with the trimmed gift name.
            String colorText = live.getString(R.string.colorText).replace("Name", userfname)
                    .replace("text", ", has sended a " + gift.getGiftName().trim());
            RtmMessage message = live.mRtmClient.createMessage();
            message.setText(colorText);
            live.sendChannelMessage(message);
            // The message is added locally with beSelf true, so the sender sees it in their own
            // list at once.
            live.mMessageBeanList.add(new MessageBean(Variables.user_id, message, true));
            // Notifying the insert at the last index and then scrolling there keeps the new
            // message in view.
            live.mMessageAdapter.notifyItemInserted(live.mMessageBeanList.size() - 1);
            live.mRecyclerView.scrollToPosition(live.mMessageBeanList.size() - 1);
            live.onActionSheetGiftSend(gift.getGiftName(), gift.getRes(), 0);
            dismiss();
        });
    }
}
