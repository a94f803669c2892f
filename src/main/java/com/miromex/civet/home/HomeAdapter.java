/*
 * Binds feed pictures into half-screen-wide cards, each with a comment count, a favourite count
 * that toggles on tap, and a popup holding collect and report buttons. Taps are forwarded to a
 * HomeItemListener by picture id. The list changes only when the owner later calls the mark and
 * unmark methods, which edit the stored HomeBean and request a partial rebind with a payload. The
 * payload form of onBindViewHolder then reruns bindFavourite or bindCollect alone, without
 * reloading the image.
 */
package com.miromex.civet.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.miromex.civet.R;
import com.miromex.civet.base.BaseAdapter;
import com.miromex.civet.pic.PicActivity;
import com.miromex.civet.util.DisplayUtils;
import com.miromex.civet.util.ResizeTransformation;

import es.dmoral.toasty.Toasty;

import java.util.List;
import java.util.Objects;

public class HomeAdapter extends BaseAdapter<HomeBean> {

    /**
     * Payload that makes the partial bind rerun only bindCollect; favourite changes use the
     * literal "fav", which must match the check in the payload onBindViewHolder.
     */
    public static String COLLECT_PAYLOAD = "collect";

    private Context context;
    private HomeItemListener listener;

    public HomeAdapter(Context context, HomeItemListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Builds a fresh popup from popup_home with the popup shape as its background and outside
     * touches enabled; every card gets its own.
     */
    private PopupWindow createPopup() {
        PopupWindow popup = new PopupWindow(context);
        popup.setContentView(
                LayoutInflater.from(context)
                        .inflate(R.layout.popup_home, null));
        popup.setBackgroundDrawable(
                context.getResources().getDrawable(R.drawable.shape_popup));
        popup.setOutsideTouchable(true);

        return popup;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        // Each holder gets its own popup here. Its collect and report buttons are looked up in the
        // popup's content rather than in the card, which is why the holder constructor leaves them
        // unset.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_home, parent, false);
        PopupWindow popup = createPopup();

        HomeItemViewHolder viewHolder = new HomeItemViewHolder(view);
        viewHolder.popup = popup;
        viewHolder.collectButton = popup.getContentView()
                .findViewById(R.id.btn_home_collect);
        viewHolder.reportButton = popup.getContentView()
                .findViewById(R.id.btn_home_report);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(
            @NonNull RecyclerView.ViewHolder holder, int position) {
        // Full bind: loads the picture, writes both counts and sets every click listener; the
        // lambdas capture the item and position from this bind.
        HomeBean item = items.get(position);
        HomeItemViewHolder viewHolder = (HomeItemViewHolder) holder;

        // Half the screen width minus 20dp. For example, a 1080 px screen where dpToPx(20) is 60
        // gives 540 - 60 = 480 px.
        int width = DisplayUtils.getScreenWidth(context) / 2 -
                DisplayUtils.dpToPx(context, 20);
        // Height cap of 300dp, passed along with the width to ResizeTransformation.
        int maxHeight = DisplayUtils.dpToPx(context, 300);
        // fit defers loading until the view is measured. With NO_CACHE and NO_STORE, Picasso
        // neither reads from nor writes to its memory cache, and ARGB_4444 uses two bytes per
        // pixel.
        Picasso.get()
                .load(item.filePath)
                .placeholder(R.drawable.placeholder_img)
                .config(Bitmap.Config.ARGB_4444)
                .fit()
                .centerInside()
                .transform(new ResizeTransformation(width, maxHeight))
                .transform(new PicTransformation(12))
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(viewHolder.picView);
        viewHolder.commentCountView.setText(String.valueOf(item.commentCount));
        viewHolder.likeCountView.setText(String.valueOf(item.favours));

        // These two helpers also run alone from the payload bind, so the per-state colours, texts
        // and listeners are set only there.
        bindFavourite(viewHolder, item);
        bindCollect(viewHolder, item);

        // Report forwards the id and closes the popup; the listener decides what happens next.
        viewHolder.reportButton.setOnClickListener((v) -> {
            listener.onReport(item.id);
            viewHolder.popup.dismiss();
        });
        // Example: with 10 items, positions 0 to 6 drop the popup below the button and positions 7
        // to 9 open it shifted; a list of two or fewer items never shifts.
        viewHolder.moreButton.setOnClickListener((v) -> {
            if (viewHolder.popup.isShowing()) {
                viewHolder.popup.dismiss();
            }
            // near the end of the list the popup is shifted up and left so it stays on screen
            if (position < items.size() - 3 || items.size() <= 2) {
                viewHolder.popup.showAsDropDown(viewHolder.moreButton);
            } else {
                viewHolder.popup.showAsDropDown(viewHolder.moreButton,
                        (int) -context.getResources().getDimension(R.dimen.popup_width),
                        (int) -context.getResources().getDimension(R.dimen.popup_height));
            }
        });
        // Opening a picture passes its id under the key that PicActivity publishes.
        viewHolder.picView.setOnClickListener((v) -> {
            Intent intent = new Intent(context, PicActivity.class);
            intent.putExtra(PicActivity.Companion.getPicIdKey(), item.id);
            Objects.requireNonNull(context).startActivity(intent);
        });
    }

    /**
     * Partial bind: with no payload it does a full bind. Otherwise only the first payload is
     * checked, and any value other than the two known strings leaves the card as it is.
     */
    @Override
    public void onBindViewHolder(
            @NonNull RecyclerView.ViewHolder holder, int position,
            @NonNull List<Object> payloads) {
        HomeBean item = items.get(position);
        HomeItemViewHolder viewHolder = (HomeItemViewHolder) holder;

        if (payloads.size() == 0) {
            onBindViewHolder(holder, position);
        } else {
            if (payloads.get(0).equals("fav")) {
                bindFavourite(viewHolder, item);
            } else if (payloads.get(0).equals(COLLECT_PAYLOAD)) {
                bindCollect(viewHolder, item);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Sets the count colour and swaps the tap action to match the state: a favourited card calls
     * onUnfavourite, any other card calls onFavourite. The count is rewritten here too, because a
     * "fav" payload skips the full bind.
     */
    private void bindFavourite(HomeItemViewHolder viewHolder, HomeBean item) {
        if (item.hasFavorited) {
            viewHolder.likeCountView.setTextColor(Color.parseColor("#FC687A"));
            viewHolder.likeLayout.setOnClickListener((v) -> {
                listener.onUnfavourite(item.id);
            });
        } else {
            viewHolder.likeCountView.setTextColor(Color.parseColor("#999999"));
            viewHolder.likeLayout.setOnClickListener((v) -> {
                listener.onFavourite(item.id);
            });
        }
        viewHolder.likeCountView.setText(String.valueOf(item.favours));
    }

    /**
     * Same toggle for the popup's collect button, which also closes the popup after forwarding the
     * id.
     */
    private void bindCollect(HomeItemViewHolder viewHolder, HomeBean item) {
        if (item.hasLiked) {
            viewHolder.collectButton.setText("取消收藏");
            viewHolder.collectButton.setOnClickListener((v) -> {
                listener.onUncollect(item.id);
                viewHolder.popup.dismiss();
            });
        } else {
            viewHolder.collectButton.setText("收藏");
            viewHolder.collectButton.setOnClickListener((v) -> {
                listener.onCollect(item.id);
                viewHolder.popup.dismiss();
            });
        }
    }

    /**
     * Updates the stored item in place and asks for a "fav" partial rebind. For example, favours 5
     * becomes 6 and the count turns to the highlight colour. The position must be valid, since
     * items.get runs first.
     */
    public void markFavourited(int position) {
        HomeBean item = items.get(position);
        item.hasFavorited = true;
        item.favours += 1;
        items.set(position, item);
        notifyItemChanged(position, "fav");
    }

    /**
     * Reverse of markFavourited: a count of 6 goes back to 5 and the colour returns to grey.
     */
    public void unmarkFavourited(int position) {
        HomeBean item = items.get(position);
        item.hasFavorited = false;
        item.favours -= 1;
        items.set(position, item);
        notifyItemChanged(position, "fav");
    }

    /**
     * Unlike unmarkCollected, this method also shows a success toast.
     */
    public void markCollected(int position) {
        HomeBean item = items.get(position);
        item.hasLiked = true;
        items.set(position, item);
        notifyItemChanged(position, COLLECT_PAYLOAD);
        Toasty.success(context, "收藏成功").show();
    }

    public void unmarkCollected(int position) {
        HomeBean item = items.get(position);
        item.hasLiked = false;
        items.set(position, item);
        notifyItemChanged(position, COLLECT_PAYLOAD);
    }

    /**
     * Returning the position gives every position its own view type. RecyclerView then reuses a
     * holder only for the same position, so each position gets its own holder and popup from
     * onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Holds the card views found in the item layout; collectButton, reportButton and popup are
     * filled in by onCreateViewHolder.
     */
    protected class HomeItemViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        ImageView picView;
        ConstraintLayout commentLayout;
        ImageView commentIcon;
        TextView commentCountView;
        ConstraintLayout likeLayout;
        ImageView likeIcon;
        TextView likeCountView;
        ImageView moreButton;
        Button collectButton;
        Button reportButton;
        PopupWindow popup;

        HomeItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            picView = itemView.findViewById(R.id.iv_home_item_pic);
            commentLayout = itemView.findViewById(R.id.cl_home_item_comment);
            commentIcon = itemView.findViewById(R.id.iv_home_item_comment);
            commentCountView = itemView.findViewById(R.id.tv_home_item_comment_num);
            likeLayout = itemView.findViewById(R.id.cl_home_item_like);
            likeIcon = itemView.findViewById(R.id.iv_home_item_like);
            likeCountView = itemView.findViewById(R.id.tv_home_item_like_num);
            moreButton = itemView.findViewById(R.id.img_home_item_more);
        }

    }

}
