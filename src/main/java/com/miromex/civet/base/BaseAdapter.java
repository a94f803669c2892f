/*
 * Keeps RecyclerView items in a list and pairs each change with a notify call: addItem notifies
 * only the new last position, while addItems and clear redraw everything.
 */
package com.miromex.civet.base;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> items = new ArrayList<>();

    public void addItem(T item){
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void addItems(List<T> items){
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear(){
        this.items.clear();
        notifyDataSetChanged();
    }
}
