/*
 * Loads a paged list into a caller-owned items list and adapter, driven by pull-to-refresh
 * gestures and by taps on a DataStateBox. A DataSource turns the current cursor and page size into
 * a request, then parses each response into rows and returns the next cursor. Requests go to
 * HttpEngine tagged with a RequestType. The shared requestListener replaces the rows on refresh or
 * appends them on load-more, notifies the adapter and picks the box state. Instances come only
 * from Builder, which must be given a refresh view and a state box before build.
 */
package com.dorrarex.manager.dataload;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dorrarex.net.core.HttpEngine;
import com.dorrarex.net.core.LifecycleCallback;
import com.dorrarex.net.core.RequestBuilder;
import com.dorrarex.util.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新数据加载管理类
 */

public class DataLoader<T, RefreshView extends View> implements DataStateBox.OnStateClickListener {

    private PullToRefreshBase<RefreshView> refreshView;
    private DataStateBox stateBox;
    private DataSource<T> dataSource;
    private BaseAdapter adapter;
    private Context context;
    /**
     * Opaque position returned by fetchPage and handed back to buildRequest. It is null at first
     * and is not reset by a refresh, so a reload requests with the last cursor.
     */
    private Object cursor;
    /**
     * The same list given to the Builder. The loader clears and appends to it, then calls
     * notifyDataSetChanged.
     */
    private List<T> items;
    private int pageSize;
    private DataStateBox.LoadState state;
    private RefreshState refreshState;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean skipRefreshComplete = false;
    /**
     * Pulling down reloads while keeping the current rows until new ones arrive; pulling up asks
     * for the next page.
     */
    private PullToRefreshBase.OnRefreshListener2<RefreshView> refreshListener = new PullToRefreshBase.OnRefreshListener2<RefreshView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<RefreshView> refreshView) {
            setRefreshState(RefreshState.PULL_TO_REFRESH);
            reload();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<RefreshView> refreshView) {
            setRefreshState(RefreshState.RELEASE_TO_REFRESH);
            loadMore();
        }
    };

    /**
     * One listener serves every request. The RequestType tag set when enqueuing tells its
     * callbacks whether a refresh or a load-more has answered.
     */
    private final LifecycleCallback<String> requestListener = new LifecycleCallback() {
        // Reused page buffer, cleared at the start of each handleData before fetchPage fills it.
        final List<T> results = new ArrayList<T>();

        // The background step returns the raw text unchanged; parsing happens later in handleData.
        public String passThrough(String responseString, Object tag) {
            return responseString;
        }

        @Override
        public void afterResult(Object t, Object tag) {
            finishLoad((String) t, tag);
        }

        // Example: with 20 rows shown, a refresh page of 10 leaves 10 rows and a load-more page of
        // 10 leaves 30. Either way the box is hidden.
        public void handleData(String responseString, Object tag) {
            RequestType requestType = (RequestType) tag;
            boolean error = false;
            results.clear();
            try {
                // cursor is replaced only when fetchPage returns normally. A null return is stored
                // and becomes the next request's cursor.
                cursor = dataSource.fetchPage(results, responseString, requestType);
            } catch (LoadException e) {
                e.printStackTrace();
                error = true;
            } catch (Exception e) {
                error = true;
            }

            switch (requestType) {
                case request_refresh:
                    if (!error) {
                        // A failed refresh keeps the old rows instead of clearing them.
                        items.clear();
                    }
                    break;
                case request_loadmore:
                    break;
            }
            // Rows fetchPage added before it threw are dropped; the cursor still points at this page.
            if (!error && results != null && results.size() > 0) {
                items.addAll(results);
            }
            adapter.notifyDataSetChanged();
            // The state is decided by the adapter's total count, not by the size of this page. With
            // no rows, a page that could not be read shows the retry state, not the empty one.
            if (adapter.getCount() > 0) {
                setState(DataStateBox.LoadState.HIDE);
            } else {
                setState(error ? DataStateBox.LoadState.LOAD_ERROR : DataStateBox.LoadState.EMPTY_DATA);
            }
        }

        @Override
        public void beforeResult(Object t, Object tag) {
            onStartLoad((String) t, tag);
        }

        // Both request types end the same way. loadingMore drops, so loadData and loadMore accept
        // requests again, and the pull indicator is stopped.
        public void finishLoad(String responseString, Object tag) {
            DataLoader.this.loadingMore = false;
            RequestType requestType = (RequestType) tag;
            switch (requestType) {
                case request_refresh:
                    finishRefresh();
                    break;
                case request_loadmore:
                    finishRefresh();
                    break;
                default:
                    break;
            }
        }

        //开始加载
        public void onStartLoad(String requestString, Object tag) {

        }

        @Override
        public void onFailure(IOException e, Object tag) {
            // Shows the error box no matter how many rows are on screen; tapping it reloads.
            ToastUtils.showNetworkError(context);
            setState(DataStateBox.LoadState.LOAD_ERROR);
            stateBox.setMsgLoadError("请求失败,点击重试");
        }

        @Override
        public Object onResponseInBackground(String response, Object tag) {
            return passThrough(response, tag);
        }

        @Override
        public void onResult(Object t, Object tag) {
            handleData((String) t, tag);
        }
    };

    /**
     * 更新数据集状态
     *
     * @param state 数据集状态
     */
    private void setState(DataStateBox.LoadState state) {
        this.state = state;
        stateBox.setState(this.state);
    }

    /**
     * 更改下拉刷新显示状态
     *
     * @param refreshState 下拉刷新状态
     */
    private void setRefreshState(RefreshState refreshState) {
        this.refreshState = refreshState;
        // refreshing mirrors the view's own indicator at the moment the gesture fires.
        refreshing = refreshView.isRefreshing();
    }

    private void finishRefresh() {
        refreshing = false;
        if (!skipRefreshComplete) {
            refreshView.onRefreshComplete();
        }
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onStateClick(DataStateBox.LoadState state, DataStateBox stateBox) {
        // The box only reports taps in the empty or error state, so both lead to a reload.
        reload();
    }

    /**
     * Registers itself with the refresh view and the state box, and takes its context from the
     * box, so neither may be null.
     */
    private DataLoader(PullToRefreshBase<RefreshView> refreshView, DataStateBox stateBox,
                       BaseAdapter adapter, List<T> items,
                       DataSource<T> dataSource, int pageSize) {
        this.refreshView = refreshView;
        this.refreshView.setOnRefreshListener(refreshListener);
        this.stateBox = stateBox;
        this.adapter = adapter;
        this.items = items;
        this.dataSource = dataSource;
        this.context = stateBox.getContext();
        this.pageSize = pageSize;
        stateBox.setDataSateBoxListener(this);
    }

    /**
     * Returns false while a load-more is pending. With checkCache false the list is emptied first,
     * so the loading box shows. With true and, say, 15 rows, the rows stay visible and no loading
     * box appears. loadingMore is not set here, so two refreshes can be in flight at once.
     */
    public boolean loadData(boolean checkCache) {
        if (loadingMore) {
            return false;
        }

        if (!checkCache) {
            items.clear();
            adapter.notifyDataSetChanged();
        }
        if (adapter.getCount() == 0) {
            setState(DataStateBox.LoadState.INIT_LOADING);
        }
        RequestBuilder request = dataSource.buildRequest(cursor, pageSize,
                RequestType.request_refresh);
        HttpEngine.getInstance().enqueueWithTag(request, RequestType.request_refresh,
                requestListener);
        return true;
    }

    /**
     * 执行数据刷新方法
     */
    public boolean refresh() {
        return reload();
    }

    /**
     * 执行数据加载方法
     */
    public boolean loadMore() {
        // Allows only one load-more at a time; finishLoad clears the flag.
        if (loadingMore) {
            return false;
        }
        loadingMore = true;

        RequestBuilder request = dataSource.buildRequest(cursor, pageSize, RequestType.request_loadmore);
        HttpEngine.getInstance().enqueueWithTag(request, RequestType.request_loadmore, requestListener);
        return true;
    }

    /**
     * 重新加载方法
     */
    public boolean reload() {
        // Keeps the current rows until the response replaces them.
        return loadData(true);
    }


    /**
     * fetchPage appends the page's rows to results and returns the cursor for the next request.
     * Throwing marks the page as unreadable.
     */
    public interface DataSource<T> {
        RequestBuilder buildRequest(Object cursor, int pageSize, RequestType type);

        Object fetchPage(List<T> results, String request, RequestType type);
    }

    enum RefreshState {
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH;
    }

    public enum RequestType {
        request_refresh,
        request_loadmore
    }

    public static class LoadException extends RuntimeException {

        private static final long serialVersionUID = 3306127002240330803L;
    }

    public static class Builder<T, RefreshView extends View> {
        private boolean bindAdapter;
        private PullToRefreshBase<RefreshView> refreshView;
        private DataStateBox stateBox;
        private BaseAdapter adapter;
        private DataSource<T> dataSource;
        private List<T> items;
        private int pageSize;

        public Builder(BaseAdapter adapter, List<T> items) {
            this.adapter = adapter;
            this.items = items;
        }

        public Builder<T, RefreshView> setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public Builder<T, RefreshView> setRefreshView(PullToRefreshBase<RefreshView> refreshView) {
            this.refreshView = refreshView;
            return this;
        }

        public Builder<T, RefreshView> setStateBox(DataStateBox stateBox) {
            this.stateBox = stateBox;
            return this;
        }

        public Builder<T, RefreshView> setDataSource(DataSource<T> dataSource) {
            this.dataSource = dataSource;
            return this;
        }

        /**
         * pageSize stays 0 unless setPageSize was called. refreshView and stateBox must be set,
         * because the constructor dereferences them.
         */
        public DataLoader<T, RefreshView> build() {
            if (bindAdapter) {
                // presume the pulltorefreshbase's ref view is AdapterView
                RefreshView ref = refreshView.getRefreshableView();
                if (ref instanceof AdapterView) {
                    ((AdapterView) ref).setAdapter(adapter);
                }
            }
            return new DataLoader<T, RefreshView>(refreshView, stateBox,
                    adapter, items, dataSource, pageSize);
        }
    }

}
