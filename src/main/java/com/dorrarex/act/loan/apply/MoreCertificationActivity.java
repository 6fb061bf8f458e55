/*
 * Shows the more-certification layout under a nav bar with its title and a back item. Pressing
 * that back item finishes the activity; the screen has no other behavior.
 */
package com.dorrarex.act.loan.apply;

import android.os.Bundle;
import android.view.View;

import com.dorrarex.R;
import com.dorrarex.act.base.BaseNavActivity;
import com.dorrarex.widget.NavItems;
import com.dorrarex.widget.NavigationBar;

/**
 * 更多认证
 */
public class MoreCertificationActivity extends BaseNavActivity {

    @Override
    protected void initNavBar(NavigationBar bar) {
        bar.setTitle(R.string.act_title_more_certification);
        bar.addFromLeft(NavItems.back);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_certification);
    }

    @Override
    public void onItemClick(View v, NavigationBar.NavItem item, NavigationBar bar) {
        // Only the back item is handled; any other nav item is ignored.
        if (item.getId() == NavItems.back.getId()) {
            finish();
        }
    }

}
