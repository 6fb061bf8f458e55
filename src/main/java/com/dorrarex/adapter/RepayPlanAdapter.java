/*
 * Renders a loan's repayment plan rows, each showing the date, the amount with the yuan suffix and
 * a status label whose colors and trailing arrow depend on the row's status code. A holder is
 * created per position; its onCreate inflates the row and, while arrowDrawable is still null,
 * loads the arrow drawable and margin into adapter fields shared by all holders. onDataChanged
 * then binds the text, applies the status styling and registers clicks on the amount and status
 * views with ids 1 and 2.
 */
package com.dorrarex.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrarex.R;
import com.dorrarex.model.RepayDetailModel;

import java.util.List;

import xyz.codedream.lib.adapter.HolderAdapter;
import xyz.codedream.lib.adapter.holder.BaseViewHolder;

/**
 * desc：还款计划
 */
public class RepayPlanAdapter extends HolderAdapter<RepayDetailModel> {

    /**
     * Shared by all holders and loaded once in the first onCreate, so later rows reuse the same
     * drawable and margin.
     */
    private Drawable arrowDrawable;
    private int arrowMargin;

    public RepayPlanAdapter(List<RepayDetailModel> dataList) {
        setData(dataList, false);
    }

    public class RepayPlanViewHolder extends BaseViewHolder {
        public TextView repayDateView;
        public TextView repayMoneyView;
        public TextView repayStatusView;

        /**
         * Status 0 shows the repaid label, 1 the overdue label in red, and 2 either the
         * current-period label (when isRepay is 1) or the not-yet-due label. Any other code
         * changes nothing, so a recycled view keeps the text and colors of its previous binding.
         */
        private void updateStatus(RepayDetailModel data, ViewGroup parent) {
            Resources res = parent.getResources();
            switch (data.getStatus()) {
                case 0:
                    repayStatusView.setText(R.string.have_repayment);
                    repayMoneyView.setTextColor(res.getColor(R.color.repayment_plan_repayment));
                    repayStatusView.setTextColor(res.getColor(R.color.repayment_plan_repayment));
                    setArrowVisible(false);
                    break;

                case 1:
                    repayMoneyView.setTextColor(res.getColor(R.color.item_loan_manager_red));
                    repayStatusView.setText(R.string.overdue);
                    repayStatusView.setTextColor(res.getColor(R.color.item_loan_manager_red));
                    setArrowVisible(true);
                    repayStatusView.setEnabled(true);
                    break;

                case 2:
                    if (1 == data.getIsRepay()) {
                        repayStatusView.setText(R.string.currentperiod);
                        repayMoneyView.setTextColor(res.getColor(R.color.status_bar));
                        repayStatusView.setTextColor(res.getColor(R.color.status_bar));
                        repayStatusView.setEnabled(true);
                        setArrowVisible(true);
                    } else {
                        repayStatusView.setText(R.string.prematurity);
                        repayMoneyView.setTextColor(res.getColor(R.color.radiobutton_blue_unchecked));
                        repayStatusView.setTextColor(res.getColor(R.color.radiobutton_blue_unchecked));
                        setArrowVisible(false);
                    }
                    break;
            }
        }

        /**
         * Keeps the text's right edge in place whether or not the arrow shows, because the right
         * padding shrinks by the drawable width plus the compound padding. For example, a 48px
         * margin, a 24px arrow and 8px padding give 16px of right padding with the arrow, and the
         * full 48px without it.
         */
        private void setArrowVisible(boolean visible) {
            int spacing = arrowMargin - (visible ?
                    arrowDrawable.getIntrinsicWidth() + repayStatusView.getCompoundDrawablePadding()
                    : 0);
            repayStatusView.setPadding(repayStatusView.getPaddingLeft(), repayStatusView.getPaddingTop(),
                    spacing, repayStatusView.getPaddingBottom());
            repayStatusView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    visible ? arrowDrawable : null, null);
        }

        /**
         * The inherited parent view group supplies Resources for the status colors; bindClick tags
         * the amount view with 1 and the status view with 2 so click handling can tell them apart.
         */
        protected void bindData(int position, RepayDetailModel dataModel) {
            repayDateView.setText(dataModel.getRepayDate());
            repayMoneyView.setText(dataModel.getRepayMoney() + ("元"));
            updateStatus(dataModel, parent);
            bindClick(repayMoneyView, position, 1);
            bindClick(repayStatusView, position, 2);
        }

        @Override
        protected void onCreate(Context context, ViewGroup viewGroup) {
            setContentView(R.layout.item_listview_plan);
            // Only the first holder loads these resources; every later holder skips the lookup.
            if (arrowDrawable == null) {
                arrowDrawable = viewGroup.getResources().getDrawable(R.drawable.ic_edittext_end_arrow);

                arrowMargin = viewGroup.getResources().getDimensionPixelSize(R.dimen.repay_plan_list_honrizontal_margin);
            }
            repayDateView = (TextView) rootView.findViewById(R.id.tv_repyment_time);
            repayMoneyView = (TextView) rootView.findViewById(R.id.tv_repayment_money);
            repayStatusView = (TextView) rootView.findViewById(R.id.tv_repayment_status);
        }

        @Override
        protected void onDataChanged(int position, Object data) {
            bindData(position, (RepayDetailModel) data);
        }
    }

    @Override
    public BaseViewHolder<?> createViewHolder(int position) {
        return new RepayPlanViewHolder();
    }

}
