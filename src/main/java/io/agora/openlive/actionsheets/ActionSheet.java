/*
 * Base dialog that the settings, audience, gift and user sheets extend. Subclasses fill title and
 * list, and only the gift sheet shows or wires sendButton. The window settings are applied after
 * setContentView in the constructor, so every subclass opens as the same bottom strip.
 */
package io.agora.openlive.actionsheets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tashn.app.R;

/** A sheet at the bottom of the room: a title, a list and, for gifts, a send button. */
public class ActionSheet extends Dialog {
    protected final TextView title;
    protected final ListView list;
    protected final Button sendButton;

    public ActionSheet(Context context) {
        super(context, R.style.live_room_action_sheet);
        setContentView(R.layout.action_sheet);
        // Bottom gravity with full width and wrapped height makes the dialog sit as a strip along
        // the lower edge of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        title = findViewById(R.id.action_sheet_title);
        list = findViewById(R.id.action_sheet_list);
        sendButton = findViewById(R.id.live_room_action_sheet_gift_send_btn);
    }
}
