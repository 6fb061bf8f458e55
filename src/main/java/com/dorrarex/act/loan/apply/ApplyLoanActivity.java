/*
 * Hosts a two-tab screen on a FragmentTabHost: the first tab shows a loan fragment or a repayment
 * fragment, chosen by the "is_loan" extra, and the second shows the user center. onCreate reads
 * that extra before initTabs, so the first tab's fragment class and its title both follow the same
 * flag. initTabHost then turns each TabInfo into a tab with its own inflated icon-and-label
 * indicator. Other screens return here through start or startInNewTask. A back press exits the app
 * only when it is repeated within two seconds.
 */
package com.dorrarex.act.loan.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dorrarex.R;
import com.dorrarex.act.base.BaseActivity;
import com.dorrarex.act.base.BaseFragment;
import com.dorrarex.fragment.LoanReviseFragment;
import com.dorrarex.fragment.RepaymentNavFragment;
import com.dorrarex.fragment.UserCenterFragment;
import android.support.v4.app.FragmentTabHost;

public class ApplyLoanActivity extends BaseActivity implements TabHost.OnTabChangeListener {

    private FragmentTabHost tabHost;
    private boolean isLoan;
    private long lastBackTime = 0;

    /**
     * Immutable description of one tab: the fragment class the tab host instantiates, the string
     * and drawable resources for its indicator, and the tag used as the tab spec id.
     */
    static class TabInfo {
        final Class<? extends BaseFragment> fragmentClass;
        final int titleRes;
        final int iconRes;
        final String tag;

        public TabInfo(Class<? extends BaseFragment> fragmentClass, int titleId, int iconId, String tagId) {
            this.fragmentClass = fragmentClass;
            this.titleRes = titleId;
            this.iconRes = iconId;
            this.tag = tagId;
        }
    }

    private TabInfo[] tabs;

    /**
     * Inflates a new indicator on every call, because each tab needs its own view instance and one
     * view cannot be shared between tabs.
     */
    private View createTabView(ViewGroup rootView, TabInfo tabInfo) {
        View view = LayoutInflater.from(this).inflate(R.layout.tab_item_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setImageResource(tabInfo.iconRes);
        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(tabInfo.titleRes);
        return view;
    }

    public static void start(Context context, boolean isLoan) {
        startInNewTask(context, isLoan, false);
    }

    /**
     * With newTask true, NEW_TASK plus CLEAR_TASK start this activity as the root of a fresh task
     * and drop the existing back stack, so back from here cannot return to the caller. The flags
     * already on the intent are kept by OR-ing into them.
     */
    public static void startInNewTask(Context context, boolean isLoan, boolean newTask) {
        Intent intent = new Intent(context, ApplyLoanActivity.class);
        intent.putExtra("is_loan", isLoan);
        if (newTask) {
            intent.setFlags(intent.getFlags()| Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    /**
     * Must run after isLoan is set, because the first entry reads it through getLoanTabFragment
     * and getTabTitleRes; the array order is the tab order.
     */
    private void initTabs() {
        tabs = new TabInfo[] {
            new TabInfo(getLoanTabFragment(), getTabTitleRes(), R.drawable.selector_tab_loan, "loan"),
            new TabInfo(UserCenterFragment.class, R.string.tab_title_user, R.drawable.selector_tab_me, "user_center"),
        };
    }

    private void initTabHost() {
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must come before any addTab call; fragments are placed in the tabcontent
        // container.
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        tabHost.getTabWidget().setDividerDrawable(android.R.color.transparent);
        tabHost.setOnTabChangedListener(this);

        for (TabInfo tabInfo : tabs) {
            View indicator = createTabView(tabHost, tabInfo);
            TabHost.TabSpec spec = tabHost.newTabSpec(tabInfo.tag).setIndicator(indicator);
            tabHost.addTab(spec, tabInfo.fragmentClass, null);
        }
    }

    private int getTabTitleRes() {
        return isLoan ? R.string.tab_title_loan : R.string.tab_title_repayment;
    }

    public Class<? extends BaseFragment> getLoanTabFragment(){
        return isLoan ? LoanReviseFragment.class : RepaymentNavFragment.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A missing extra defaults to true, which selects the loan fragment and loan title.
        isLoan = getIntent().getBooleanExtra("is_loan", true);
        initTabs();
        initTabHost();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: the first press at time T compares against 0, so the gap is far over 2000
            // ms; it shows the toast and records T. A second press at T+1500 finishes and exits
            // the process, while one at T+2500 shows the toast again and restarts the window.
            if ((System.currentTimeMillis() - lastBackTime) > (2 * 1000)) {
                showToast("再按一次退出程序");
                lastBackTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Returning true consumes the back key, so the default handling does not finish the
            // activity on the first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTabChanged(String tabId) {
    }

}
