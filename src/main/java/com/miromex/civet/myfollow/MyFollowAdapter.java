/*
 * Binds followed users to list rows that show an avatar, a nickname and a shortened signature.
 * Each row has an unfollow button, and tapping the row opens that user's profile screen. Rows come
 * from the items list of BaseAdapter, and each bind sets fresh click listeners for the bean at
 * that position.
 */
package com.miromex.civet.myfollow;

import android.content.Context;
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
import com.miromex.civet.common.FollowHelper;
import com.miromex.civet.otheruser.OtherUserActivity;
import com.miromex.civet.user.UserInfoBean;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyFollowAdapter extends BaseAdapter<UserInfoBean> {

    private Context context;
    private FollowHelper followHelper;

    public MyFollowAdapter(Context context) {
        this.context = context;
        this.followHelper = new FollowHelper(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_follow, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        UserInfoBean bean = items.get(position);

        ViewHolder mHolder = (ViewHolder) holder;
        mHolder.nameText.setText(bean.nickname);
        // A signature of 10 or more characters is cut to its first 10 plus an ellipsis. A
        // 12-character sign shows 10 characters and "...", while a 9-character sign shows
        // unchanged.
        if (bean.sign.length() < 10) mHolder.signText.setText(bean.sign);
        else mHolder.signText.setText(bean.sign.substring(0, 10) + "...");
        // Picasso loads the avatar URL asynchronously into the row's image view.
        Picasso.get().load(bean.avatar).into(mHolder.avatar);

        // The listeners capture this row's bean, so each rebind replaces the listeners set for the
        // row's previous item.
        mHolder.unfollowButton.setOnClickListener(v -> followHelper.unfollowUser(bean.id));

        mHolder.rootView.setOnClickListener(v -> OtherUserActivity.Companion.start(context, bean.id));
    }

    /**
     * Looks up the row's views once at creation, so binding does not search the layout again.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        CircleImageView avatar;
        TextView nameText;
        TextView signText;
        Button unfollowButton;

        ViewHolder(View v) {
            super(v);
            rootView = v;
            avatar = v.findViewById(R.id.img_follow_user_avatar);
            nameText = v.findViewById(R.id.tv_follow_user_name);
            signText = v.findViewById(R.id.tv_follow_user_sign);
            unfollowButton = v.findViewById(R.id.btn_follow_unfollow);
        }
    }
}
