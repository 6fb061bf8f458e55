/*
 * Form screen for two contact phone numbers. It receives an AddContactModel and an added flag
 * through intent extras, binds the model to the FormLayout and turns interception on or off from
 * the flag. Confirm validates the form and both numbers, then returns the model with RESULT_OK.
 * Back navigation also returns the model, with RESULT_OK and an extra "back" marker.
 */
package com.dorrarex.act.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dorrarex.R;
import com.dorrarex.act.base.BaseNavActivity;
import com.dorrarex.model.AddContactModel;
import com.dorrarex.util.ToastUtils;
import com.dorrarex.widget.NavItems;
import com.dorrarex.widget.NavigationBar;
import com.dorrarex.widget.form.FormFieldEditText;
import com.dorrarex.widget.form.FormLayout;
import com.dorrarex.widget.roundview.MyLinearLayout;

/**
 *  TA的信息
 */

public class UserAddContactActivity extends BaseNavActivity implements View.OnClickListener{

	/**
	 * From "extra_madded_flag". When false, the layout's interception is turned on and the form's
	 * right drawables are hidden; when true, interception is turned off.
	 */
	private boolean addedFlag;
	private MyLinearLayout interceptLayout;

	private AddContactModel contact;
	private FormLayout formLayout;
	private FormFieldEditText firstPhoneField,secondPhoneField;
	private Button confirmButton;

	/**
	 * A missing extra gives an empty model to bind. formLayout and interceptLayout must already be
	 * set, so initViews runs first.
	 */
	private void bindContact(){

		if (contact == null) {
			contact = new AddContactModel();
		}
		formLayout.parseAndBindField(contact);
		// Both phone fields are looked up by model id only after binding; onClick reads their
		// results.
		firstPhoneField = (FormFieldEditText)formLayout.getFormFieldById(AddContactModel.CONTACT_PHONENUMABER1);
		secondPhoneField = (FormFieldEditText)formLayout.getFormFieldById(AddContactModel.CONTACT_PHONENUMABER2);


		if (addedFlag) {
			interceptLayout.setIntercept(false);
		}else{
			interceptLayout.setIntercept(true);
			formLayout.hideRightDrawable();
		}
	}


	private void initViews(){
		formLayout = (FormLayout) findViewById(R.id.formlayout);
		confirmButton = (Button)findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(this);
		interceptLayout = (MyLinearLayout)findViewById(R.id.ll_add_contact);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact);

		// A missing extra leaves contact null until bindContact creates an empty model.
		contact = (AddContactModel) getIntent().getSerializableExtra("addconact");
		addedFlag = getIntent().getBooleanExtra("extra_madded_flag", false);

		initViews();
		bindContact();
	}

	@Override
	protected void initNavBar(NavigationBar bar) {
		bar.setTitle(R.string.act_title_user_add_contact);

		bar.addFromLeft(NavItems.back);
	}

	@Override
	public void onItemClick(
			View v, NavigationBar.NavItem navItem, NavigationBar bar) {

		// Back also reports RESULT_OK. The "back" extra lets the caller tell it apart from
		// confirm, and the contact is sent either way.
		if(navItem.getId() == NavItems.back.getId()) {
			Intent intent = new Intent();
			intent.putExtra("back", "back");
			intent.putExtra("addconact", contact);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()){
			case R.id.btn_confirm:

				// If form validation fails, nothing is shown from this method. An invalid phone in
				// either field shows "请填写有效的手机号码" and the screen stays open.
				if (formLayout.validateForm()){
					if (ToastUtils.isValidPhone(firstPhoneField.getResult())
							&& ToastUtils.isValidPhone(secondPhoneField.getResult())){

						Intent intent = new Intent();
						// The same contact object that was bound to the form goes into the result.
						intent.putExtra("addconact", contact);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						showToast("请填写有效的手机号码");
					}



				}
				break;
			default:
				break;
		}
	}

}
