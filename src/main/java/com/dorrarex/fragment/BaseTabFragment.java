/*
 * Base for tabbed pages. onCreateView inflates a layout with a tab strip and a ViewPager. initTabs
 * wraps both in a TabPagerAdapter that uses the child fragment manager. It then hands the adapter
 * to the subclass's setupTabs, where the tabs are added.
 */
package com.dorrarex.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrarex.R;
import com.dorrarex.adapter.TabPagerAdapter;
import com.dorrarex.act.base.BaseNavFragment;
import com.dorrarex.widget.PagerSlidingTabStrip;

/**
 * 功能：多标签页面的基类
 */
abstract public class BaseTabFragment extends BaseNavFragment {

    /**
     * Called from initTabs each time the view is created, with a new adapter; subclasses add their
     * tab pages to it here.
     */
    abstract protected void setupTabs(TabPagerAdapter pagerAdapter);

    protected void initTabs(View view) {
        PagerSlidingTabStrip strip = (PagerSlidingTabStrip) view.findViewById(R.id.pager_tabstrip);
        ViewPager pager = (ViewPager) view.findViewById(R.id.viewpager);
        // Uses the child fragment manager, so the tab pages are nested under this fragment rather
        // than the activity.
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), strip, pager);
        setupTabs(pagerAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every subclass gets this layout, so it must contain the pager_tabstrip and viewpager ids
        // that initTabs looks up.
        View rootView = inflater.inflate(R.layout.fragment_repayment, container, false);
        initTabs(rootView);
        return rootView;
    }


}
