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
import com.dorrarex.util.LayoutUtils;

/**
 * Review progress screen with the bar full, steps 1 and 2 marked with progress3 and step 3 marked
 * as under review.
 */
public class ReviewProgressFragment extends BaseFragment implements View.OnClickListener {

    private ProgressBar progressBar;
    private String loanId;
    private RelativeLayout progressContainer;
    private ImageView progressImage1;
    private TextView progressText1;
    private ImageView progressImage2;
    private TextView progressText2;
    private ImageView  progressImage3;
    private TextView  progressText3;
    private Button submitButton;

    private void bindViews(View v) {
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        progressImage1 = (ImageView) v.findViewById(R.id.iv_progress1);
        progressText1 = (TextView) v.findViewById(R.id.tv_progress1);
        progressContainer = (RelativeLayout) v.findViewById(R.id.mrelativelayout);
        progressImage2 = (ImageView) v.findViewById(R.id.iv_progress2);
        progressText2 = (TextView) v.findViewById(R.id.tv_progress2);
        progressImage3 = (ImageView) v.findViewById(R.id.iv_progress3);
        progressText3 = (TextView) v.findViewById(R.id.tv_progress3);
        submitButton = (Button) v.findViewById(R.id.btn_start_certification);
        submitButton.setOnClickListener(this);
        // Needs the views above bound first, since it styles them straight away.
        updateProgress();
    }

    private void updateProgress() {
        LayoutUtils.adjustProgressBar(progressContainer, progressBar);
        progressBar.setProgress(100);
        // Step 1 gets the same drawable as step 2, but its text colour is left as the layout sets
        // it.
        progressImage1.setBackgroundResource(R.drawable.progress3);
        progressImage2.setBackgroundResource(R.drawable.progress3);
        progressText2.setTextColor(getResources().getColor(R.color.progress_text));
        progressImage3.setBackgroundResource(R.drawable.progress1);
        progressText3.setTextColor(getResources().getColor(R.color.progress_text));
        // Sets a fixed literal instead of a string resource, so this label does not follow the
        // app's string resources.
        progressText3.setText("正在审核");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_submit_check, container, false);
        // Arguments must hold "loanid". If getArguments() returns null, this throws.
        loanId = (String) getArguments().get("loanid");
        bindViews(v);
        return  v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }

    }
}
