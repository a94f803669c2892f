/*
 * Adapter for the recommended-user strip. It shows up to four avatar cells, each opening that
 * user's profile, then a "more" cell that shows how many further users exist and opens
 * SpiritPainterActivity. The kind of cell depends only on position. The extra count is supplied
 * apart from the item list through setExtraCount.
 */
package com.miromex.civet.commend;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.miromex.civet.R;
import com.miromex.civet.base.BaseAdapter;
import com.miromex.civet.commend.spiritpainter.SpiritPainterActivity;
import com.miromex.civet.otheruser.OtherUserActivity;
import com.miromex.civet.user.UserInfoBean;

public class CommendUserAdapter extends BaseAdapter<UserInfoBean> {

    private Context context;
    /**
     * Shown after a "+" on the more cell; CommendFragment sets it before adding the items.
     */
    private int extraCount = 0;

    public CommendUserAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // View type 0 is a user cell and any other type is a more cell; getItemViewType picks by
        // position.
        if (viewType == 0){
            view = LayoutInflater.from(context).inflate(R.layout.item_commend_user, parent, false);
            return new UserViewHolder(view);
        }
        view = LayoutInflater.from(context).inflate(R.layout.item_commend_user_more, parent, false);
        return new MoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder){
            UserViewHolder userViewHolder = (UserViewHolder) holder;
            UserInfoBean bean = items.get(position);
            Picasso.get().load(bean.avatar).into(userViewHolder.avatarView);
            // Names longer than four characters keep their first three and gain "...", e.g.
            // "abcdef" becomes "abc..."; shorter names show in full.
            if (bean.nickname.length() > 4){
                userViewHolder.nameText.setText(bean.nickname.substring(0, 3) + "...");
            }else {
                userViewHolder.nameText.setText(bean.nickname);
            }
            userViewHolder.itemLayout.setOnClickListener(v -> {
                // The bean captured at bind time decides which profile opens, so a recycled cell
                // opens the user it last showed.
                OtherUserActivity.Companion.start(context, bean.id);
            });
        }else {
            MoreViewHolder moreViewHolder = (MoreViewHolder) holder;
            moreViewHolder.countText.setText("+" + extraCount);
            moreViewHolder.itemView.setOnClickListener(v -> {
                // Started from the adapter's context; it opens the same screen as the fragment's
                // view-all button.
                Intent intent = new Intent(context, SpiritPainterActivity.class);
                context.startActivity(intent);
            });

        }
    }

    // at most four users followed by one "more" item
    @Override
    public int getItemCount() {
        // E.g. nine users give five cells, the last being "more"; three users give three cells and
        // no more cell.
        if (items.size() > 4){
            return 5;
        }
        return items.size();
    }

    public void setExtraCount(int extraCount){
        this.extraCount = extraCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 3 are users, and position 4, the only other one getItemCount allows, is
        // the more cell; with exactly five users the fifth slot shows "more" instead.
        if (position < 4){
            return 0;
        }
        return 1;
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder{

        View itemLayout;
        ImageView avatarView;
        TextView nameText;

        public UserViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView;
            avatarView = itemView.findViewById(R.id.img_item_commend_user);
            nameText = itemView.findViewById(R.id.tv_item_commend_user_name);
        }
    }

    public static class MoreViewHolder extends RecyclerView.ViewHolder{

        TextView countText;

        public MoreViewHolder(View itemView) {
            super(itemView);
            countText = itemView.findViewById(R.id.tv_commend_user_more);
        }
    }
}
