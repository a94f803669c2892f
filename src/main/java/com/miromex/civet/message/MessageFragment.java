/*
 * Message tab with entries for system messages and the user's own messages, plus an unread badge.
 * On every start it checks LoginGuard. When logged in, the entries open their message screens and
 * UnreadCountLoader fetches the count, which comes back through showUnreadCount. When logged out,
 * both entries send the user to login and the badge is hidden.
 */
package com.miromex.civet.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miromex.civet.R;
import com.miromex.civet.login.LoginGuard;

public class MessageFragment extends Fragment {

    private UnreadCountLoader unreadLoader;
    private TextView unreadCountView;
    private ConstraintLayout systemMsgLayout;
    private ConstraintLayout myMsgLayout;

    public MessageFragment() {
        // The loader is created in the constructor and holds this fragment only weakly.
        unreadLoader = new UnreadCountLoader(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        unreadCountView = view.findViewById(R.id.tv_unread_cnt);
        systemMsgLayout = view.findViewById(R.id.cl_system_msg);
        myMsgLayout = view.findViewById(R.id.cl_my_msg);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are rebound on every start, so after logging in elsewhere and coming back, the
        // entries switch to their message screens without the view being recreated.
        if (LoginGuard.loggedIn) {
            systemMsgLayout.setOnClickListener(view ->
                    startActivity(new Intent(getContext(), SystemMsgActivity.class))
            );

            myMsgLayout.setOnClickListener(view -> {
                startActivity(new Intent(getContext(), MyMsgActivity.class));
            });
            unreadLoader.load();
        } else {
            myMsgLayout.setOnClickListener(view -> LoginGuard.checkLogin(getContext()));
            systemMsgLayout.setOnClickListener(view -> LoginGuard.checkLogin(getContext()));
            unreadCountView.setVisibility(View.GONE);
        }
    }

    /**
     * A count of zero or below hides the badge, and a positive count is shown as text.
     * UnreadCountLoader caps values at 99 before calling this method.
     */
    public void showUnreadCount(int unreadCount) {
        if (unreadCount > 0) {
            unreadCountView.setVisibility(View.VISIBLE);
            unreadCountView.setText(String.valueOf(unreadCount));
        } else {
            unreadCountView.setVisibility(View.GONE);
        }
    }
}
