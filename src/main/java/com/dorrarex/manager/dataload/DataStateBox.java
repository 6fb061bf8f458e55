/*
 * FrameLayout that covers its content with a status block (spinner plus message) for the loading,
 * empty and error states, or hides the block to show the content. The block is inflated and added
 * in the constructor, and onFinishInflate takes the other child from XML as the content view.
 * setState keeps the loading state on screen for at least 800 ms before drawing the next one. Taps
 * on the empty or error block go to the OnStateClickListener.
 */
package com.dorrarex.manager.dataload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrarex.R;
import com.dorrarex.util.ToastUtils;

/**
 * 用于显示状态信息的ui类，以及在状态点击时运行回调，以进行加载操作
 */

public class DataStateBox extends FrameLayout {

    private OnStateClickListener listener;
    private ProgressBar progressBar;
    private TextView messageText;
    private View stateView;
    private View contentView;
    private View uiBlock;
    private String msgInitLoading = "加载中...";
    private String msgEmptyDataResult = "没有数据,点击刷新";
    private String msgLoadError = "请求失败,点击重试";
    private LoadState state = LoadState.HIDE;
    /**
     * True while a delayed redraw is posted. Further setState calls then only record the state,
     * and the runnable draws whichever came last.
     */
    private boolean stateChangePending = false;
    /**
     * 用于先显示加载框，在隐藏该DataStateBox等情况
     */
    private long lastStateChangeTime;
    /**
     * Reads the state field when it runs, not the state that was current when it was posted.
     */
    private final Runnable applyStateRunnable = new Runnable() {
        public void run() {
            updateViews();
            stateChangePending = false;
        }
    };

    public DataStateBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DataStateBox(Context context) {
        super(context);
        initViews();
    }

    /**
     * 初始化ui界面
     */
    private void initViews() {
        // Added during construction, before any XML children, so it sits at index 0 when
        // onFinishInflate runs.
        stateView = LayoutInflater.from(getContext()).inflate(R.layout.data_state, this, false);
        addView(stateView);

        uiBlock = findViewById(R.id.data_state_ui_block);
        uiBlock.setOnClickListener(clickListener);

        progressBar = (ProgressBar) findViewById(R.id.data_state_progress);
        messageText = (TextView) findViewById(R.id.data_state_text);

        setState(LoadState.HIDE);
        updateViews();
    }

    /**
     * 更新ui显示方法
     */
    private void updateViews() {
        if (state == null) {
            state = LoadState.HIDE;
        }
        switch (state) {
            case HIDE:
                ToastUtils.setVisibility(uiBlock, GONE);
                ToastUtils.setVisibility(contentView, VISIBLE);
                break;
            case EMPTY_DATA:
                ToastUtils.setVisibility(this.contentView, INVISIBLE);
                ToastUtils.setVisibility(this.uiBlock, VISIBLE);
                ToastUtils.setVisibility(this.progressBar, GONE);
                messageText.setText(msgEmptyDataResult);
                break;
            case LOAD_ERROR:
                ToastUtils.setVisibility(this.contentView, INVISIBLE);
                ToastUtils.setVisibility(this.uiBlock, VISIBLE);
                ToastUtils.setVisibility(this.progressBar, GONE);
                messageText.setText(msgLoadError);
                break;
            case INIT_LOADING:
                ToastUtils.setVisibility(this.contentView, INVISIBLE);
                ToastUtils.setVisibility(this.uiBlock, VISIBLE);
                ToastUtils.setVisibility(this.progressBar, VISIBLE);
                messageText.setText(msgInitLoading);
                break;
        }
    }

    public View getContentView() {
        return contentView;
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        // Needs the status view plus at least one XML child. Only the first two children are
        // checked, and with no XML child contentView stays null.
        if (count > 1) {
            for (int i = 0; i < 2; i++) {
                View v = getChildAt(i);
                if (v != this.stateView) {
                    this.contentView = v;
                    break;
                }
            }
        }
    }

    public void setDataSateBoxListener(OnStateClickListener listener) {
        this.listener = listener;
    }

    public void setMsgEmptyDataResult(String msgEmptyDataResult) {
        this.msgEmptyDataResult = msgEmptyDataResult;
    }

    public void setMsgInitLoading(String msgInitLoading) {
        this.msgInitLoading = msgInitLoading;
    }

    public void setMsgLoadError(String msgLoadError) {
        this.msgLoadError = msgLoadError;
    }

    /**
     * Example: INIT_LOADING is set at 0 ms, then HIDE at 300 ms gives an interval of 300, so the
     * redraw is posted for 500 ms later. An EMPTY_DATA call at 400 ms is only stored, and at 800
     * ms the box draws EMPTY_DATA. Null is ignored.
     */
    public void setState(LoadState state) {
        if (state != null) {
            long lastStateChangeTime = this.lastStateChangeTime;
            LoadState lastState = this.state;
            this.state = state;
            this.lastStateChangeTime = System.currentTimeMillis();
            if (!stateChangePending) {
                // Only leaving INIT_LOADING is delayed; from any other previous state the view is
                // redrawn at once.
                if (LoadState.INIT_LOADING == lastState) {
                    long interval = System.currentTimeMillis() - lastStateChangeTime;
                    if (interval < 800) {
                        removeCallbacks(applyStateRunnable);
                        stateChangePending = true;
                        postDelayed(applyStateRunnable, 800 - interval);
                        return;
                    }
                }

                applyStateRunnable.run();
            }
        }
    }

    public enum LoadState {
        INIT_LOADING,
        EMPTY_DATA,
        LOAD_ERROR,
        HIDE
    }

    /**
     * ui点击监听回调方法
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Taps during loading or while hidden do nothing.
            switch (state) {
                case EMPTY_DATA:
                case LOAD_ERROR:
                    if (listener != null) {
                        listener.onStateClick(state, DataStateBox.this);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 界面点击监听接口
     */
    public interface OnStateClickListener {
        void onStateClick(LoadState state, DataStateBox stateBox);
    }
}
