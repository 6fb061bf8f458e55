/*
 * Connects a ViewPager and a PagerSlidingTabStrip. The constructor installs itself as the pager's
 * adapter and binds the strip to the pager. Each addTab call then inflates a tab view, adds it to
 * the strip and records a fragment class. Pages are built on demand by instantiating the recorded
 * class and passing the new fragment to the onFragmentBound hook.
 */
package com.dorrarex.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dorrarex.R;
import com.dorrarex.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 配合viewPage 和PagerSlidingTabStrip使用的适配器
 *
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Entry i is the fragment class for tab i; the tab view and the class are added together, so
     * the strip and the pager stay aligned.
     */
    private List<Class> fragmentClasses = new ArrayList<>();

    private final Context context;

    private PagerSlidingTabStrip tabStrip;

    /**
     * @param tabStrip  PagerSlidingTabStrip头
     * @param viewPager viewPage
     */
    public TabPagerAdapter(FragmentManager fm, PagerSlidingTabStrip tabStrip, ViewPager viewPager) {
        super(fm);
        this.tabStrip = tabStrip;
        context = viewPager.getContext();
        // Runs before any tab exists, so the pager starts with a count of 0; each addTabWithDes
        // calls notifyDataSetChanged to grow it.
        viewPager.setAdapter(this);
        tabStrip.setViewPager(viewPager);
    }

    /**
     * 子类可重写以处理新建的Fragment
     */
    protected void onFragmentBound(Fragment f) {

    }

    public void addTab(Class fragment, String name) {
        addTabWithDes(fragment, name, false);
    }

    /**
     * 添加TAB，可以显示TAB的说明
     *
     * @param fragment    Fragment类
     * @param name        标签标题
     * @param description 是否显示说明
     */
    public void addTabWithDes(Class fragment, String name, boolean description) {
        View view = View.inflate(context, R.layout.viewpage_fragment_tab_item, null);
        TextView tv = (TextView) view.findViewById(R.id.tab_title);
        TextView description_tv = (TextView) view.findViewById(R.id.tv_title_des);
        if (description) {
            description_tv.setVisibility(View.VISIBLE);
        } else {
            description_tv.setVisibility(View.GONE);
        }
        tv.setText(name);
        tabStrip.addTab(view);
        fragmentClasses.add(fragment);
        // Without this call the pager would not learn that getCount has grown, and the new page
        // would not appear.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragmentClasses.size();
    }

    @Override
    public Fragment getItem(int position) {
        final Class clazz = fragmentClasses.get(position);
        // Passes no arguments bundle, so the class is created through its no-arg constructor and
        // every tab fragment class needs one; the state adapter may call this again for a page it
        // has destroyed.
        final Fragment f = Fragment.instantiate(context, clazz.getName(), null);
        onFragmentBound(f);
        return f;
    }

}
