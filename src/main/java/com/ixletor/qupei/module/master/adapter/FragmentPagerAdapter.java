/*
 * Tab pager that pairs each fragment with a title by index. Its own name hides the support-library
 * class, so the superclass has to be written fully qualified.
 */
package com.ixletor.qupei.module.master.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ixletor.base.app.BaseFragment;

import java.util.List;

/**
 * Pager adapter over the master tab's pages: page i is fragments.get(i), titled titles[i].
 */
public class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private String[] titles;
    private List<BaseFragment> fragments;

    public FragmentPagerAdapter(FragmentManager fm, String[] titles, List<BaseFragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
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
        // The page count comes from fragments alone, so titles needs at least as many entries or
        // this throws ArrayIndexOutOfBoundsException.
        return titles[position];
    }
}
