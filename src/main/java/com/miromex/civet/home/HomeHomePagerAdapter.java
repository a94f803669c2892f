/*
 * Supplies the two home pages. Position 0 is a TYPE_NEWEST NewestFragment titled 最新, and any other
 * position is a TYPE_FOLLOW one titled 关注; getCount limits positions to 0 and 1.
 */
package com.miromex.civet.home;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class HomeHomePagerAdapter extends FragmentPagerAdapter {

    public HomeHomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * FragmentPagerAdapter calls getItem only when it holds no fragment for that position yet.
     */
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return NewestFragment.newInstance(NewestFragment.TYPE_NEWEST);
        } else {
            return NewestFragment.newInstance(NewestFragment.TYPE_FOLLOW);
        }
    }

    @Override
    public int getCount() { return 2; }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return "最新";
        } else {
            return "关注";
        }
    }

}
