/*
 * Wraps an Android Dialog built from a fixed layout with a title, a replaceable content area and
 * ok and cancel buttons, shown at full width and centered horizontally. Callers fill it with
 * setTitle and setContentView, toggle parts with the show methods, and then call show. Button
 * clicks go to an optional DialogListener, whose boolean result decides whether the dialog stays
 * open. Every change to button visibility re-runs onButtonVisiableChanged to keep the dividers in
 * step with the buttons.
 */
package com.dorrarex.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorrarex.R;

public class CustomDialog {
	private Context mContext;
	private Dialog mDialog;
	
	private TextView titleTv;
	private ViewGroup contentBox;
	
	private View cancelButton;
	private View okButton;
	
	private View btnsDivider;
	private View titleBlockDivider;
	private View btnBlockDivider;
	
	public CustomDialog(Context context){
		this.mContext = context;
		mDialog = new Dialog(mContext, R.style.custom_dialog);
		mDialog.setContentView(R.layout.dialog_custorm);
		
		// Widens the window to the screen width; the changed params are applied back through
		// setAttributes.
		WindowManager.LayoutParams mWindowParams = mDialog.getWindow().getAttributes();
		mWindowParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		mDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
		mDialog.getWindow().setAttributes(mWindowParams);
		
		titleTv = (TextView) mDialog.findViewById(R.id.custorm_dialog_title);
		contentBox = (ViewGroup) mDialog.findViewById(R.id.custorm_dialog_content);
		
		btnsDivider = mDialog.findViewById(R.id.custorm_dialog_btn_divider);
		titleBlockDivider = mDialog.findViewById(R.id.custorm_dialog_title_divider);
		btnBlockDivider = mDialog.findViewById(R.id.custorm_dialog_btn_block_divider);
		
		okButton = mDialog.findViewById(R.id.custorm_dialog_btn_ok);
		okButton.setOnClickListener(onClickListener);
		cancelButton = mDialog.findViewById(R.id.custorm_dialog_btn_cancel);
		cancelButton.setOnClickListener(onClickListener);
	}
	
	/**
	 * The divider between the two buttons shows only when both are visible, and the divider above
	 * the button row shows when at least one is, so hiding both leaves no empty row.
	 */
	private void onButtonVisiableChanged(){
		if(cancelButton.getVisibility() == View.VISIBLE &&
				okButton.getVisibility() == View.VISIBLE){
			btnsDivider.setVisibility(View.VISIBLE);
			btnBlockDivider.setVisibility(View.VISIBLE);
		}else{
			btnsDivider.setVisibility(View.GONE);
		}
		
		if(cancelButton.getVisibility() == View.VISIBLE ||
				okButton.getVisibility() == View.VISIBLE){
			btnBlockDivider.setVisibility(View.VISIBLE);
		}else{
			btnBlockDivider.setVisibility(View.GONE);
		}
	}
	
	public void dismiss() {
		mDialog.dismiss();
	}

	public View findViewById(int id) {
		return mDialog.findViewById(id);
	}

	public Context getContext() {
		return mContext;
	}

	public boolean isShowing() {
		return mDialog.isShowing();
	}
	
	public void setCanceledOnTouchOutside(boolean cancel) {
		mDialog.setCanceledOnTouchOutside(cancel);
	}

	public void setContentView(int resId) {
		// Inflated with no parent, so the root's layout params from the XML are not applied when
		// it is added to the content box.
		View layoutView = LayoutInflater.from(mContext).inflate(resId, null);
		setContentView(layoutView);
	}
	
	public void setContentView(View contentView) {
		// Replaces, rather than adds to, whatever content was set before.
		contentBox.removeAllViews();
		contentBox.addView(contentView);
	}
	
	
	private DialogListener dialogListener;
	
	public void setDialogListener(DialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.custorm_dialog_btn_cancel:
				//取消
				if(dialogListener == null ||!dialogListener.onDialogCancle(CustomDialog.this)){
					dismiss();
				}
				break;
			case R.id.custorm_dialog_btn_ok:
				//确定
				if(dialogListener == null ||!dialogListener.onDialogCommit(CustomDialog.this)){
					dismiss();
				}
				break;
			}
			
		}
	};
	
	public void setTitle(int titleId){
		// Resolves the string resource with the context given at construction.
		setTitle(mContext.getString(titleId));
	}
	
	public void setTitle(String title){
		titleTv.setText(title);
	}
	
	public void show() {
		mDialog.show();
	}

	public void showCancelButton(boolean visible) {
		if(visible){
			cancelButton.setVisibility(View.VISIBLE);
		}else{
			cancelButton.setVisibility(View.GONE);
		}
		onButtonVisiableChanged();
	}
	
	public void showOkButton(boolean visible) {
		if(visible){
			okButton.setVisibility(View.VISIBLE);
		}else{
			okButton.setVisibility(View.GONE);
		}
		onButtonVisiableChanged();
	}
	
	/**
	 * The divider under the title is shown and hidden together with the title.
	 */
	public void showTitle(boolean visible) {
		if(visible){
			titleTv.setVisibility(View.VISIBLE);
			titleBlockDivider.setVisibility(View.VISIBLE);
		}else{
			titleTv.setVisibility(View.GONE);
			titleBlockDivider.setVisibility(View.GONE);
		}
		
	}
	
	public static interface DialogListener {
		/**
		 * 点击了确定
		 * @param dialog
		 * @return 是否拦截事件, false会dismiss;
		 */
		public boolean onDialogCommit(CustomDialog dialog);
		
		/**
		 * 点击了取消
		 * @param dialog
		 * @return 是否拦截事件, false会dismiss; 
		 */
		public boolean onDialogCancle(CustomDialog dialog);
	}
	
}
