/*
 * Hosts the home screen's two tabs: a ViewPager fed by HomeHomePagerAdapter, bound to a TabLayout
 * so tab titles and selection follow the pager. Selecting page 1, the follow feed, runs
 * LoginGuard.checkLogin, while page 0 needs no check.
 */
package com.miromex.civet.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miromex.civet.R;
import com.miromex.civet.login.LoginGuard;
import com.miromex.civet.util.TabUtils;

public class HomeFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        TabLayout tab = view.findViewById(R.id.tab_home_home);
        ViewPager vp = view.findViewById(R.id.vp_home_home);

        // getChildFragmentManager keeps the page fragments nested under this fragment.
        vp.setAdapter(new HomeHomePagerAdapter(getChildFragmentManager()));
        tab.setupWithViewPager(vp);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    // Runs on every switch to page 1, not only the first one.
                    LoginGuard.checkLogin(getContext());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
        // Runs after setupWithViewPager, which has already created the tabs from the adapter's
        // titles.
        TabUtils.adjustTabLayout(tab, 18);

        return view;
    }

}
