/*
 * Builds a dialog with an optional title, a message or custom content view, a positive button and
 * an image-based negative button. The Builder setters only store values. create() hands the
 * builder to the private constructor, which sets the window style and animation and then lets
 * setupDialog copy the values into the inflated layout. Both buttons share one click listener that
 * forwards to the stored DialogInterface listeners by view id. Neither button dismisses the dialog
 * by itself, so a listener must do that if needed.
 */
package com.dorrarex.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrarex.R;

/**
 * 标题 + 内容 + 两个按钮
 * negative 必须指定，并且监听会有效果，否则隐藏
 */
public class CommonAlertDialog extends Dialog {

    /**
     * Copied from the builder in setupDialog and read on each click; a null listener makes that
     * click do nothing.
     */
    DialogInterface.OnClickListener negativeBtnListener;
    DialogInterface.OnClickListener positiveBtnListener;

    private CommonAlertDialog(Context context, Builder builder) {
        super(context, R.style.Dialog);
        this.getWindow().setWindowAnimations(R.style.pickerview_dialogAnim);
        setupDialog(builder);
    }

    private void setupDialog(Builder builder) {
        this.setContentView(R.layout.dialog_normal_layout);
        getWindow().getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
        // An empty or null title hides the title, its divider and the negative button together,
        // whatever negative listener was given.
        if (TextUtils.isEmpty(builder.title)) {
            findViewById(R.id.dialog_title).setVisibility(View.GONE);
            findViewById(R.id.dialog_title_divider).setVisibility(View.GONE);
            findViewById(R.id.dialog_negative_btn).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.dialog_title)).setText(builder.title);
            // Zero, the builder's default, keeps the layout's title colour.
            if (builder.textColor != 0){
                ((TextView) findViewById(R.id.dialog_title)).setTextColor(builder.textColor);
            }
            ((FrameLayout) findViewById(R.id.custorm_dialog_titlelayout)).setBackgroundDrawable(builder.res);
        }

        // A message takes precedence: if both a message and a content view are set, the content
        // view is not used.
        if (builder.message != null) {
            ((TextView) findViewById(R.id.dialog_message)).setText(builder.message);
        } else if (builder.contentView != null) {
            ViewGroup contentContainer = (ViewGroup) findViewById(R.id.dialog_content);
            // Clears whatever the layout put in the container so the custom view fills it alone at
            // full size.
            contentContainer.removeAllViews();
            contentContainer.addView(builder.contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        positiveBtnListener = builder.positiveBtnListener;
        negativeBtnListener = builder.negativeBtnListener;

        Button btnPositive = (Button) findViewById(R.id.dialog_positive_btn);
        // A null style keeps the layout's own button background.
        if (builder.positiveStyle != null)
            btnPositive.setBackgroundDrawable(builder.positiveStyle);

        btnPositive.setText(builder.positiveBtnText);
        // With status false the positive button is disabled, marked selected and relabelled with
        // btn_title, which replaces positiveBtnText.
        if (!builder.status) {
            btnPositive.setEnabled(builder.status);
            btnPositive.setSelected(true);
            btnPositive.setText(builder.btn_title);
        }
        ImageView btnNegative = (ImageView) findViewById(R.id.dialog_negative_btn);
        // Hiding here also covers the case where a title was given but no negative listener was
        // set.
        if (negativeBtnListener == null)
            btnNegative.setVisibility(View.GONE);

        btnPositive.setOnClickListener(onClickListener);
        btnNegative.setOnClickListener(onClickListener);
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Routes by view id, passing BUTTON_POSITIVE or BUTTON_NEGATIVE as the which argument.
            switch (v.getId()) {
                case R.id.dialog_positive_btn:
                    if (positiveBtnListener != null)
                        positiveBtnListener.onClick(CommonAlertDialog.this, DialogInterface.BUTTON_POSITIVE);
                    break;

                case R.id.dialog_negative_btn:
                    if (negativeBtnListener != null)
                        negativeBtnListener.onClick(CommonAlertDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    break;
            }
        }
    };


    public static class Builder {
        Context context;
        String title;
        String message, positiveBtnText, negativeBtnText;
        Drawable positiveStyle;
        DialogInterface.OnClickListener positiveBtnListener, negativeBtnListener;
        View contentView;
        /**
         * Defaults to true, which leaves the positive button enabled with its normal text.
         */
        boolean status = true;
        Drawable res;
        String btn_title;
        int textColor;

        public Builder(Context ctx) {
            this.context = ctx;
        }

        /**
         * Each call builds a new dialog from the builder's current values.
         */
        public CommonAlertDialog create() {
            return new CommonAlertDialog(this.context, this);
        }

        public Builder setBackgroundTitle(Drawable res) {
            this.res = res;
            return this;
        }
        
        /**
         * Pair with setBtnText: false disables the positive button and shows the text set there.
         */
        public Builder setBtnStatus(boolean status) {
            this.status = status;
            return this;
        }

        public Builder setBtnText(int resText) {
            this.btn_title = (String) this.context.getText(resText);
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setMessage(int messageRes) {
            this.message = (String) this.context.getText(messageRes);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            this.negativeBtnText = (String) this.context.getText(textRes);
            this.negativeBtnListener = listener;
            return this;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            this.negativeBtnListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeBtnText, DialogInterface.OnClickListener listener) {
            this.negativeBtnListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            this.positiveBtnText = (String) this.context.getText(textRes);
            this.positiveBtnListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveBtnText, DialogInterface.OnClickListener listener) {
            this.positiveBtnText = positiveBtnText;
            this.positiveBtnListener = listener;
            return this;
        }

        public Builder setPositiveStyle(Drawable background) {
            this.positiveStyle = background;
            return this;
        }

        public Builder setTitle(int titleRes) {
            this.title = (String) this.context.getText(titleRes);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
        
        /**
         * Zero is treated as unset and leaves the title colour unchanged.
         */
        public Builder setTitleTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }
    }
}
