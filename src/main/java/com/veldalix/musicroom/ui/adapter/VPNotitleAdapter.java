/*
 * Supplies a ViewPager with a list of fragments and no page titles, holding the caller's list
 * reference as it is.
 */
package com.veldalix.musicroom.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class VPNotitleAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public VPNotitleAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments == null ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, which gives zero pages.
        return fragments == null ? 0 : fragments.size();
    }

}
