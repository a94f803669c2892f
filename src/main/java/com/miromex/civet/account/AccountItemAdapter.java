/*
 * Binds account rows into a RecyclerView. An editable row's click builds an edit dialog, and its
 * confirmed text goes to AccountPresenter.updateItem together with the row's title, which picks
 * the user/me field to save. The activity both inflates the rows and hosts the dialogs.
 */
package com.miromex.civet.account;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miromex.civet.R;
import com.miromex.civet.base.BaseAdapter;
import com.miromex.civet.common.UserChangeEditDialog;

/**
 * Shows each row's title and value. A click on an editable row opens an edit dialog titled with
 * the row's title, and the confirmed text is saved through the presenter.
 */
public class AccountItemAdapter extends BaseAdapter<AccountItem> {

    /**
     * Context for inflating rows and for each edit dialog.
     */
    private AccountActivity activity;
    private AccountPresenter presenter;

    public AccountItemAdapter(AccountActivity activity, AccountPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.item_account, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The listener below captures this item at bind time, so a confirm saves the row this
        // holder showed when it was clicked.
        AccountItem item = items.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.title.setText(item.title);
        // A null value shows as an empty row rather than "null".
        viewHolder.value.setText(item.value == null ? "" : String.valueOf(item.value));

        if (item.type == AccountItem.EDITABLE) {
            viewHolder.rootView.setOnClickListener(v -> new UserChangeEditDialog(activity) {
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    // The title is set once the dialog's own onCreate has run, so the dialog names
                    // the row being edited, e.g. 账户昵称.
                    titleView.setText(item.title);
                }

                @Override
                protected void onConfirm(String s) {
                    // The row's title, not its position, tells the presenter which field to send.
                    presenter.updateItem(item.title, s);
                }
            }.show());
        } else {
            // Holders are recycled, so a holder that once showed an editable row would otherwise
            // keep that row's listener on a read-only one.
            viewHolder.rootView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView title;
        TextView value;

        ViewHolder(View rootView) {
            super(rootView);

            this.rootView = rootView;
            title = rootView.findViewById(R.id.tv_account_item_title);
            value = rootView.findViewById(R.id.tv_account_item_value);
        }
    }
}
