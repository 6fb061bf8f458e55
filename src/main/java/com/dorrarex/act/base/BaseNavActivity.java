/*
 * Activity base for screens whose layout contains a NavigationBar with id nav_bar. Each
 * setContentView variant sets the content first. Only on the first call does it look up the bar,
 * register this activity as its listener and pass the bar to the subclass's initNavBar. Later
 * calls replace the content but do not set up the bar again.
 */
package com.dorrarex.act.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dorrarex.R;
import com.dorrarex.widget.NavigationBar;

/**
 * active that need use NavigationBar.
 */
public abstract class BaseNavActivity extends BaseActivity implements NavigationBar.NavgationListener {

    private NavigationBar navBar;
    public boolean navBarAttached = false;

    /**
     * Caches the bar after the first successful lookup. It throws when the current content has no
     * nav_bar view, which is always the case before any setContentView.
     */
    protected NavigationBar findNavBar() {
        if (navBar == null) {
            navBar = (NavigationBar) findViewById(R.id.nav_bar);
            if (navBar == null) {
                throw new UnsupportedOperationException(getClass().getCanonicalName() + " can not found NavigationBar widget " +
                        "from content view,pelese check your layout xml,and this method " +
                        "can't invoke before setContentView(...)");
            }
            navBar.setNavgationListener(this);
        }
        return navBar;
    }

    protected abstract void initNavBar(NavigationBar navBar);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (!navBarAttached) {
            navBarAttached = true;
            initNavBar(findNavBar());
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        if (!navBarAttached) {
            navBarAttached = true;
            initNavBar(findNavBar());
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        if (!navBarAttached) {
            navBarAttached = true;
            initNavBar(findNavBar());
        }
    }
}
