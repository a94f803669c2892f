/*
 * Supplies the two pages of another user's profile pager, each a fragment built for the stored
 * user id, with tab titles in the same order.
 */
package com.miromex.civet.otheruser;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class OtherUserPagerAdapter extends FragmentPagerAdapter {
    private int userId;

    public OtherUserPagerAdapter(FragmentManager fm, int userId) {
        super(fm);
        this.userId = userId;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is the posts page and every other position falls through to the likes
        // fragment; since getCount is 2, that can only be position 1.
        if (position == 0) {
            return OtherUserPostFragment.Companion.newInstance(userId);
        } else {
            return OtherUserLikeFragment.Companion.newInstance(userId);
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return "TA的发布";
        } else {
            return "TA的喜欢";
        }
    }
}
