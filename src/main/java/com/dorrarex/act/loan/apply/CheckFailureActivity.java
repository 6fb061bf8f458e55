/*
 * Shows the approval-failure screen. The info text has its first three characters given a size
 * span, and the notice highlights the refusal day count passed in the "refuseDayNo" extra. Both
 * the button and the nav back item only finish the activity.
 */
package com.dorrarex.act.loan.apply;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrarex.R;
import com.dorrarex.act.base.BaseNavActivity;
import com.dorrarex.util.LayoutUtils;
import com.dorrarex.widget.NavItems;
import com.dorrarex.widget.NavigationBar;

/**
 * 审批失败
 */
public class CheckFailureActivity extends BaseNavActivity implements View.OnClickListener {

    private Button backButton;
    private TextView failureInfoText;
    private TextView kindlyWarmText;

    private String loanId;
    private String refuseDay;

    private void initViews() {

        failureInfoText = (TextView) findViewById(R.id.tv_failure_info);
        kindlyWarmText = (TextView) findViewById(R.id.tv_kindly_warm);
        backButton = (Button) findViewById(R.id.btn_check_failure_back);

        // The span covers indices 0 to 3 at size 20, so the resource string must be at least three
        // characters long.
        SpannableString failureInfo = LayoutUtils.sizeSpan(getString(R.string.check_failure_info), 0, 3, 20);
        failureInfoText.setText(failureInfo);

        // The color span runs from 8 to 9 + refuseDay.length(); for example, "30" gives 8 to 11.
        // It lines up with the day only if the placeholder sits at that fixed offset in the
        // resource. refuseDay must be non-null here, because length() is called on it.
        SpannableString kindlyWarm =  LayoutUtils.colorSpan(String.format(getString(R.string.check_failure_kindly_warm), refuseDay), 8, 9 + refuseDay.length(), getResources().getColor(R.color.gorden_yellow));
        kindlyWarmText.setText(kindlyWarm);

        backButton.setOnClickListener(this);
    }

    @Override
    protected void initNavBar(NavigationBar bar) {
        bar.setTitle(R.string.act_title_check_failure);
        bar.addFromLeft(NavItems.back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_check_failure_back:
            finish();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_failure);
        loanId = getIntent().getStringExtra("loanid");
        // Read before initViews, which formats this value into the notice.
        refuseDay = getIntent().getStringExtra("refuseDayNo");

        initViews();
    }

    @Override
    public void onItemClick(View v, NavigationBar.NavItem item, NavigationBar bar) {
        if (item.getId() == NavItems.back.getId()) {
            finish();
        }
    }

}
