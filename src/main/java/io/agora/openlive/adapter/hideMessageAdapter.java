/*
 * Differs from MessageAdapter only in taking a list of hideMessageBean, so the second list gets
 * the same rows and tap handling.
 */
package io.agora.openlive.adapter;

import android.content.Context;

import io.agora.openlive.model.hideMessageBean;

import java.util.List;

/** The room's second message list, shown as MessageAdapter shows the first. */
public class hideMessageAdapter extends MessageAdapter {
    public hideMessageAdapter(Context context, List<hideMessageBean> messageBeanList, OnItemClickListener listener) {
        super(context, messageBeanList, listener);
    }
}
