/*
 * Shows the identity-check step of the loan application. onCreateView reads the "loanid" argument,
 * and initViews sets the progress bar and its second-stage icon and text. Clicking the start
 * button opens the ID card upload screen for that loan id.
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
import com.dorrarex.act.loan.apply.UploadIDCardActivity;
import com.dorrarex.util.LayoutUtils;

/**
 * 功能：身份认证页面
 */
public class AuthenticationFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Read from the "loanid" argument. It is null when FragmentFactory had no loan id to put in
     * the bundle. It is passed as is to UploadIDCardActivity.start.
     */
    private String loanId;
    private ProgressBar progressBar;
    private RelativeLayout progressLayout;
    private ImageView progressImage2;
    private TextView progressText2;
    private Button submitButton;

    private void initViews(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressLayout = (RelativeLayout) view.findViewById(R.id.mrelativelayout);
        submitButton = (Button) view.findViewById(R.id.btn_start_certification);
        LayoutUtils.adjustProgressBar(progressLayout, progressBar);
        // 开始认证
        submitButton.setOnClickListener(this);
        // 进度条和进度文字视图
        progressImage2 = (ImageView) view.findViewById(R.id.iv_progress2);
        progressText2 = (TextView) view.findViewById(R.id.tv_progress2);
        // 设置点亮进度条2
        progressBar.setProgress(33);
        // 设置点亮进度条2文字图标
        progressImage2.setBackgroundResource(R.drawable.progress1);
        progressText2.setTextColor(getResources().getColor(R.color.progress_text));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start_certification:
                // 开始进行信息认证
                UploadIDCardActivity.start(getContext(), loanId);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_authentication, container, false);
        // Arguments must be set before the view is created, as FragmentFactory does. The value
        // must be a String or absent; an absent key leaves loanId null.
        loanId = (String) getArguments().get("loanid");
        // Runs after loanId is read, so the click handler wired here sees the argument value.
        initViews(rootView);
        return rootView;
    }


}
