/*
 * Shows the bind-bank-card step of the loan application. onCreateView reads "loanid" from the
 * arguments, and initViews looks up the progress and button views. initProgress then sets the bar
 * to 66 and restyles the stage two and three icons and texts. Clicking the start button opens
 * BindBankCardActivity with the loan id and a true flag.
 */
package com.dorrarex.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrarex.R;
import com.dorrarex.act.base.BaseFragment;
import com.dorrarex.act.loan.apply.BindBankCardActivity;
import com.dorrarex.util.LayoutUtils;

/**
 * 功能：绑定银行卡页面
 */
public class BindBankFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Read from the "loanid" argument in onCreateView. It is null when the bundle had no such key.
     */
    private String loanId;
    /**
     * 【整体】状态显示相关的变量（用于改变状态栏的）
     */
    private ProgressBar progressBar;
    private RelativeLayout progressLayout;
    private ImageView progressImage2; // 第二阶段
    private TextView progressText2;
    private ImageView progressImage3; // 第三阶段
    private TextView progressText3;

    private Button submitButton;

    /**
     * 初始化视图
     *
     * @param view
     */
    private void initViews(View view) {

        // 【整体】状态显示相关的视图（用于更新改变状态）
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressLayout = (RelativeLayout) view.findViewById(R.id.mrelativelayout);
        // 进度条和文字视图-进度2
        progressImage2 = (ImageView) view.findViewById(R.id.iv_progress2);
        progressText2 = (TextView) view.findViewById(R.id.tv_progress2);
        // 进度条和文字视图-进度3
        progressImage3 = (ImageView) view.findViewById(R.id.iv_progress3);
        progressText3 = (TextView) view.findViewById(R.id.tv_progress3);

        submitButton = (Button) view.findViewById(R.id.btn_start_certification);
        // 开始绑卡
        submitButton.setOnClickListener(this);

        // Must run after all progress views are looked up above, since initProgress uses each of
        // them.
        initProgress();
    }

    /**
     * 功能：初始化进度状态
     */
    private void initProgress() {
        LayoutUtils.adjustProgressBar(progressLayout, progressBar);
        // 点亮进度3
        progressBar.setProgress(66);
        // Stage two gets the progress3 icon and stage three the progress1 icon. Both texts get the
        // progress_text colour.
        progressImage2.setBackgroundResource(R.drawable.progress3);
        progressText2.setTextColor(getResources().getColor(R.color.progress_text));
        progressText3.setTextColor(getResources().getColor(R.color.progress_text));
        progressImage3.setBackgroundResource(R.drawable.progress1);

    }


    /**
     * 功能：绑卡点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_start_certification:
                // 转到绑定银行卡页面
                BindBankCardActivity.start(getContext(), loanId, true);
                break;
            default:
                break;
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bind_bank, container, false);
        // Needs arguments set beforehand, as FragmentFactory does. A missing key gives a null
        // loanId.
        loanId = (String) getArguments().get("loanid");
        initViews(rootView);
        return rootView;
    }



}
