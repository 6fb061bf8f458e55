/*
 * Step page that shows the progress bar at the second stage and a button that hands the loan id,
 * taken from the loanid argument, to StatusRouter to fetch user info and move on.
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
import com.dorrarex.act.StatusRouter;
import com.dorrarex.act.base.BaseFragment;
import com.dorrarex.act.loan.apply.ApplyLoanActivity;
import com.dorrarex.util.LayoutUtils;

public class PersonInfoFragment extends BaseFragment implements View.OnClickListener {

    private ProgressBar progressBar;

    private ImageView progressIcon2;

    private TextView progressText1, progressText2;

    private Button certificationButton;

    private RelativeLayout progressContainer;

    private ImageView progressIcon1;

    private String loanId;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person_info, container, false);
        // Needs a loanid argument that is a String or null; any other type makes the cast throw.
        loanId = (String) getArguments().get("loanid");
        bindViews(view);
        return view;
    }

    /*绑定View*/
    private void bindViews(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressIcon1 = (ImageView) view.findViewById(R.id.iv_progress1);
        progressText1 = (TextView) view.findViewById(R.id.tv_progress1);

        progressContainer = (RelativeLayout) view.findViewById(R.id.mrelativelayout);

        progressIcon2 = (ImageView) view.findViewById(R.id.iv_progress2);
        progressText2 = (TextView) view.findViewById(R.id.tv_progress2);

        certificationButton = (Button) view.findViewById(R.id.btn_start_certification);
        certificationButton.setOnClickListener(this);

        // Runs only after every view above is found, since updateProgress uses them.
        updateProgress();
    }

    /*更改进度*/
    private void updateProgress() {
        // The bar is adjusted to its container before its progress is set.
        LayoutUtils.adjustProgressBar(progressContainer, progressBar);

        // 50 is half only while the layout keeps ProgressBar's default maximum of 100.
        progressBar.setProgress(50);
        progressIcon1.setBackgroundResource(R.drawable.progress3);
        progressIcon2.setBackgroundResource(R.drawable.progress1);
        progressText2.setTextColor(getResources().getColor(R.color.progress_text));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start_certification:
                // The parent fragment's activity must be ApplyLoanActivity or the cast throws.
                // Each click builds a new StatusRouter.
                new StatusRouter(loanId, (ApplyLoanActivity) getParentFragment().getActivity()).fetchUserInfo();
                break;
        }
    }

}
