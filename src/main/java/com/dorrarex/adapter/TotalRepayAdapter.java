/*
 * Lists every repayment installment with its date, its amount followed by the yuan character, and
 * a status. getView recycles row views through a holder stored in the view tag. It hands styling
 * to updateStatus, which picks the text, colors and overdue badge from the installment's status
 * code.
 */
package com.dorrarex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrarex.R;
import com.dorrarex.model.TotalRepayQueryModel;

import java.util.List;

/**
 * @类说明 全部还款列表
 */
public class TotalRepayAdapter extends BaseListAdapter<TotalRepayQueryModel> {

    public TotalRepayAdapter(List<TotalRepayQueryModel> mData) {
        setData(mData, false);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TotalRepayViewHolder holder;
        // A null convertView means a new row: inflate it, build the holder once and keep it in the
        // tag for reuse.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_repayment_all, null);
            holder = new TotalRepayViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (TotalRepayViewHolder) view.getTag();
        }
        TotalRepayQueryModel data = getData(position);
        holder.repayDateView.setText(data.getRepayDate());
        // Plain concatenation with no formatting, so a value of 100.5 shows as 100.5元.
        holder.repayMoneyView.setText(data.getRepayMoney() + "元");
        updateStatus(holder, data, parent);
        return view;
    }

    /**
     * Status 0 shows the repaid label with the badge hidden. Status 1 shows the overdue badge, a
     * red amount and the awaiting-repayment label. Status 2 shows awaiting repayment with no
     * badge. Other codes change nothing, so a recycled row keeps whatever its previous binding
     * set.
     */
    private void updateStatus(TotalRepayViewHolder holder, TotalRepayQueryModel data, ViewGroup parent) {
        switch (data.getStatus()) {
            case 0:
                holder.statusView.setText(R.string.have_repayment);
                holder.overdueView.setVisibility(View.GONE);
                holder.repayMoneyView.setTextColor(parent.getContext().getResources().getColor(R.color.radiobutton_blue_unchecked));
                holder.statusView.setTextColor(parent.getContext().getResources().getColor(R.color.repayment_plan_repayment));
                break;
            case 1:
                holder.overdueView.setVisibility(View.VISIBLE);
                holder.overdueView.setText("已逾期");
                holder.overdueView.setBackgroundDrawable(parent.getResources().getDrawable(R.drawable.bg_repayment_total_overdue));
                holder.repayMoneyView.setTextColor(parent.getContext().getResources().getColor(R.color.item_loan_manager_red));
                holder.statusView.setText(R.string.wait_repayent);
                holder.statusView.setTextColor(parent.getContext().getResources().getColor(R.color.progress_text));
                break;
            case 2:
                holder.overdueView.setVisibility(View.GONE);
                holder.statusView.setText(R.string.wait_repayent);
                holder.repayMoneyView.setTextColor(parent.getContext().getResources().getColor(R.color.radiobutton_blue_unchecked));
                holder.statusView.setTextColor(parent.getContext().getResources().getColor(R.color.progress_text));
                break;
        }
    }

    /**
     * Caches the four row views, which are looked up once per inflated row.
     */
    public class TotalRepayViewHolder {
        public TextView repayDateView;
        public TextView repayMoneyView;
        public TextView statusView;
        public TextView overdueView;

        public TotalRepayViewHolder(View view) {
            repayDateView = (TextView) view.findViewById(R.id.tv_repyment_time);
            repayMoneyView = (TextView) view.findViewById(R.id.tv_repayment_money);
            overdueView = (TextView) view.findViewById(R.id.tv_overdue);
            statusView = (TextView) view.findViewById(R.id.tv_repayment_status);
        }
    }
}
