package com.dorrarex.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrarex.R;
import com.dorrarex.act.base.BaseActivity;
import com.dorrarex.api.Api;
import com.dorrarex.api.ApiTask;
import com.dorrarex.net.core.ApiCallback;
import com.dorrarex.net.core.RequestBuilder;
import com.dorrarex.json.BankInfoResponse;
import com.dorrarex.json.JsonUtils;
import com.dorrarex.json.ServiceProtocolQueryResult;
import com.dorrarex.json.StatusResult;
import com.dorrarex.model.LoanStatus;
import com.dorrarex.widget.CommonAlertDialog;
import com.dorrarex.widget.form.window.DialogSpinnerSelect;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the repayment flow for one loan: query the repay status, then the bound card, then
 * confirm repayment. The card may also be rebound from the confirm dialog. All dialogs are built
 * on the given activity.
 */
public class BankCardManager implements View.OnClickListener {
    private BaseActivity activity;
    private CommonAlertDialog repaymentDialog, bindDialog;
    private DialogSpinnerSelect bankSpinner;
    private TextView bankNameView;
    private EditText bankNumberInput;
    private String amount, loanId;
    private int repayStatus;
    private EditText phoneInput;

    public BankCardManager(BaseActivity activity, String amount, String loanId) {
        this.amount = amount;
        this.activity = activity;
        this.loanId = loanId;
    }

    /**
     * Builds and shows the confirm-repayment dialog for the card ending in cardTail. The field
     * repayStatus must already hold the latest status, because the button state below reads it.
     */
    private void showRepaymentDialog(final String cardTail) {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.dialog_confirm_repayment));
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_confirm_repayment, null);
        builder.setContentView(view);
        TextView moneyText = (TextView) view.findViewById(R.id.dialog_repayment_money);
        TextView bankNumberText = (TextView) view.findViewById(R.id.dialog_repayment_bank_numb);

        TextView infoText = (TextView) view.findViewById(R.id.tv_dialog_confirm_repay_info);
        moneyText.setText(amount + "元");
        bankNumberText.setText("尾号" + cardTail);
        // The clickable range 12 to 16 is fixed character offsets into this string resource. It
        // must be kept in step with the resource text. A string shorter than 16 characters makes
        // setSpan throw.
        SpannableString string = new SpannableString(activity.getResources().getString(R.string.dialog_confirm_repay_info));
        string.setSpan(new ClickableLinkSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the confirm dialog before opening the rebind dialog, so only one of them
                // is on screen.
                if (repaymentDialog.isShowing()) {
                    repaymentDialog.dismiss();
                }
                showBindCardDialog();
            }
        }, activity), 12, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        infoText.setText(string);
        infoText.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps the link from flashing a background colour when it is
        // tapped.
        infoText.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
        builder.setPositiveButton(R.string.dialog_confirm_repayment, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The tail is passed on only if a listener was set with setCardNumberListener.
                // Otherwise confirming just closes the dialog.
                if (listener != null) {
                    listener.onCardNumberSelected(cardTail);
                }
            }
        });
        // With status 4 the confirm button is disabled and relabelled with R.string.repaymenting,
        // so the dialog can still be shown but not confirmed.
        if (repayStatus == 4) {
            builder.setBtnStatus(false);
            builder.setBtnText(R.string.repaymenting);
        }

        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        repaymentDialog = builder.create();
        repaymentDialog.show();
    }

    /**
     * Each call inflates a new view and repoints bankNameView, bankNumberInput and phoneInput at
     * it. submitBindCard and the bank spinner always act on the most recently shown rebind dialog.
     */
    private void showBindCardDialog() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.dialog_replce_bind_card));
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_replace_bank_card, null);
        builder.setContentView(view);

        bankNameView = (TextView) view.findViewById(R.id.ed_replace_bank_name);
        bankNumberInput = (EditText) view.findViewById(R.id.ed_replace_bank_numb);
        phoneInput = (EditText) view.findViewById(R.id.ed_replace_bank_card_of_phone);

        bankNameView.setOnClickListener(this);
        // Preselects the first bank, so the bank-name check in submitBindCard passes unless the
        // text is cleared.
        bankNameView.setText(LoanStatus.BankType.BANK_TYPE1.getName());
        builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This does not dismiss the dialog here. It is dismissed only when the bind
                // request returns status 0, so a failed bind leaves the entered values in place.
                submitBindCard();
            }
        });
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        bindDialog = builder.create();
        bindDialog.show();
    }

    private void showRepayingDialog() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.dialog_operating_repayment));
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_payments_being_layout, null);
        builder.setContentView(view);
        builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * The spinner is created once and reused. Its list is filled from the bank types on first use
     * only.
     */
    private void showBankSpinner() {
        if (bankSpinner == null) {
            bankSpinner = new DialogSpinnerSelect(activity);
            bankSpinner.setSelectListener(new DialogSpinnerSelect.SelectListener() {
                @Override
                public void onSelected(int position) {
                    String bank = (String) bankSpinner.getDataByPosition(position);
                    if (bank != null) {
                        // Writes to whichever bankNameView is current when the selection is made,
                        // not the one present when the spinner was created.
                        bankNameView.setText(bank);
                    }
                }
            });
            bankSpinner.setData(getBankNames());
        }
        bankSpinner.show();
    }

    private CardNumberListener listener;
    private ApiCallback<BankInfoResponse> repaymentCallback = new ApiCallback<BankInfoResponse>() {


        @Override
        protected void onRequestFinish(BankInfoResponse result, Object tag) {
            activity.getLoadingDialog().dismissDialog();
        }

        @Override
        public void onResult(BankInfoResponse result, Object tag) {
            if (result == null || !result.isSuccess()) {
                toastInvalideResult(activity);
                return;
            }

            String cardNumber = result.getCardNumber();
            if (cardNumber != null) {
                // Keeps the last four characters, so the number must be at least four long. For
                // example "6222020012341234" gives "1234".
                String tail = cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
                showRepaymentDialog(tail);
            }
        }

        @Override
        public void onFailure(IOException e, Object tag) {
            toastInvalideResult(activity);
        }
    };
    private ApiCallback<StatusResult> queryCallback = new ApiCallback<StatusResult>() {


        @Override
        protected void onRequestFinish(StatusResult result, Object tag) {
            // The loading indicator is left up only for the chained card query, which hides it.
            if (result == null || !result.isSuccess() || result.getStatus() == 4) {
                activity.getLoadingDialog().dismissDialog();
            }
        }

        @Override
        public void onResult(StatusResult result, Object tag) {
            if (result == null || !result.isSuccess()) {
                toastInvalideResult(activity);
                return;
            }
            // Stored before either dialog is built, because showRepaymentDialog reads it to set
            // the button state.
            repayStatus = result.getStatus();
            if (repayStatus == 4) {
                showRepayingDialog();
            } else {
                // Chains the card query only when the status is not 4. The loading indicator is
                // left up, and repaymentCallback hides it.
                Api.bankCardQueryRequest().execute(repaymentCallback);
            }
        }

        @Override
        public void onFailure(IOException e, Object tag) {
            toastInvalideResult(activity);
        }
    };

    /**
     * Entry point: shows loading and starts the status query for loanId. The rest of the flow runs
     * in the callbacks.
     */
    public void queryRepayStatus() {
        activity.getLoadingDialog().showProgress();
        Api.repayStatusQueryRequest(loanId).execute(queryCallback);
    }

    public void setCardNumberListener(CardNumberListener listener) {
        this.listener = listener;
    }

    public void showTipDialog(String message) {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(activity);
        builder.setTitle("提示");
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_payments_being_layout, null);
        TextView textView = (TextView) view.findViewById(R.id.text_dialog);
        textView.setText(message);
        builder.setContentView(view);
        builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Bank names in the declaration order of LoanStatus.BankType. The spinner position maps to
     * this order.
     */
    public List<Object> getBankNames() {
        LoanStatus.BankType[] types = LoanStatus.BankType.values();
        List<Object> banks = new ArrayList<Object>();
        for (LoanStatus.BankType type : types) {
            banks.add(type.getName());
        }
        return banks;
    }


    /**
     * Link span whose click runs the given listener. updateDrawState sets only the colour and does
     * not call super, so no underline is drawn.
     */
    public class ClickableLinkSpan extends ClickableSpan {
        private final View.OnClickListener clickListener;
        private Context context;

        public ClickableLinkSpan(View.OnClickListener listener, Context context) {
            this.clickListener = listener;
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
            clickListener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.gorden_yellow));
        }
    }

    /**
     * Each field is trimmed, and the first empty one is reported by toast with no request sent.
     * Loading is shown only once all three are filled.
     */
    private void submitBindCard() {
        String bankName = bankNameView.getText().toString().trim();
        String bankNumber = bankNumberInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(bankName)) {
            activity.showToast(activity.getResources().getString(R.string.dialog_bandcard_warm));
            return;
        }
        if (TextUtils.isEmpty(bankNumber)) {
            activity.showToast(activity.getResources().getString(R.string.dialog_bandcard_numb_warm));
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            activity.showToast(activity.getResources().getString(R.string.dialog_bandcard_phone_warm));
            return;
        }
        activity.getLoadingDialog().showProgress();
        new ApiTask(Api.ProtocolType.BUCKLEPROTOCOL, new ApiTask.RequestCallback() {
            @Override
            public RequestBuilder buildRequest(ServiceProtocolQueryResult result) {
                // Built from the protocol query result, so the bind request carries its link URL.
                return Api.bindBankCardRequest(loanId, Api.BankCardBindType.AMENDBIND, bankName, bankNumber, phone, result.getLinkUrl());
            }

            @Override
            public void onResultReady(boolean isSuccess, String json) {
                activity.getLoadingDialog().dismissDialog();
                if (isSuccess) {
                    StatusResult result = JsonUtils.fromJson(json, StatusResult.class);
                    if (result == null || !result.isSuccess()) {
                        // Falls back to R.string.dialog_change_band_failed when there is no parsed result or
                        // it has no message.
                        activity.showToast(result == null || result.getMsg() == null ? activity.getResources().getString(R.string.dialog_change_band_failed) : result.getMsg());
                        return;
                    }
                    // Only status 0 closes the rebind dialog. Any other status keeps it open with
                    // a failure toast.
                    if (result.getStatus() == 0) {
                        bindDialog.dismiss();
                    } else {
                        activity.showToast(activity.getResources().getString(R.string.dialog_change_band_failed));
                    }

                } else {
                    activity.showToast(activity.getResources().getString(R.string.dialog_change_band_failed));
                }

            }
        }).execute();
    }

    @Override
    public void onClick(View v) {
        showBankSpinner();
    }



    public interface CardNumberListener {
        public void onCardNumberSelected(String numberTail);
    }
}
