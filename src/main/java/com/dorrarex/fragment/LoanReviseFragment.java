/*
 * Home tab. When logged out it puts LoanStartFragment in the child container; when logged in it
 * queries loan status and swaps the child fragment according to the returned action and step. It
 * also manages the nav bar's message icon by comparing RepaymentCounter's read count with its
 * message count, switching between the NavItems.no and NavItems.has items. A static noticeState
 * flag records which of the two is shown. Push events arriving through EventBus trigger a reload
 * and a fresh message count. initManagers must run before bindViews, because bindViews reads the
 * managers and counts.
 */
package com.dorrarex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrarex.R;
import com.dorrarex.act.base.BaseNavFragment;
import com.dorrarex.act.loan.apply.ApplyLoanActivity;
import com.dorrarex.act.user.UserMessageCenterActivity;
import com.dorrarex.api.Api;
import com.dorrarex.broadcastreceiver.PushMessageEvent;
import com.dorrarex.common.AppSettings;
import com.dorrarex.manager.RepaymentCounter;
import com.dorrarex.json.ApiResponse;
import com.dorrarex.json.BaseResponse;
import com.dorrarex.manager.UserSessionManager;
import com.dorrarex.model.User;
import com.dorrarex.net.core.ApiCallback;
import com.dorrarex.widget.AutoSwipeRefreshLayout;
import com.dorrarex.widget.NavItems;
import com.dorrarex.widget.NavigationBar;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.IOException;

/**
 * 首页：
 * 未登录时显示借款入口，已登录时显示借款进度
 */
public class LoanReviseFragment extends BaseNavFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in bindViews. Its right item is swapped between no and has, and its title follows the
     * current step.
     */
    private NavigationBar navigationBar;
    //当前显示的借款步骤
    private Integer currentStep;
    private RepaymentCounter repaymentCounter;
    private UserSessionManager sessionManager;
    private AutoSwipeRefreshLayout refreshLayout;
    /**
     * Message count read once when the view is created. It is the fallback value marked as read
     * when no newer count has been loaded.
     */
    private int defaultNoticeCount;
    /**
     * 0 means the no item is showing, 1 means the has item is showing. Because it is static, it is
     * shared by every instance and survives the view being rebuilt.
     */
    private static int noticeState;
    /**
     * Read count at view creation, compared with defaultNoticeCount in bindViews to pick the
     * initial icon.
     */
    private int currentNoticeCount;
    /**
     * Latest count from requestMessageCount. It stays 0 until one request succeeds, and is marked
     * as read when the has item is clicked.
     */
    private int pendingNoticeCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loan_revise, container, false);
        // Paired with the unregister call in onDestroyView, since the view is built again each
        // time the tab comes back.
        EventBus.getDefault().register(this);
        // Must run before bindViews, which reads sessionManager, repaymentCounter and both counts.
        initManagers();
        bindViews(view);
        // Fills the child container: the start page when logged out, otherwise a status query with
        // the dialog shown.
        showLoanPage();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(PushMessageEvent event) {
        // The spinner is started here, and loadData(false) skips the dialog. loanCallback's
        // onLoadFinished stops the spinner.
        refreshLayout.autoRefresh();
        loadData(false);
        // Every push event asks for a fresh message count, and the icon may switch to has.
        registerNoticeListener();
    }

    /**
     * 已登录时回到页面刷新借款状态
     */
    @Override
    public void onResume() {
        super.onResume();
        if (sessionManager.isLoggedIn()) {
            // When logged out, nothing is reloaded, and the child fragment set in onCreateView
            // stays.
            loadData(true);
        }

    }

    @Override
    public void onItemClick(View view, NavigationBar.NavItem item, NavigationBar navigationBar) {
        // The no item: when logged out it asks for login with an empty listener, so nothing here
        // reacts to the login result.
        if (item.getId() == NavItems.no.getId()) {
            if (!sessionManager.isLoggedIn()) {
                sessionManager.requestLogin(new UserSessionManager.OnLoginStateListener() {
                    @Override
                    public void onLoginState(int errorStatus, User user) {
                    }
                });
            } else {
                UserMessageCenterActivity.start(getContext());//消息中心
            }
        } else if (item.getId() == NavItems.has.getId()) {
            // The icon goes back to no and noticeState to 0 before marking as read, which lets
            // registerNoticeListener switch it to has again when the count grows later.
            navigationBar.replaceItem(NavItems.has, NavItems.no);
            //点击消息中心  改变点击状态
            noticeState = 0;
            // Example: a push load returned 5, so the read count becomes 5. If no load has
            // succeeded, pendingNoticeCount is 0 and the count read at creation is used.
            if (pendingNoticeCount != 0) {
                repaymentCounter.setReadCount(pendingNoticeCount);
            } else {
                repaymentCounter.setReadCount(defaultNoticeCount);
            }
            UserMessageCenterActivity.start(getContext());//消息中心
        }
    }

    /*refresh*/
    @Override
    public void onRefresh() {
        // This login check uses AppSettings rather than sessionManager. When logged out, the
        // spinner stops at once and no request is made.
        if (!AppSettings.getInstance(getContext()).isLogin()) {
            refreshLayout.setRefreshing(false);
        } else {
            loadData(false);
        }
    }

    /**
     * true from onResume and showLoanPage, false from pull-to-refresh and push events, where the
     * spinner shows progress instead. onLoadFinished clears both.
     */
    private void loadData(boolean showDialog) {
        if (showDialog) {
            getLoadingDialog().showProgress();
        }
        Api.loanStatusQueryRequest().execute(loanCallback);
    }

    /**
     * 对应状态更新标题
     *
     * @param step
     */
    private void updateTitle(int step) {
        // Maps a step number to a nav bar title. Steps not listed, for example 7, fall to the
        // default app name, the same as 2 and 3.
        switch (step) {
            case 2:
            case 3:
                navigationBar.setTitle(R.string.app_name);
                break;
            case 4:
                navigationBar.setTitle(R.string.act_title_person_info_certification);
                break;
            case 5:
            case 6:
                navigationBar.setTitle(R.string.act_title_submit_check);
                break;
            case 8:
                navigationBar.setTitle(R.string.act_title_submit_check1);
                break;
            case 9:
                navigationBar.setTitle(R.string.act_title_bind_bankcard1);
                break;
            case 10:
                navigationBar.setTitle(R.string.act_title_signed_loan);
                break;
            case 11:
            case 101:
                navigationBar.setTitle(R.string.act_title_check_success);
                break;
            case 31:
                navigationBar.setTitle(R.string.act_title_phone_certification);
                break;
            case 41:
                navigationBar.setTitle(R.string.act_title_upload_idcard);
                break;
            default:
                navigationBar.setTitle(R.string.app_name);
                break;
        }
    }

    private void bindViews(View view) {
        navigationBar = findNavBar(view);
        navigationBar.setTitle(R.string.app_name);
        //refresh
        refreshLayout = (AutoSwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(android.R.color.white,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.status_bar));
        // Example: message count 4 and read count 3 gives 3 < 4, so has is shown and noticeState
        // is 1; with read count 4, no is shown. Both branches then store the current message count
        // as read.
        if (sessionManager.isLoggedIn()) {
            if (currentNoticeCount >= defaultNoticeCount) {
                navigationBar.addFromRight(NavItems.no);
                repaymentCounter.setReadCount(defaultNoticeCount);
                noticeState = 0;
            } else if (currentNoticeCount < defaultNoticeCount) {
                navigationBar.addFromRight(NavItems.has);
                repaymentCounter.setReadCount(defaultNoticeCount);
                noticeState = 1;
            }

        } else {
            // Logged out: the no item is always shown, and noticeState is left as it was.
            navigationBar.addFromRight(NavItems.no);
        }

        refreshLayout.setOnRefreshListener(this);
    }

    /* 初始化管理类和消息计数*/
    private void initManagers() {
        sessionManager = UserSessionManager.getInstance(getContext());
        repaymentCounter = RepaymentCounter.getInstance(getContext());
        defaultNoticeCount = repaymentCounter.getMessageCount();
        currentNoticeCount = repaymentCounter.getReadCount();
    }

    /**
     * 获取借款step初始化页面
     */
    private void showLoanPage() {
        // Logged out: key 0 is passed, and LoanStartFragment's startLoan routes that to
        // LoanActivity. commitAllowingStateLoss lets the commit go through even after state has
        // been saved.
        if (!sessionManager.isLoggedIn()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            LoanStartFragment loanStartFragment = new LoanStartFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("key", 0);
            loanStartFragment.setArguments(bundle);
            transaction.replace(R.id.framelayout, loanStartFragment);
            transaction.commitAllowingStateLoss();
        } else {
            loadData(true);
        }
    }

    /**
     * * 监听消息中心是否有数据
     */
    private void registerNoticeListener() {
        // Only a successful load has any effect. The icon switches to has only when unread
        // messages exist and noticeState is 0, so repeated events do not swap it twice.
        repaymentCounter.requestMessageCount(new RepaymentCounter.CounterListener() {
            @Override
            public void onCountLoaded(boolean success, int messageCount) {
                if (success) {
                    pendingNoticeCount = messageCount;
                    if (repaymentCounter.getReadCount() < messageCount) {
                        if (noticeState == 0) {
                            navigationBar.replaceItem(NavItems.no, NavItems.has);
                            noticeState = 1;
                        }
                    }
                }
            }
        });
    }

    /*借款流程修改*/
    private ApiCallback<ApiResponse> loanCallback = new ApiCallback<ApiResponse>() {
        public void onSuccess(ApiResponse response, Object tag) {
            if (response == null || !response.isSuccess()) {
                toastInvalideResult(getContext());
                return;
            }

            // Action 3 shows the failure page with request_day, 2 opens ApplyLoanActivity in a new
            // task, and 0 or 1 show the step page. Any other action changes nothing.
            switch (response.getAction()) {
                case 3:
                    // 如果流程不变，保持当前页面不刷新
                    if (currentStep != null && currentStep.intValue() == response.getStep()) {
                        // The same step again: the failure page already shown is kept rather than
                        // rebuilt.
                        break;
                    }
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    CheckFailureFragment checkFailureFragment = new CheckFailureFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("request_day", response.getRequestDay());
                    checkFailureFragment.setArguments(bundle);
                    transaction.replace(R.id.framelayout, checkFailureFragment);
                    transaction.commitAllowingStateLoss();
                    // The step is recorded only after the commit. This value is shared with
                    // showStep, so both paths skip a rebuild for a step number already shown.
                    currentStep = response.getStep();
                    navigationBar.setTitle(R.string.app_name);
                    break;
                case 2:
                    ApplyLoanActivity.startInNewTask(getContext(), false, true);
                    break;
                case 0:
                case 1:
                    // Step 0 logs the user out before the step page is built.
                    if (response.getStep() == 0) {
                        sessionManager.logout();
                    }
                    showStep(response);
                    updateTitle(response.getStep());
                    break;
            }
        }

        @Override
        public void onFailure(IOException e, Object tag) {
            toastInvalideResult(getContext());
        }

        @Override
        protected void onRequestFinish(ApiResponse response, Object tag) {
            // Runs onLoadFinished, which dismisses the dialog and stops the spinner, whichever of
            // the two this load started.
            onLoadFinished(response, tag);

        }

        protected void onLoadFinished(ApiResponse response, Object tag) {
            getLoadingDialog().dismissDialog();
            refreshLayout.setRefreshing(false);
        }

        @Override
        public void onResult(ApiResponse result, Object tag) {
            // Results are routed to onSuccess, which does the response checks.
            onSuccess(result, tag);
        }
    };

    /**
     * Replaces the child page for a new step. If FragmentFactory returns null, nothing is replaced
     * and currentStep stays unchanged, so the same step is tried again on the next load.
     */
    public void showStep(ApiResponse response) {
        // 如果流程不变，保持当前页面不刷新
        if (currentStep != null && currentStep.intValue() == response.getStep()) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Fragment fragment = FragmentFactory.createFragment(response);
        if (fragment == null) return;
        transaction.replace(R.id.framelayout, fragment);
        transaction.commitAllowingStateLoss();
        currentStep = response.getStep();
    }

}
