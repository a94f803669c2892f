/*
 * Binds UserInfoBean rows (avatar, nickname, follow button) into a RecyclerView for
 * SpiritPainterActivity. A full bind loads the avatar with Picasso, sets the name, wires profile
 * clicks and calls bindFollowButton. The payload overload rebinds only the button when the payload
 * is "follow". markFollowed and markUnfollowed flip hasFollowed at an adapter position and send
 * that payload, so the button toggles without reloading the image. Button clicks hand the user id
 * back to the activity.
 */
package com.miromex.civet.commend.spiritpainter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.miromex.civet.R;
import com.miromex.civet.base.BaseAdapter;
import com.miromex.civet.otheruser.OtherUserActivity;
import com.miromex.civet.user.UserInfoBean;

import java.util.List;

public class SpiritPainterAdapter extends BaseAdapter<UserInfoBean> {

    /**
     * Serves as the inflation context, the context for opening OtherUserActivity, and the receiver
     * of follow and unfollow clicks.
     */
    private SpiritPainterActivity activity;

    public SpiritPainterAdapter(SpiritPainterActivity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.item_spirit_painter, viewGroup, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolder exactHolder = (ViewHolder) viewHolder;
        UserInfoBean userInfoBean = items.get(i);

        Picasso.get().load(userInfoBean.avatar).into(exactHolder.avatar);
        exactHolder.name.setText(userInfoBean.nickname);
        bindFollowButton(exactHolder, userInfoBean);

        // Avatar and nickname both open that user's profile. Listeners are set on every bind so
        // that a recycled holder does not keep a previous row's id.
        exactHolder.avatar.setOnClickListener(v ->
                OtherUserActivity.Companion.start(activity, userInfoBean.id));
        exactHolder.name.setOnClickListener(v ->
                OtherUserActivity.Companion.start(activity, userInfoBean.id));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        ViewHolder exactHolder = (ViewHolder) holder;
        UserInfoBean infoBean = items.get(position);
        // An empty payload list means a full rebind. Only the first payload is checked; any value
        // other than "follow" leaves the holder as it is.
        if (payloads.size() == 0) {
            onBindViewHolder(holder, position);
        } else {
            if (payloads.get(0).equals("follow")) {
                bindFollowButton(exactHolder, infoBean);
            }
        }
    }

    /**
     * position is an adapter index, not a user id. The flag is set before notifying, so the
     * partial bind reads the new state.
     */
    public void markFollowed(int position) {
        items.get(position).hasFollowed = true;
        notifyItemChanged(position, "follow");
    }

    public void markUnfollowed(int position) {
        items.get(position).hasFollowed = false;
        notifyItemChanged(position, "follow");
    }

    /**
     * Sets background, label and click action from hasFollowed, so a recycled holder never keeps
     * the other state. Clicking does not change hasFollowed; the row changes only through
     * markFollowed or markUnfollowed.
     */
    private void bindFollowButton(final ViewHolder exactHolder, final UserInfoBean infoBean) {
        if (infoBean.hasFollowed) {
            exactHolder.followButton.setBackgroundResource(R.drawable.shape_cancel_collect);
            exactHolder.followButton.setText("取消关注");
            exactHolder.followButton.setOnClickListener(v -> activity.unfollow(infoBean.id));
        } else {
            exactHolder.followButton.setBackgroundResource(R.drawable.shape_button);
            exactHolder.followButton.setOnClickListener(v -> activity.follow(infoBean.id));
            exactHolder.followButton.setText("关注");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView name;
        Button followButton;

        public ViewHolder(View v) {
            super(v);
            avatar = v.findViewById(R.id.img_item_spirit_painter_avatar);
            name = v.findViewById(R.id.tv_item_spirit_painter_name);
            followButton = v.findViewById(R.id.btn_item_spirit_painter_follow);
        }
    }
}
