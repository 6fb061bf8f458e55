/*
 * Personal-information form model. @Form marks the class, and each @FField gives a field id and a
 * title string resource; further annotations add length ranges, numeric input, or spinner options
 * drawn from LoanStatus enums. Text answers are Strings, spinner answers are the enum constants
 * themselves, and loanID carries no form annotation. Serializable lets a filled instance pass
 * through Java serialization.
 */
package com.dorrarex.model;

import android.text.InputType;

import com.dorrarex.R;
import com.dorrarex.model.LoanStatus.ChildrenNumber;
import com.dorrarex.model.LoanStatus.Education;
import com.dorrarex.model.LoanStatus.LiveTime;
import com.dorrarex.model.LoanStatus.Marital;
import com.dorrarex.widget.form.FieldOptions;
import com.dorrarex.widget.form.annotion.FField;
import com.dorrarex.widget.form.annotion.FField.FieldType;
import com.dorrarex.widget.form.annotion.FFieldInput;
import com.dorrarex.widget.form.annotion.FFieldLength;
import com.dorrarex.widget.form.annotion.FFieldOptions;
import com.dorrarex.widget.form.annotion.Form;

import java.io.Serializable;

@Form
public class PersonalInfoAuth implements Serializable {

	/**
	 * Fixed serialization id; changing it makes earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = 5168881294630748325L;

	/**
	 * Takes its id from FIELD_EMAIL; the {2, 50} length bounds are declared here for whatever
	 * reads FFieldLength.
	 */
	@FField(id = FIELD_EMAIL, titleId = R.string.form_user_email)
	@FFieldLength(range = {2, 50})
	private String Email;

	/**
	 * TYPE_CLASS_NUMBER is Android's numeric input class, paired with a 4 to 15 character length
	 * range.
	 */
	@FField(id = FIELD_INDEX_QQ, titleId = R.string.form_user_qq)
	@FFieldLength(range = {4, 15})
	@FFieldInput(type = InputType.TYPE_CLASS_NUMBER)
	private String QQ;

	/**
	 * PROPERTY fields, this one and addContactFieid, hold strings and carry no length or option
	 * annotations.
	 */
	@FField(id = FIELD_INDEX_WORKING_STATUS, titleId = R.string.form_user_working_status, type = FieldType.PROPERTY)
	private String workingStatusField;

	@FField(id = FIELD_INDEX_CONTACT , titleId = R.string.form_user_add_contacts, type = FieldType.PROPERTY)
	private String addContactFieid;

	/**
	 * SPINNER fields use FieldOptions.EnumOptions and are typed by LoanStatus enums, so the stored
	 * answer is a constant such as Education.UNDERGRADUATE. The literal ids 2 to 6 sit between
	 * FIELD_EMAIL (1) and FIELD_INDEX_QQ (7), so a new field must pick an id that no other field
	 * uses.
	 */
	@FField(id = 2, titleId = R.string.form_user_education, type = FieldType.SPINNER)
	@FFieldOptions(FieldOptions.EnumOptions.class)
	private Education education;

	@FField(id = 3, titleId = R.string.form_user_marital, type = FieldType.SPINNER)
	@FFieldOptions(FieldOptions.EnumOptions.class)
	private Marital marriage;

	@FField(id = 4, titleId = R.string.form_user_children_numb, type = FieldType.SPINNER)
	@FFieldOptions(FieldOptions.EnumOptions.class)
	private ChildrenNumber children;

	@FField(id = 5, titleId = R.string.form_user_address)
	@FFieldLength(range = {2, 50})
	private String liveAdress;

	@FField(id = 6, titleId = R.string.form_user_livetime, type = FieldType.SPINNER)
	@FFieldOptions(FieldOptions.EnumOptions.class)
	private LiveTime liveTime;

	/**
	 * Not annotated; in this class it is filled only through setLoanID.
	 */
	private String loanID;

	/**
	 * Declared static final int because annotation attributes must be compile-time constants; the
	 * annotated fields above use these as their ids.
	 */
	public static final int FIELD_EMAIL = 1;
	public static final int FIELD_USERCARD = 8;
	public static final int FIELD_INDEX_QQ = 7;
	public static final int FIELD_INDEX_WORKING_STATUS = 9;
	public static final int FIELD_INDEX_CONTACT = 10;

	public String getAddContactFieid() {
		return addContactFieid;
	}

	public ChildrenNumber getChildren() {
		return children;
	}

	public Education getEducation() {
		return education;
	}

	public String getEmail() {
		return Email;
	}


	public String getLiveAdress() {
		return liveAdress;
	}


	public LiveTime getLiveTime() {
		return liveTime;
	}

	public String getLoanID() {
		return loanID;
	}

	public Marital getMarriage() {
		return marriage;
	}

	public String getQQ() {
		return QQ;
	}

	public String getWorkingStatusField() {
		return workingStatusField;
	}

	public void setAddContactFieid(String addContactFieid) {
		this.addContactFieid = addContactFieid;
	}

	public void setChildren(ChildrenNumber children) {
		this.children = children;
	}

	public void setEducation(Education education) {
		this.education = education;
	}

	public void setEmail(String email) {
		Email = email;
	}


	public void setLiveAdress(String liveAdress) {
		this.liveAdress = liveAdress;
	}

	public void setLiveTime(LiveTime liveTime) {
		this.liveTime = liveTime;
	}

	public void setLoanID(String loanID) {
		this.loanID = loanID;
	}

	public void setMarriage(Marital marriage) {
		this.marriage = marriage;
	}

	public void setQQ(String QQ) {
		this.QQ = QQ;
	}

	public void setWorkingStatusField(String workingStatusField) {
		this.workingStatusField = workingStatusField;
	}
}
