/*
 * Fragment counterpart of the navigation-bar base. findNavBar searches the given root view, such
 * as the one built in onCreateView, for nav_bar, caches it and registers the fragment as its
 * listener. No init hook is called for the fragment, so subclasses fetch the bar themselves. A
 * missing view throws the same exception as in the activity base.
 */
package com.dorrarex.act.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrarex.R;
import com.dorrarex.widget.NavigationBar;

public abstract class BaseNavFragment extends BaseFragment implements NavigationBar.NavgationListener {
    /**
     * @see #findNavBar(View) used internal
     */
    private NavigationBar navBar;

    protected NavigationBar findNavBar(View root) {
        if (navBar == null) {
            navBar = (NavigationBar) root.findViewById(R.id.nav_bar);
            if (navBar == null) {
                throw new UnsupportedOperationException(getClass().getCanonicalName() + " can not found NavigationBar widget " +
                        "from content view,pelese check your layout xml,and this method " +
                        "can't invoke before setContentView(...)");
            }
            navBar.setNavgationListener(this);
        }
        return navBar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
