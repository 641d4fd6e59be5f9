/*
 * Backs a ViewPager with a list of fragments and titles matched by index. The page count comes
 * from the fragment list alone.
 */
package com.veldalix.musicroom.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class QKCategoryFragmentAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    public QKCategoryFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        // Both lists are kept by reference, so the caller must not change them without updating
        // the pager.
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles must be at least as long as fragments, or this throws IndexOutOfBoundsException
        // for the pages that have no title.
        return titles.get(position);
    }
}
