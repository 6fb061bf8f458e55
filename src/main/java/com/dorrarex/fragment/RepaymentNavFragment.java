package com.dorrarex.fragment;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.dorrarex.R;
import com.dorrarex.adapter.TabPagerAdapter;
import com.dorrarex.act.WebViewActivity;
import com.dorrarex.act.user.UserMessageCenterActivity;
import com.dorrarex.api.Api;
import com.dorrarex.net.core.ApiCallback;
import com.dorrarex.broadcastreceiver.PushMessageEvent;
import com.dorrarex.manager.RepaymentCounter;
import com.dorrarex.json.ServiceProtocolQueryResult;
import com.dorrarex.widget.NavItems;
import com.dorrarex.widget.NavigationBar;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.IOException;

public class RepaymentNavFragment extends BaseTabFragment {
    private NavigationBar navigationBar;
    private RepaymentCounter counter;
    private int savedCount;
    private int pendingCount; // 最近一次获取到的消息数量
    /**
     * Static, so the red-dot state is shared by every instance of this fragment. Value 1 means the
     * "has" item is shown, 0 means the "no" item.
     */
    private static int hasUnread;

    @Override
    protected void setupTabs(TabPagerAdapter adapter) {
        adapter.addTab(RepayCurrentFragment.class, "还本期");
        adapter.addTab(RepayTotalFragment.class, "还全款");
    }

    @Override
    protected void initTabs(View rootview) {
        super.initTabs(rootview);
        navigationBar = findNavBar(rootview);
        // set title
        navigationBar.setTitle(R.string.app_name);
        navigationBar.addFromLeft(NavItems.back);
        //  设置红点
        counter = RepaymentCounter.getInstance(getContext());
        savedCount = counter.getMessageCount();
        int readCount = counter.getReadCount();
        // The read count is set to savedCount in both branches, so the dot shows at most once per
        // stored count. For example, saved 5 and read 3 shows the dot and stores read 5. Opening
        // again shows no dot.
        if (readCount >= savedCount) {
            navigationBar.addFromRight(NavItems.no);
            counter.setReadCount(savedCount);
            hasUnread = 0;
        } else {
            if (readCount < savedCount) {
                navigationBar.addFromRight(NavItems.has);
                hasUnread = 1;
                counter.setReadCount(savedCount);
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration here is paired with unregister in onDestroy. Without the unregister, the
        // bus would keep calling a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe
    public void onEventMainThread(PushMessageEvent event) {
        // 获取红点
        refreshBadge();
    }

    private void refreshBadge() {
        counter.requestMessageCount(new RepaymentCounter.CounterListener() {
            @Override
            public void onCountLoaded(boolean success, int messageCount) {
                if (!success) {
                    return;
                }
                // Kept so that tapping the red dot can mark this newest count as read.
                pendingCount = messageCount;
                // For example, read 5 and loaded count 7 shows the dot. The hasUnread check stops
                // "no" from being replaced twice.
                if (counter.getReadCount() < messageCount) {
                    Log.d("repaymentframeng", counter.getReadCount() + "--" + messageCount);
                    if (hasUnread == 0) {
                        navigationBar.replaceItem(NavItems.no, NavItems.has);
                        hasUnread = 1;
                    }
                }
            }
        });
    }

    private ApiCallback<ServiceProtocolQueryResult> questionCallback = new ApiCallback<ServiceProtocolQueryResult>() {


        @Override
        protected void onRequestFinish(ServiceProtocolQueryResult result, Object tag) {
            // Hides the loading indicator shown by openQuestions, on success and failure alike.
            getLoadingDialog().dismissDialog();
        }

        @Override
        public void onResult(ServiceProtocolQueryResult result, Object tag) {
            if (result == null || !result.isSuccess()) {
                toastInvalideResult(getContext());
                return;
            }
            WebViewActivity.startWithTitle(getContext(), result.getLinkUrl(), getResources().getString(R.string.act_title_common_problem));
        }

        @Override
        public void onFailure(IOException e, Object tag) {
            toastInvalideResult(getContext());
        }
    };

    @Override
    public void onItemClick(View v, NavigationBar.NavItem navBtn, NavigationBar navBar) {
        if (navBtn.getId() == NavItems.back.getId()) {
            openQuestions();
        } else if (navBtn.getId() == NavItems.no.getId()) {
            UserMessageCenterActivity.start(getContext());
            hasUnread = 0;
        } else if (navBtn.getId() == NavItems.has.getId()) {
            navBar.replaceItem(NavItems.has, NavItems.no);
            // A count of 0 means none was loaded since the tabs were set up, so savedCount is
            // stored instead.
            if (pendingCount != 0) {
                // 优先保存最近一次获取到的消息数量
                counter.setReadCount(pendingCount);
            } else {
                counter.setReadCount(savedCount); // 继而保存起来savedCount
            }
            hasUnread = 0;
            UserMessageCenterActivity.start(getContext()); // 跳转到消息中心
        }
    }


    private void openQuestions() {
        getLoadingDialog().showProgress();
        Api.serviceProtocolRequest(Api.ProtocolType.FREQUENTLY_QUESTIONS).execute(questionCallback);
    }


}
