/*
 * Shows the user's profile screen. onCreateView binds the views and creates a UserRepository.
 * onStart checks LoginGuard.loggedIn each time the fragment starts. If logged in, it wires the
 * action handlers and asks the repository to load the profile, which later arrives through
 * showUserInfo. If logged out, it shows placeholder text and zero counts, and sends every
 * clickable area to the login check. updateSign sends an edited sign back through the repository.
 */
package com.miromex.civet.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.miromex.civet.R;
import com.miromex.civet.about.AboutActivity;
import com.miromex.civet.account.AccountActivity;
import com.miromex.civet.collection.MyCollectionActivity;
import com.miromex.civet.feedback.FeedbackActivity;
import com.miromex.civet.login.LoginGuard;
import com.miromex.civet.myfollow.MyFollowActivity;
import com.miromex.civet.mypost.MyPostActivity;

import de.hdodenhof.circleimageview.CircleImageView;
import es.dmoral.toasty.Toasty;

public class UserFragment extends Fragment {

    private CircleImageView avatarView;
    private TextView nameText, signText;
    private TextView postCountText, followCountText, collectCountText;

    private LinearLayout postLayout, followLayout, collectLayout;

    private Button editButton;
    private View accountDetailView, feedbackView;

    /**
     * Holds this fragment weakly and calls showUserInfo when a profile response with error 0
     * arrives.
     */
    private UserRepository presenter;

    /**
     * The arguments bundle is empty; nothing is read from it.
     */
    public static UserFragment newInstance() {
        Bundle args = new Bundle();
        UserFragment fragment = new UserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);

        avatarView = view.findViewById(R.id.img_user_avatar);
        nameText = view.findViewById(R.id.tv_user_name);
        signText = view.findViewById(R.id.tv_user_sign);
        postCountText = view.findViewById(R.id.tv_post_cnt);
        collectCountText = view.findViewById(R.id.tv_collect_cnt);
        followCountText = view.findViewById(R.id.tv_follow_cnt);

        postLayout = view.findViewById(R.id.ll_post);
        followLayout = view.findViewById(R.id.ll_follow);
        collectLayout = view.findViewById(R.id.ll_collect);

        editButton = view.findViewById(R.id.btn_edit);

        accountDetailView = view.findViewById(R.id.cl_account_detail);
        feedbackView = view.findViewById(R.id.cl_fankui);

        view.findViewById(R.id.cl_about).setOnClickListener(view1 ->
                startActivity(new Intent(getContext(), AboutActivity.class)));

        view.findViewById(R.id.ll_contact_service).setOnClickListener(view1 ->
                Toasty.info(getContext(), "客服服务暂时还没有开通哦").show());

        // A new repository is created each time the view is inflated. It takes the fragment's
        // context as it is at this point.
        presenter = new UserRepository(this);
        return view;
    }

    /**
     * Runs on every start, so a return from the login screen is picked up here: the branch is
     * chosen again and the listeners from the earlier pass are replaced.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (LoginGuard.loggedIn) {
            avatarView.setVisibility(View.VISIBLE);
            editButton.setOnClickListener(view -> new EditSignDialog(getContext(), this).show());
            accountDetailView.setOnClickListener(view -> startActivity(new Intent(getContext(), AccountActivity.class)));

            feedbackView.setOnClickListener(view -> startActivity(new Intent(getContext(), FeedbackActivity.class)));

            // In this branch the post, follow and collect rows get their listeners only in
            // showUserInfo, after the response arrives.
            presenter.loadUserInfo();

        } else {
            // INVISIBLE keeps the avatar's space in the layout, so the header does not shift when
            // the user logs in.
            avatarView.setVisibility(View.INVISIBLE);
            nameText.setText("用户未登录");
            signText.setText("登录使用更多功能哦～");
            collectCountText.setText(String.valueOf(0));
            followCountText.setText(String.valueOf(0));
            postCountText.setText(String.valueOf(0));

            editButton.setOnClickListener((view) -> gotoLogin());
            accountDetailView.setOnClickListener((view) -> gotoLogin());
            postLayout.setOnClickListener((view) -> gotoLogin());

            followLayout.setOnClickListener((view) -> gotoLogin());
            collectLayout.setOnClickListener((view) -> gotoLogin());
            feedbackView.setOnClickListener((view) -> gotoLogin());
        }
    }

    /**
     * Fills the header and counts from one response. The click listeners capture this bean, so the
     * counts and id sent as extras come from the latest response. Picasso loads the avatar URL
     * into the circular view asynchronously.
     */
    protected void showUserInfo(UserInfoBean userInfoBean) {
        Picasso.get().load(userInfoBean.avatar).into(avatarView);
        nameText.setText(userInfoBean.nickname);
        signText.setText(userInfoBean.sign);
        postCountText.setText(String.valueOf(userInfoBean.picCount));
        followCountText.setText(String.valueOf(userInfoBean.followUserCount));
        collectCountText.setText(String.valueOf(userInfoBean.likePicCount));

        postLayout.setOnClickListener((view) -> {
            Intent intent = new Intent(getActivity(), MyPostActivity.class);
            // MyPostActivity reads the post count under the key "post". The follow and collect
            // screens also get "user_id".
            intent.putExtra("post", userInfoBean.picCount);
            startActivity(intent);
        });

        followLayout.setOnClickListener((view) -> {
            Intent intent = new Intent(getActivity(), MyFollowActivity.class);
            intent.putExtra("follow", userInfoBean.followUserCount);
            intent.putExtra("user_id", userInfoBean.id);
            startActivity(intent);
        });

        collectLayout.setOnClickListener((view) -> {
            Intent intent = new Intent(getActivity(), MyCollectionActivity.class);
            intent.putExtra(MyCollectionActivity.Companion.getExtraKey(), userInfoBean.likePicCount);
            intent.putExtra("user_id", userInfoBean.id);
            startActivity(intent);
        });
    }

    /**
     * The update always carries both fields. The nickname is whatever nameText shows at that
     * moment, for example the name set by the last showUserInfo, so only the sign changes.
     */
    protected void updateSign(String sign) {
        presenter.updateProfile(sign, nameText.getText().toString());
    }

    /**
     * Login handling is left to LoginGuard.checkLogin with this fragment's context.
     */
    private void gotoLogin() {
        LoginGuard.checkLogin(getContext());
    }
}
