/*
 * Lists the user's loan applications with their apply time and a status label; statuses 1 and 2
 * also show a bar with contract and repayment-plan buttons. The buttons carry their row position
 * as a tag and share this adapter as their click listener. onClick resolves the record, then
 * either opens the contract viewer or shows a progress dialog and requests the repayment details.
 * The shared callback closes the dialog and, on success, opens the repayment plan screen for the
 * record chosen in onClick.
 */
package com.dorrarex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrarex.R;
import com.dorrarex.act.base.BaseActivity;
import com.dorrarex.act.loan.repay.RepaymentPlanActivity;
import com.dorrarex.act.user.ViewerContractActivity;
import com.dorrarex.api.Api;
import com.dorrarex.net.core.ApiCallback;
import com.dorrarex.json.RepayDetailResult;
import com.dorrarex.model.RepayRecordQueryModel;

import java.io.IOException;
import java.util.List;

/**
 * @类说明 还款记录列表
 */
public class RepayRecordAdapter extends BaseListAdapter<RepayRecordQueryModel> implements View.OnClickListener {

    private BaseActivity activity;
    /**
     * Set by onClick and read later by the asynchronous callback; a second click before the
     * response arrives overwrites it, so the plan opens for the last row clicked.
     */
    private RepayRecordQueryModel selectedRecord;

    public RepayRecordAdapter(List<RepayRecordQueryModel> mData, BaseActivity activity) {
        this.activity = activity;
        setData(mData, false);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        RecordViewHolder holder;
        // A null convertView means a new row, so the holder is built once per inflated row and
        // stored in the tag; later bindings then skip findViewById.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_recording, null);
            holder = new RecordViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (RecordViewHolder) view.getTag();
        }

        RepayRecordQueryModel data = getData(position);
        holder.loanTimeView.setText(data.getApplyTime());
        // Status 0 shows the applying label, 1 repaying, 2 complete, 3 refused and 4 cancelled;
        // only 1 and 2 show the button bar. Any other value leaves the recycled row's previous
        // label in place.
        int statue = data.getStatus();
        if (statue == 0) {
            holder.loanStatusView.setText(parent.getResources().getString(R.string.appying));
            holder.recordLayout.setVisibility(View.GONE);
        } else if (statue == 1) {
            holder.loanStatusView.setText(parent.getResources().getString(R.string.repayment));
            holder.loanStatusView.setTextColor(parent.getResources().getColor(R.color.text_dark_gray));
            holder.recordLayout.setVisibility(View.VISIBLE);
            // onClick uses this position tag to find the record, so it must be refreshed on every
            // bind as recycled views move to new rows.
            holder.contractButton.setTag(position);
            holder.repayPlanButton.setTag(position);
            holder.contractButton.setOnClickListener(this);  //合同
            holder.repayPlanButton.setOnClickListener(this); //还款计划
            holder.recordLayout.setBackgroundResource(R.color.progress_text);
        } else if (statue == 2) {
            holder.loanStatusView.setText(parent.getResources().getString(R.string.complete));
            holder.recordLayout.setVisibility(View.VISIBLE);
            holder.recordLayout.setBackgroundResource(R.color.radiobutton_blue_unchecked);
            holder.contractButton.setTag(position);
            holder.repayPlanButton.setTag(position);
            holder.contractButton.setOnClickListener(this);  //合同
            holder.repayPlanButton.setOnClickListener(this); //还款计划
        } else if (statue == 3) {
            holder.loanStatusView.setText(parent.getResources().getString(R.string.refuse));
            holder.recordLayout.setVisibility(View.GONE);
        } else if (statue == 4) {
            holder.loanStatusView.setText(parent.getResources().getString(R.string.cancle));
            holder.recordLayout.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Unboxes the position set in getView; both button ids carry it, so the record is resolved
        // before branching.
        selectedRecord = getData((Integer) v.getTag());
        switch (v.getId()) {
            case R.id.tv_show_contract:
                ViewerContractActivity.start(activity);
                break;

            case R.id.tv_show_repay_plan:
                activity.getLoadingDialog().showProgress();
                // Requests the general details for this loan id; the response is delivered to
                // callback below, which must close the dialog shown just above.
                Api.repayDetailRequest(selectedRecord.getLoadID(), Api.RepayDetailType.GENERALDETAILS.getValue()).execute(callback);
                break;

        }

    }

    public class RecordViewHolder {

        public TextView loanTimeView;
        public TextView loanStatusView;
        public TextView repayPlanButton;
        public TextView contractButton;
        public RelativeLayout recordLayout;

        public RecordViewHolder(View view) {
            loanTimeView = (TextView) view.findViewById(R.id.tv_loan_time);
            loanStatusView = (TextView) view.findViewById(R.id.tv_loan_status);
            repayPlanButton = (TextView) view.findViewById(R.id.tv_show_repay_plan);
            contractButton = (TextView) view.findViewById(R.id.tv_show_contract);
            recordLayout = (RelativeLayout) view.findViewById(R.id.rl_load_recording);
        }

    }

    private ApiCallback<RepayDetailResult> callback = new ApiCallback<RepayDetailResult>() {

        // Dismisses the progress dialog that onClick shows before sending the request.
        @Override
        protected void onRequestFinish(RepayDetailResult model, Object tag) {
            activity.getLoadingDialog().dismissDialog();
        }

        @Override
        public void onResult(RepayDetailResult result, Object tag) {
            // A null or unsuccessful result shows the generic invalid-result toast and does not
            // navigate.
            if (result == null || !result.isSuccess()) {
                toastInvalideResult(activity.getSelf());
                return;
            }

            // Takes the loan id and apply time from selectedRecord as it was set at click time,
            // and passes the literal "repay_recording" along with them.
            RepaymentPlanActivity.startWithApplyTime(activity, result, selectedRecord.getLoadID(), "repay_recording", selectedRecord.getApplyTime());

        }

        @Override
        public void onFailure(IOException e, Object tag) {
            toastInvalideResult(activity.getSelf());
        }
    };
}
