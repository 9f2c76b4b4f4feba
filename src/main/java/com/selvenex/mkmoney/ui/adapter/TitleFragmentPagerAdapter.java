/*
 * Feeds a ViewPager with fragments and tab titles, taking both by index from the two lists passed
 * in.
 */
package com.selvenex.mkmoney.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 带标题的 Fragment 页面适配器，标题和页面按下标对应
 */
public class TitleFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<String> titles;
    private ArrayList<Fragment> fragments;

    /**
     * Both lists are kept by reference; titles needs at least as many entries as fragments,
     * because the page count comes from fragments alone and getPageTitle indexes titles directly.
     */
    public TitleFragmentPagerAdapter(FragmentManager fm, ArrayList<String> titles, ArrayList<Fragment> fragments) {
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
        return titles.get(position);
    }
}
