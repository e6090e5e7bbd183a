package com.lormevik.miaocai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments that never detaches a page once it is added, so
 * every page keeps its view and state while the user pages away from it.
 */
public class RetainedFragmentPagerAdapter extends FragmentListPagerAdapter {

    public RetainedFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // keep the page
    }
}
