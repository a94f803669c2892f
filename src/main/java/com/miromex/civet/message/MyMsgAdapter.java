/*
 * Binds notifications from the BaseAdapter item list into rows. Each row shows the sender's avatar
 * and nickname, a text that depends on the notification type, a time formatted by DateFormatter,
 * an unread mark and an optional picture of the related item. Tapping the avatar or nickname opens
 * the sender's profile. Tapping the related item opens PicActivity with a picture id.
 */
package com.miromex.civet.message;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.miromex.civet.R;
import com.miromex.civet.util.DateFormatter;
import com.miromex.civet.base.BaseAdapter;
import com.miromex.civet.otheruser.OtherUserActivity;
import com.miromex.civet.pic.PicActivity;

public class MyMsgAdapter extends BaseAdapter<MessageBean> {

    /**
     * Used both to inflate rows and to start activities from click handlers.
     */
    private Context context;

    public MyMsgAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot set to false, because the RecyclerView attaches the row
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_msg, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MessageBean message = items.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // Picasso loads the image asynchronously, and a new load into the same recycled view
        // replaces any earlier pending one.
        Picasso.get().load(message.userAvatar).into(viewHolder.avatar);
        viewHolder.nickname.setText(message.userNickname);
        // A comment shows a fixed prefix before its text. A favor_comment joins the message text
        // and the related item's text with a colon, so it needs relation to be present. Any other
        // type shows the text unchanged.
        if (message.type.equals("comment")) {
            viewHolder.content.setText(String.format("评论了你的插图：%s", message.content));

        } else if (message.type.equals("favor_comment")) {
            viewHolder.content.setText(String.format("%s：%s", message.content, message.relation.content));

        } else {
            viewHolder.content.setText(message.content);
        }
        // createdAt is treated as seconds and turned into milliseconds through a long
        // multiplication, for example 86400 becomes 86400000, so large values cannot overflow an
        // int.
        long time = message.createdAt * 1000L;
        viewHolder.time.setText(DateFormatter.format(time));

        // Both branches set visibility because recycled rows keep the previous item's state.
        // INVISIBLE keeps the space the mark takes up.
        if (message.hasRead) {
            viewHolder.readMark.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.readMark.setVisibility(View.VISIBLE);
        }

        // The picture is shown and loaded only when the notification has a related item.
        if (message.relation != null) {
            Log.i("路径", message.relation.filePath);
            viewHolder.picture.setVisibility(View.VISIBLE);
            Picasso.get().load(message.relation.filePath)
                    .placeholder(R.drawable.placeholder_img)
                    .fit()
                    .centerCrop()
                    .into(viewHolder.picture);
            // The listener captures the message bound at this position, so each rebind installs a
            // listener for the current item.
            viewHolder.relationLayout.setOnClickListener(view -> {
                Intent intent = new Intent(context, PicActivity.class);
                // A nonzero pictureId is passed as the picture id. When it is 0, the relation's
                // own id is sent instead, for example pictureId 0 and id 42 opens PicActivity with
                // 42.
                if (message.relation.pictureId != 0) {
                    intent.putExtra(PicActivity.Companion.getPicIdKey(), message.relation.pictureId);

                } else {
                    intent.putExtra(PicActivity.Companion.getPicIdKey(), message.relation.id);
                }
                context.startActivity(intent);
            });
        } else {
            viewHolder.picture.setVisibility(View.GONE);
        }

        // Both the avatar and the nickname open the sender's profile using userId.
        viewHolder.avatar.setOnClickListener(view -> {
            OtherUserActivity.Companion.start(context, message.userId);
        });

        viewHolder.nickname.setOnClickListener(view -> {
            OtherUserActivity.Companion.start(context, message.userId);
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared items list from BaseAdapter.
        return items.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not repeat findViewById
     * calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar;
        TextView nickname;
        TextView content;
        TextView time;
        ImageView picture;
        ImageView readMark;
        ConstraintLayout relationLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.img_my_msg_avatar);
            nickname = itemView.findViewById(R.id.tv_my_msg_nickname);
            picture = itemView.findViewById(R.id.img_my_msg_pic);
            content = itemView.findViewById(R.id.tv_my_msg_content);
            time = itemView.findViewById(R.id.tv_my_msg_time);
            readMark = itemView.findViewById(R.id.img_has_read);
            relationLayout = itemView.findViewById(R.id.cl_my_msg_relation);
        }
    }
}
