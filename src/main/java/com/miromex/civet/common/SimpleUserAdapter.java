/*
 * Shows users as rows with avatar, nickname, shortened signature and a follow button. It keeps a
 * map from user id to adapter position so that follow changes can be applied by id, and addItem,
 * addItems and clear keep that map in step with the item list. Button clicks go to FollowHelper,
 * which talks to the server. markFollowed and markUnfollowed then update the row for that id and
 * notify with followPayload, so only the button is rebound. Tapping a row opens the user's
 * profile.
 */
package com.miromex.civet.common;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.miromex.civet.R;
import com.miromex.civet.base.BaseAdapter;
import com.miromex.civet.otheruser.OtherUserActivity;
import com.miromex.civet.user.UserInfoBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleUserAdapter extends BaseAdapter<UserInfoBean> {

    private Context context;
    private FollowHelper followHelper;
    /**
     * Payload string that selects the button-only rebind in the payload overload of
     * onBindViewHolder.
     */
    public static String followPayload = "change_follow";
    // user id -> adapter position
    private Map<Integer, Integer> positionById = new HashMap<>();

    public SimpleUserAdapter(Context context) {
        this.context = context;
        followHelper = new FollowHelper(context);
    }

    @Override
    public void addItem(UserInfoBean item) {
        super.addItem(item);
        // Takes the last index after the base add. A duplicate id overwrites its entry, so the map
        // keeps only the latest position.
        positionById.put(item.id, items.size() - 1);
    }

    @Override
    public void addItems(List<UserInfoBean> data) {
        // Read before the base call so that new items are numbered from the old size. With 3
        // existing rows, two new users get positions 3 and 4.
        int initIndex = items.size();
        super.addItems(data);
        for (int i = 0; i < data.size(); i++) {
            positionById.put(data.get(i).id, initIndex + i);
        }
    }

    @Override
    public void clear() {
        super.clear();
        // Cleared together with the list so that old ids do not point at positions that no longer
        // exist.
        positionById.clear();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View rootView = LayoutInflater.from(context).inflate(R.layout.item_my_follow, viewGroup, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        UserInfoBean bean = items.get(i);
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.name.setText(bean.nickname);

        // Signatures under 10 characters show as they are. Otherwise the first 10 are kept and
        // "..." is added, so a 12-character sign shows 10 characters plus the dots, and one of
        // exactly 10 also gets the dots.
        if (bean.sign.length() < 10) {
            holder.sign.setText(bean.sign);
        } else {
            holder.sign.setText(bean.sign.substring(0, 10) + "...");
        }

        Picasso.get().load(bean.avatar).into(holder.avatar);

        bindFollowButton(holder, bean);

        holder.rootView.setOnClickListener(v -> OtherUserActivity.Companion.start(context, bean.id));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
                                 @NonNull List<Object> payloads) {
        if (payloads.size() == 0) {
            onBindViewHolder(holder, position);
        } else {
            ViewHolder exactHolder = (ViewHolder) holder;
            // Only the first payload is checked; any other value leaves the holder unchanged.
            if (payloads.get(0).equals(followPayload)) {
                bindFollowButton(exactHolder, items.get(position));
            }
        }
    }

    public void markFollowed(int userId) {
        // Calls for an id not in the map do nothing.
        if (positionById.containsKey(userId)) {
            int position = positionById.get(userId);
            items.get(position).hasFollowed = true;
            notifyItemChanged(position, followPayload);
        }
    }

    public void markUnfollowed(int userId) {
        if (positionById.containsKey(userId)) {
            int position = positionById.get(userId);
            items.get(position).hasFollowed = false;
            notifyItemChanged(position, followPayload);
        }
    }

    /**
     * Both branches set background, text colour, label and listener, so a recycled holder never
     * shows the other state. Clicking only sends the request; the row changes when markFollowed or
     * markUnfollowed is called.
     */
    private void bindFollowButton(final ViewHolder viewHolder, final UserInfoBean bean) {
        if (bean.hasFollowed) {
            viewHolder.followButton.setBackgroundResource(R.drawable.shape_simple_user_unfollow);
            viewHolder.followButton.setTextColor(Color.parseColor("#1ecfd6"));
            viewHolder.followButton.setText("取消关注");
            viewHolder.followButton.setOnClickListener(v -> followHelper.unfollowUser(bean.id));
        } else {
            viewHolder.followButton.setBackgroundResource(R.drawable.shape_simple_user_follow);
            viewHolder.followButton.setTextColor(Color.WHITE);
            viewHolder.followButton.setText("关注");
            viewHolder.followButton.setOnClickListener(v -> followHelper.followUser(bean.id));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        CircleImageView avatar;
        TextView name;
        TextView sign;
        Button followButton;

        ViewHolder(View rootView) {
            super(rootView);

            this.rootView = rootView;
            avatar = rootView.findViewById(R.id.img_follow_user_avatar);
            name = rootView.findViewById(R.id.tv_follow_user_name);
            sign = rootView.findViewById(R.id.tv_follow_user_sign);
            followButton = rootView.findViewById(R.id.btn_follow_unfollow);
        }
    }

}
