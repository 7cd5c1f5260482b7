/*
 * Fills its list from the live activity's RTM channel members asynchronously. The sheet therefore
 * opens empty, the ids appear once getMembers succeeds, and a failure leaves it empty. Tapping an
 * id closes this sheet, stores the id in LiveActivity.UserID and opens type 1111, the user sheet,
 * which reads that field.
 */
package io.agora.openlive.actionsheets;

import android.widget.ArrayAdapter;

import io.agora.openlive.activities.LiveActivity;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannelMember;

import java.util.ArrayList;
import java.util.List;

/** The channel's members; a tap opens the user sheet for one. */
public class AudienceActionSheet extends ActionSheet {
    public AudienceActionSheet(LiveActivity live) {
        super(live);
        title.setText("Audience");
        List<String> ids = new ArrayList<>();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(live, android.R.layout.simple_list_item_1, ids);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            // UserID must be set before the call below, because showActionSheetDialog builds the
            // user sheet from it.
            live.UserID = ids.get(position);
            live.showActionSheetDialog(1111, 2, true, true, live);
        });
        live.mRtmChannel.getMembers(new ResultCallback<List<RtmChannelMember>>() {
            @Override
            public void onSuccess(List<RtmChannelMember> members) {
                // ids is the adapter's backing list, so adding to it and notifying refreshes the
                // rows without a new adapter.
                for (RtmChannelMember member : members) ids.add(member.getUserId());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
            }
        });
    }
}
