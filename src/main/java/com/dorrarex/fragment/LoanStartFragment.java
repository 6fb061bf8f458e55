/*
 * Start page with one button. The loan status comes from the key argument. If the user is not
 * logged in, a click asks for login and closes the host activity after a successful login.
 * Otherwise the click opens LoanActivity or UserBasicInfoActivity according to the status.
 */
package com.dorrarex.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dorrarex.R;
import com.dorrarex.act.base.BaseFragment;
import com.dorrarex.act.loan.apply.LoanActivity;
import com.dorrarex.act.user.UserBasicInfoActivity;
import com.dorrarex.common.AppSettings;
import com.dorrarex.manager.UserSessionManager;
import com.dorrarex.model.User;

/*借款最初开始页*/
public class LoanStartFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Copied from the key argument; only the values listed in startLoan lead anywhere.
     */
    private int loanStatus;
    private Button startLoanButton;
    private UserSessionManager loginManager;

    private void bindViews(View view) {
        startLoanButton = (Button) view.findViewById(R.id.btn_start_loan);
        startLoanButton.setOnClickListener(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // Arguments must be set before the view is created, or this throws. LoanReviseFragment
        // passes 0.
        loanStatus = getArguments().getInt("key");
        initManager();
        bindViews(view);
        return view;
    }

    /*借款部分管理*/
    private void initManager() {
        loginManager = UserSessionManager.getInstance(getContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start_loan:
                // The login check uses AppSettings, not loginManager.
                if (!AppSettings.getInstance(getContext()).isLogin()) {
                    loginManager.requestLogin(new UserSessionManager.OnLoginStateListener() {
                        @Override
                        public void onLoginState(int errorStatus, User user) {
                            // Only status 1 with the login confirmed closes the host activity; any
                            // other result leaves the page as it is.
                            if (errorStatus == 1) {
                                if (AppSettings.getInstance(getContext()).isLogin()) {
                                    getActivity().finish();

                                }
                            }
                        }

                    });
                    // Returning here means startLoan does not run until the user clicks again.
                    return;
                }
                startLoan();
        }
    }

    /*按借款状态进入对应页面*/
    private void startLoan() {
        // Statuses 0, 3, 7, 12 and 99 open LoanActivity, 2 opens basic info, and any other value
        // does nothing.
        switch (loanStatus) {
            case 0:
            case 3:
            case 7:
            case 12:
            case 99:
                LoanActivity.start(getContext());

                break;
            case 2:
                UserBasicInfoActivity.start(getContext());
                break;
        }
    }
}
