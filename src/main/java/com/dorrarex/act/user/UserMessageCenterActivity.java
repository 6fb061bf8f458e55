/*
 * Shows system and personal messages in two pull-to-refresh lists behind two tabs, each list with
 * its own DataStateBox and MessageLoader. onCreate builds both loaders and opens the system tab;
 * switching tabs shows one state box, hides the other and starts a load only when that list's
 * adapter is still empty. Each MessageLoader builds paged requests for its message type, parses
 * each JSON page, appends new messages to its list and tracks its own page index.
 */
package com.dorrarex.act.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrarex.R;
import com.dorrarex.act.base.BaseNavActivity;
import com.dorrarex.adapter.MessageAdapter;
import com.dorrarex.json.JsonUtils;
import com.dorrarex.json.MessageListResponse;
import com.dorrarex.manager.dataload.DataStateBox;
import com.dorrarex.manager.dataload.LazyDataLoader;
import com.dorrarex.manager.dataload.DataLoader;
import com.dorrarex.manager.dataload.DataLoader.DataSource;
import com.dorrarex.manager.dataload.DataLoader.RequestType;
import com.dorrarex.model.MessageQueryModel;
import com.dorrarex.api.Api;
import com.dorrarex.net.core.RequestBuilder;
import com.dorrarex.widget.NavItems;
import com.dorrarex.widget.NavigationBar;
import com.dorrarex.widget.NavigationBar.NavItem;

import java.util.List;

/**
 * 分别显示系统消息和个人消息
 */

public class UserMessageCenterActivity extends BaseNavActivity implements OnClickListener {

    private PullToRefreshListView systemListView;
    private PullToRefreshListView personalListView;

    private DataStateBox systemStateBox;
    private DataStateBox personalStateBox;

    private View systemTab;
    private View personalTab;

    private MessageLoader personalLoader;
    private MessageLoader systemLoader;

    /**
     * Page size given to both loaders' builders, so each request asks for 10 messages.
     */
    private int pageSize = 10;

    private void initViews() {
        personalListView = (PullToRefreshListView) findViewById(R.id.listview_pull_to_refresh);
        personalStateBox = (DataStateBox) findViewById(R.id.data_state_box);
        systemListView = (PullToRefreshListView) findViewById(R.id.listview_pull_to_refresh_system);
        systemStateBox = (DataStateBox) findViewById(R.id.data_state_box_system);

        systemTab = findViewById(R.id.tab_message_system);
        systemTab.setOnClickListener(this);
        personalTab = findViewById(R.id.tab_message_personal);
        personalTab.setOnClickListener(this);

        // Each loader is tied to its own list view and state box; nothing loads until showTab
        // asks.
        systemLoader = new MessageLoader(Api.MessageType.SYSTEMMESSAGE, systemListView, systemStateBox);
        personalLoader = new MessageLoader(Api.MessageType.PERSONALMESSSAGE, personalListView,
                personalStateBox);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, UserMessageCenterActivity.class);
        context.startActivity(intent);
    }

    // 切换系统消息/个人消息标签，列表为空时加载数据
    private void showTab(boolean sys) {
        if (sys) {
            systemStateBox.setVisibility(View.VISIBLE);
            personalStateBox.setVisibility(View.GONE);
            // Loading only when the adapter is empty means returning to a tab that already has
            // messages sends no new request.
            if (systemLoader.getLoader().getAdapter().getCount() <= 0) {
                systemLoader.getLoader().loadData(false);
            }
            systemTab.setSelected(true);
            personalTab.setSelected(false);
        } else {
            systemStateBox.setVisibility(View.GONE);
            personalStateBox.setVisibility(View.VISIBLE);
            if (personalLoader.getLoader().getAdapter().getCount() <= 0) {
                personalLoader.getLoader().loadData(false);
            }
            systemTab.setSelected(false);
            personalTab.setSelected(true);
        }
    }

    @Override
    protected void initNavBar(NavigationBar navBar) {
        navBar.setTitle(R.string.act_title_message_center);
        navBar.addFromLeft(NavItems.back);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tab_message_system:
            showTab(true);
            break;
        case R.id.tab_message_personal:
            showTab(false);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        initViews();
        showTab(true);
    }

    @Override
    public void onItemClick(View v, NavItem navItem, NavigationBar navBar) {
        if (navItem.getId() == NavItems.back.getId()) {
            finish();
        }
    }

    /**
     * Lazy loader for one message type; pageIndex holds the last page fetched, starting at 0.
     */
    private class MessageLoader extends LazyDataLoader<MessageQueryModel, ListView> {

        /**
         * Reset to 0 on refresh and advanced only when a load-more returns messages.
         */
        private int pageIndex = 0;
        PullToRefreshListView listView;
        private MessageAdapter adapter;
        private Api.MessageType messageType;
        DataStateBox stateBox;

        public MessageLoader(Api.MessageType messageType, PullToRefreshListView listView,
                DataStateBox stateBox) {
            this.stateBox = stateBox;
            this.listView = listView;
            this.messageType = messageType;
        }

        @Override
        public RequestBuilder buildRequest(Object ex, int pageSize, RequestType type) {
            // Refresh always asks for page 0; any other request asks for the page after pageIndex,
            // e.g. pageIndex 2 requests page 3 with the given page size.
            if (RequestType.request_refresh == type) {
                return Api.messageRequest(messageType, pageSize, 0);
            } else {
                return Api.messageRequest(messageType, pageSize, pageIndex + 1);
            }
        }

        @Override
        protected DataLoader<MessageQueryModel, ListView> createLoader(List<MessageQueryModel> list,
                DataSource<MessageQueryModel> dataSource) {
            // The adapter is created once, over the first list given, and reused on later calls.
            if (adapter == null) {
                adapter = new MessageAdapter(list);
            }
            listView.getRefreshableView().setAdapter(adapter);
            // The builder gets the same adapter the list view shows.
            DataLoader.Builder<MessageQueryModel, ListView> builder = new DataLoader.Builder<MessageQueryModel, ListView>(
                    adapter, list);
            builder.setDataSource(dataSource).setRefreshView(listView).setPageSize(pageSize)
                    .setStateBox(stateBox);
            return builder.build();
        }

        @Override
        public Object fetchPage(List<MessageQueryModel> list, String json,
                RequestType type) {
            // Always returns null; when parsing fails or the response is unsuccessful the list and
            // pageIndex are left untouched.
            MessageListResponse response = JsonUtils.fromJson(json, MessageListResponse.class);
            if (response != null && response.isSuccess()) {
                List<MessageQueryModel> messages = response.getMessageList();

                if (RequestType.request_refresh == type) {
                    pageIndex = 0;
                } else if (RequestType.request_loadmore == type) {
                    // An empty load-more keeps pageIndex, so with pageIndex 1 an empty page 2
                    // leaves the next load-more asking for page 2 again.
                    if (messages != null && !messages.isEmpty()) {
                        pageIndex++;
                    }
                }
                if (messages != null && !messages.isEmpty()) {
                    // Messages are appended, never replacing earlier entries, and the adapter is
                    // notified only when something was added.
                    list.addAll(messages);
                    adapter.notifyDataSetChanged();
                }
            }
            return null;
        }
    }
}
