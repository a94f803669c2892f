/*
 * Shows SmallPicBean items as thumbnail images in a RecyclerView. Tapping one opens PicActivity
 * with that picture's id as an extra.
 */
package com.miromex.civet.common;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.miromex.civet.R;
import com.miromex.civet.base.BaseAdapter;
import com.miromex.civet.pic.PicActivity;

public class SmallPicAdapter extends BaseAdapter<SmallPicBean> {

    private Context context;

    public SmallPicAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_small_pic,
                viewGroup, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        final SmallPicBean bean = items.get(i);
        ViewHolder exactHolder = (ViewHolder) viewHolder;

        // fit() waits for the ImageView's measured size and resizes the image to it, and
        // centerCrop() fills the view by cropping. The placeholder shows until the load finishes.
        Picasso.get().load(bean.filePath).placeholder(R.drawable.placeholder_img).fit().centerCrop().into(exactHolder.image);

        exactHolder.image.setOnClickListener(v -> {
            // The id is stored under the key that PicActivity exposes, so both sides use one extra
            // name.
            Intent intent = new Intent(context, PicActivity.class);
            intent.putExtra(PicActivity.Companion.getPicIdKey(), bean.id);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        public ViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.img_small_pic_item);
        }
    }
}
