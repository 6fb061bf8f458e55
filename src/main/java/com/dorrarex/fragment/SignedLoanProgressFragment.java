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
import com.dorrarex.act.loan.SignedAndLoanActivity;
import com.dorrarex.util.LayoutUtils;

/**
 * Progress screen for a signed loan. Its start button opens SignedAndLoanActivity for the loan id
 * passed in the arguments.
 */
public class SignedLoanProgressFragment extends BaseFragment implements View.OnClickListener {

    private ProgressBar progressBar;
    private String loanId;
    private RelativeLayout progressContainer;
    private ImageView progressImage2;
    private TextView progressText2;
    private ImageView  progressImage3;
    private TextView  progressText3;
    private ImageView  progressImage4;
    private TextView  progressText4;
    private Button startButton;

    private void bindViews(View v) {
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        progressContainer = (RelativeLayout) v.findViewById(R.id.mrelativelayout);
        progressImage2 = (ImageView) v.findViewById(R.id.iv_progress2);
        progressText2 = (TextView) v.findViewById(R.id.tv_progress2);
        progressImage3 = (ImageView) v.findViewById(R.id.iv_progress3);
        progressText3 = (TextView) v.findViewById(R.id.tv_progress3);
        progressImage4  = (ImageView) v.findViewById(R.id.iv_progress4);
        progressText4 = (TextView) v.findViewById(R.id.tv_progress4);
        startButton = (Button) v.findViewById(R.id.btn_start_certification);
        startButton.setOnClickListener(this);
        // Needs every view above to be bound first, since it styles them straight away.
        updateProgress();
    }

    private void updateProgress() {
        LayoutUtils.adjustProgressBar(progressContainer, progressBar);
        // The bar is shown full. Steps 2 and 3 use the progress3 drawable and step 4 uses
        // progress1.
        progressBar.setProgress(100);
        progressImage2.setBackgroundResource(R.drawable.progress3);
        progressText2.setTextColor(getResources().getColor(R.color.progress_text));
        progressImage3.setBackgroundResource(R.drawable.progress3);
        progressText3.setTextColor(getResources().getColor(R.color.progress_text));
        progressImage4.setBackgroundResource(R.drawable.progress1);
        progressText4.setTextColor(getResources().getColor(R.color.progress_text));

    }

    @Override
    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_signed_loan, container, false);
        // The fragment must be created with arguments that hold "loanid". If getArguments()
        // returns null, this throws.
        loanId = (String) getArguments().get("loanid");
        bindViews(v);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_start_certification:
                // Passes the loan id read in onCreateView and opens the signing and loan screen.
                SignedAndLoanActivity.start(getContext(),loanId);
                break;
        }

    }
}
