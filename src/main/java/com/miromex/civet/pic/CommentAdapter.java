/*
 * Binds comment rows in a RecyclerView and lets the user like or unlike a comment or open its
 * author's profile. A CommentLikeHelper created with the adapter sends the like requests. When one
 * succeeds, it calls addFavour or removeFavour back, which change the row's count and flag and
 * rebind it. The helper also reads this adapter's context to build its callbacks.
 */
package com.miromex.civet.pic;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miromex.civet.R;
import com.miromex.civet.base.BaseAdapter;
import com.miromex.civet.login.LoginGuard;
import com.miromex.civet.otheruser.OtherUserActivity;
import com.miromex.civet.util.DateFormatter;

public class CommentAdapter extends BaseAdapter<CommentBean> {
    private Context context;
    private CommentLikeHelper likeHelper;

    public CommentAdapter(Context context) {
        this.context = context;
        likeHelper = new CommentLikeHelper(this);
    }

    /**
     * A newly posted comment goes to index 0 so it shows at the top. Every other row shifts down
     * by one, hence the full data-set refresh.
     */
    public void addComment(CommentBean commentBean) {
        items.add(0, commentBean);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CommentViewHolder commentViewHolder = (CommentViewHolder) holder;

        CommentBean commentBean = items.get(position);
        Glide.with(context).load(commentBean.userAvatar).into(commentViewHolder.avatarView);
        commentViewHolder.usernameView.setText(commentBean.userNickname);
        commentViewHolder.contentView.setText(commentBean.content);
        // createdAt holds seconds. It is widened to long before multiplying because, for example,
        // 1,600,000,000 * 1000 would overflow an int.
        long timestamp = ((long) commentBean.createdAt) * 1000;
        commentViewHolder.dateView.setText(DateFormatter.format(timestamp));
        commentViewHolder.likeCountView.setText(String.valueOf(commentBean.favours));
        // The heart icon follows hasFavorited, so the rebind triggered by addFavour or
        // removeFavour repaints it.
        if (commentBean.hasFavorited) {
            commentViewHolder.likeButton.setBackgroundResource(R.mipmap.ic_like_red);
        } else {
            commentViewHolder.likeButton.setBackgroundResource(R.mipmap.ic_like_grey);
        }

        // The click reads items.get(position) again instead of the captured commentBean, so it
        // sees the flag as it is at click time. Nothing is sent unless LoginGuard.checkLogin
        // returns true.
        commentViewHolder.likeButton.setOnClickListener(v -> {
            if (LoginGuard.checkLogin(context)) {
                if (items.get(position).hasFavorited) {
                    likeHelper.unfavourComment(items.get(position).id, position);
                } else {
                    likeHelper.favourComment(items.get(position).id, position);
                }
            }
        });

        commentViewHolder.avatarView.setOnClickListener(v -> OtherUserActivity.Companion.start(context, commentBean.userId));
        commentViewHolder.usernameView.setOnClickListener(v -> OtherUserActivity.Companion.start(context, commentBean.userId));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private class CommentViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView usernameView;
        TextView contentView;
        TextView dateView;
        TextView likeCountView;
        Button likeButton;

        CommentViewHolder(View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.iv_item_comment_avatar);
            usernameView = itemView.findViewById(R.id.tv_item_comment_username);
            contentView = itemView.findViewById(R.id.tv_item_comment_content);
            dateView = itemView.findViewById(R.id.tv_item_comment_date);
            likeCountView = itemView.findViewById(R.id.tv_comment_like_cnt);
            likeButton = itemView.findViewById(R.id.btn_like_comment);
        }
    }

    /**
     * addFavour and removeFavour change the count and flag in place instead of reloading the
     * comment. CommentLikeHelper calls them only after its request succeeds.
     */
    public void addFavour(int position) {
        ++items.get(position).favours;
        items.get(position).hasFavorited = true;
        notifyItemChanged(position);
    }

    public void removeFavour(int position) {
        --items.get(position).favours;
        items.get(position).hasFavorited = false;
        notifyItemChanged(position);
    }

    /**
     * CommentLikeHelper wraps this context in a WeakReference for each of its callbacks.
     */
    public Context getContext() {return context;}
}
