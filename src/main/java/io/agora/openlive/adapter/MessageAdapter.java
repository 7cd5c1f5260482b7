/*
 * Binds MessageBean items from a list the caller owns. The adapter keeps that reference, so
 * callers add to the list and notify, as GiftActionSheet does. Each row gets the bean's background
 * colour, an image for an RtmImageMessage thumbnail, an optional level badge and the remaining
 * text rendered as HTML. A tap hands the bean to the listener.
 */
package io.agora.openlive.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tashn.app.R;

import io.agora.openlive.model.MessageBean;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMessage;

import java.util.List;

/**
 * The room's messages. A text is HTML after the "level!1!" prefix that LiveActivity's senders put
 * in front of it; the level is shown apart. An image message shows its thumbnail.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageHolder> {
    /**
     * Separator between the level and the text; only its first occurrence is used.
     */
    private static final String LEVEL_MARK = "!1!";

    public interface OnItemClickListener {
        void onItemClick(MessageBean messageBean);
    }

    private final LayoutInflater inflater;
    /**
     * Typed with a wildcard so that hideMessageAdapter can pass a list of hideMessageBean.
     */
    private final List<? extends MessageBean> messageBeanList;
    private final OnItemClickListener listener;

    public MessageAdapter(Context context, List<? extends MessageBean> messageBeanList, OnItemClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.messageBeanList = messageBeanList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageHolder(inflater.inflate(R.layout.message_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
        MessageBean bean = messageBeanList.get(position);
        RtmMessage message = bean.getMessage();
        // Set on every bind because holders are recycled, and each row's listener must point at
        // its current bean.
        holder.itemView.setOnClickListener(view -> listener.onItemClick(bean));
        // background stays 0 unless setBackground was called, and colour 0 is fully transparent.
        holder.text.setBackgroundColor(bean.getBackground());
        if (message instanceof RtmImageMessage) {
            byte[] thumbnail = ((RtmImageMessage) message).getThumbnail();
            holder.image.setImageBitmap(BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length));
            holder.image.setVisibility(View.VISIBLE);
        } else {
            // Hidden for non-image messages because a recycled holder may still show an earlier
            // image.
            holder.image.setVisibility(View.GONE);
        }
        String text = message.getText();
        int mark = text.indexOf(LEVEL_MARK);
        // For example, "5!1!<b>Hi</b>" shows the badge "Lv.5" and a bold Hi; a text without the
        // mark shows no badge and is rendered whole.
        holder.level.setVisibility(mark < 0 ? View.GONE : View.VISIBLE);
        if (mark >= 0) {
            holder.level.setText("Lv." + text.substring(0, mark));
            text = text.substring(mark + LEVEL_MARK.length());
        }
        holder.text.setText(Html.fromHtml(text));
    }

    @Override
    public int getItemCount() {
        return messageBeanList.size();
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView level, text;
        final ImageView image;

        MessageHolder(View itemView) {
            super(itemView);
            level = itemView.findViewById(R.id.message_level);
            text = itemView.findViewById(R.id.message_text);
            image = itemView.findViewById(R.id.message_image);
        }
    }
}
