/*
 * A plain RecyclerView subclass with the two-argument constructor that XML inflation calls.
 */
package io.agora.openlive.actionsheets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** The room's message list. */
public class LiveRoomMessageList extends RecyclerView {
    public LiveRoomMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
