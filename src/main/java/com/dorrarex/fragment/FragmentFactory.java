/*
 * Picks the loan application page to show from the step code in an API response. The loan id, when
 * present, goes into the fragment arguments. The start page also gets the step code itself. A step
 * with no matching page gives null.
 */
package com.dorrarex.fragment;

import android.os.Bundle;

import com.dorrarex.act.base.BaseFragment;
import com.dorrarex.json.ApiResponse;

/**
 * 功能：申请流程Fragment切换碎片的工厂类
 */

public class FragmentFactory {

    /**
     * Maps the status to a page. apiResponse must be non-null. An unlisted status leaves
     * newFragment null, and null is returned.
     */
    public static BaseFragment createFragment(ApiResponse apiResponse) {
        BaseFragment newFragment = null;
        int stateCode = apiResponse.getStep();
        Bundle bundle = new Bundle();
        // "loanid" is added only when present, so the pages that read it get null otherwise.
        if (apiResponse.getLoanId() != null) bundle.putString("loanid", apiResponse.getLoanId());
        if (newFragment == null) {
            // Steps 0, 99, 7, 2, 3 and 12 all show LoanStartFragment, which also receives the code
            // under "key". For example, step 7 gives LoanStartFragment with key 7.
            if (stateCode == 0 || stateCode == 99 || stateCode == 7
                    || stateCode == 2 || stateCode == 3
                    || stateCode == 12) {
                newFragment = new LoanStartFragment();
                bundle.putInt("key", stateCode);
            } else if (stateCode == 31) {
                // 手机认证页面
                newFragment = new PhoneCertificationFragment();
            } else if (stateCode == 4) {
                // 个人信息认证
                newFragment = new PersonInfoFragment();
            } else if (stateCode == 5 || stateCode == 6) {
                // 审核进度
                newFragment = new ReviewProgressFragment();
            } else if (stateCode == 41 || stateCode == 71) {
                // 身份认证
                newFragment = new AuthenticationFragment();
            } else if (stateCode == 8) {
                // 提交审核
                newFragment = new SubmitReviewProgressFragment();
            } else if (stateCode == 9) {
                // 绑定银行卡
                newFragment = new BindBankFragment();
            } else if (stateCode == 10) {
                // 签订电子合同
                newFragment = new SignedLoanProgressFragment();
            } else if (stateCode == 101) {
                // 放款成功状态
                newFragment = new LoanSuccessFragment();
            }
            // 设置参数
            if (newFragment != null) newFragment.setArguments(bundle);
        }
        // Arguments are set only when a page was chosen. For example, step 11 matches no branch
        // and returns null, so callers must handle null.
        return newFragment;
    }
}
