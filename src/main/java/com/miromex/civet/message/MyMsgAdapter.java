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

    private Context context;

    public MyMsgAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_my_msg, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MessageBean badge = items.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        Picasso.get().load(badge.userAvatar).into(viewHolder.avatar);
        viewHolder.nickname.setText(badge.userNickname);
        if (badge.type.equals("comment")) {
            viewHolder.content.setText(String.format("评论了你的插图：%s", badge.content));

        } else if (badge.type.equals("favor_comment")) {
            viewHolder.content.setText(String.format("%s：%s", badge.content, badge.relation.content));

        } else {
            viewHolder.content.setText(badge.content);
        }
        long time = badge.createdAt * 1000L;
        viewHolder.time.setText(DateFormatter.format(time));

        if (badge.hasRead) {
            viewHolder.readMark.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.readMark.setVisibility(View.VISIBLE);
        }

        if (badge.relation != null) {
            Log.i("路径", badge.relation.filePath);
            viewHolder.picture.setVisibility(View.VISIBLE);
            Picasso.get().load(badge.relation.filePath)
                    .placeholder(R.drawable.placeholder_img)
                    .fit()
                    .centerCrop()
                    .into(viewHolder.picture);
            viewHolder.relationLayout.setOnClickListener(view -> {
                Intent intent = new Intent(context, PicActivity.class);
                if (badge.relation.pictureId != 0) {
                    intent.putExtra(PicActivity.Companion.getPicIdKey(), badge.relation.pictureId);

                } else {
                    intent.putExtra(PicActivity.Companion.getPicIdKey(), badge.relation.id);
                }
                context.startActivity(intent);
            });
        } else {
            viewHolder.picture.setVisibility(View.GONE);
        }

        viewHolder.avatar.setOnClickListener(view -> {
            OtherUserActivity.Companion.start(context, badge.userId);
        });

        viewHolder.nickname.setOnClickListener(view -> {
            OtherUserActivity.Companion.start(context, badge.userId);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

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
