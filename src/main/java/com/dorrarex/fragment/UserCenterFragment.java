/*
 * Builds the user centre screen and sends taps on its four entries to onClick, which opens the
 * settings, WeChat service or message screens directly. The records entry instead shows the
 * loading dialog and starts a repayment record query. The shared recordCallback then opens the
 * records screen with the result or shows the invalid-result toast, and hides the dialog when the
 * request finishes.
 */
package com.dorrarex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrarex.R;
import com.dorrarex.act.WeChatServiceActivity;
import com.dorrarex.act.base.BaseFragment;
import com.dorrarex.act.loan.LoadRecordingActivity;
import com.dorrarex.act.user.SettingCenterActivity;
import com.dorrarex.act.user.UserMessageCenterActivity;
import com.dorrarex.api.Api;
import com.dorrarex.json.RepayRecordQueryResult;
import com.dorrarex.net.core.ApiCallback;

import java.io.IOException;

/*我的*/
public class UserCenterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * One callback instance serves every records query, so repeated taps reuse it; it reads
     * getActivity each time it fires.
     */
    private final ApiCallback<RepayRecordQueryResult> recordCallback = new ApiCallback<RepayRecordQueryResult>() {
        @Override
        public void onResult(RepayRecordQueryResult result, Object extra) {
            // A null result and a non-success code are treated alike.
            if (result != null && result.isSuccess()) {
                LoadRecordingActivity.start(getActivity(), result);
            } else {
                toastInvalideResult(getActivity());
            }
        }

        @Override
        public void onFailure(IOException e, Object extra) {
            toastInvalideResult(getActivity());
        }

        @Override
        protected void onRequestFinish(RepayRecordQueryResult result, Object extra) {
            // Hides the dialog that onClick shows before executing the request.
            getLoadingDialog().dismissDialog();
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_center, container, false);
        view.findViewById(R.id.user_center_settings).setOnClickListener(this);
        view.findViewById(R.id.user_center_records).setOnClickListener(this);
        view.findViewById(R.id.user_center_wechat).setOnClickListener(this);
        view.findViewById(R.id.user_center_messages).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Views with any other id are ignored.
        switch (v.getId()) {
            case R.id.user_center_settings:
                SettingCenterActivity.start(getActivity());
                break;
            case R.id.user_center_records:
                // The dialog goes up before the request starts, so it is already showing when any
                // callback runs.
                getLoadingDialog().showProgress();
                Api.repayRecordQueryRequest().execute(recordCallback);
                break;
            case R.id.user_center_wechat:
                startActivity(new Intent(getActivity(), WeChatServiceActivity.class));
                break;
            case R.id.user_center_messages:
                UserMessageCenterActivity.start(getActivity());
                break;
        }
    }
}
