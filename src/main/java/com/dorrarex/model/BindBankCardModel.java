/*
 * Form for binding a bank card: a bank picked from a spinner, a card number and a reserve phone
 * number. It also carries two values that are not form fields and are only set through their
 * setters.
 */
package com.dorrarex.model;

import android.text.InputType;

import com.dorrarex.R;
import com.dorrarex.model.LoanStatus.BankType;
import com.dorrarex.widget.form.FieldOptions;
import com.dorrarex.widget.form.annotion.FField;
import com.dorrarex.widget.form.annotion.FFieldInput;
import com.dorrarex.widget.form.annotion.FFieldLength;
import com.dorrarex.widget.form.annotion.FFieldOptions;
import com.dorrarex.widget.form.annotion.Form;

@Form
public class BindBankCardModel {
	
	/**
	 * Defaults to BANK_TYPE1, so the spinner starts with a selection and the getter never returns
	 * null unless the setter sets it.
	 */
	@FField(titleId=R.string.bank_card_of_deposit, id =1, type = FField.FieldType.SPINNER,hintStyle=true)
	@FFieldOptions(FieldOptions.EnumOptions.class)
	private BankType bankTypeFiled = BankType.BANK_TYPE1;
	/**
	 * Number keyboard; the declared range allows 12 to 25 characters.
	 */
	@FField(titleId=R.string.bank_card_number, id =2)
	@FFieldInput(type = InputType.TYPE_CLASS_NUMBER)
	@FFieldLength(range = { 12, 25 })
	private String bankCard;
	/**
	 * No FFieldLength is declared, so this field has no length range.
	 */
	@FField(titleId=R.string.bank_card_of_phone, id = 3)
	@FFieldInput(type = InputType.TYPE_CLASS_PHONE)
	private String reservePhoneNumber;
	//借款人基本信息ID
	private String loadID;
	/**
	 * Like loadID, it has no FField annotation, so it is not part of the form.
	 */
	private String bankCardWithholdURL;

	
	public String getBankCard() {
		return bankCard;
	}
	public String getBankCardWithholdURL() {
		return bankCardWithholdURL;
	}
	public BankType getBankTypeFiled() {
		return bankTypeFiled;
	}
	
	public String getLoadID() {
		return loadID;
	}
	
	public String getReservePhoneNumber() {
		return reservePhoneNumber;
	}
	
	public void setBankCard(String bankCard) {
		this.bankCard = bankCard;
	}
	public void setBankCardWithholdURL(String bankCardWithholdURL) {
		this.bankCardWithholdURL = bankCardWithholdURL;
	}
	public void setBankTypeFiled(BankType bankTypeFiled) {
		this.bankTypeFiled = bankTypeFiled;
	}
	public void setLoadID(String loadID) {
		this.loadID = loadID;
	}
	public void setReservePhoneNumber(String reservePhoneNumber) {
		this.reservePhoneNumber = reservePhoneNumber;
	}

	
	
}
