/*
 * Shows the review-failed page with a countdown. onCreateView reads "request_day" from the
 * arguments as text. initViews parses it to an int, adds it to the CountDownTimerView and starts
 * the timer.
 */
package com.dorrarex.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrarex.R;
import com.dorrarex.act.base.BaseFragment;
import com.dorrarex.widget.CountDownTimerView;

/**
 * 功能：审核失败的页面
 */
public class CheckFailureFragment extends BaseFragment {

    private CountDownTimerView countDownView;
    private String requestDay;

    private void initViews(View view) {

        countDownView = (CountDownTimerView) view.findViewById(R.id.time_view);
        // 设置倒计时天数
        int day = Integer.parseInt(requestDay);
        countDownView.addTime(day);
        countDownView.start();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_check_failure, container, false);
        // The argument must be stored as a String, or the cast throws ClassCastException.
        requestDay = (String) getArguments().get("request_day");
        initViews(rootView);
        return rootView;
    }

}
