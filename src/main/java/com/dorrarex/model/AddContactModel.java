/*
 * Holds two emergency contacts for a form, each a relationship picked from a spinner and a phone
 * number. The form annotations give each field its title resource, field id, widget type, input
 * type and allowed length. The form code reads and writes the values through the getters and
 * setters. The class is Serializable, and the fixed serialVersionUID keeps its serialized form
 * stable.
 */
package com.dorrarex.model;

import android.text.InputType;

import com.dorrarex.R;
import com.dorrarex.model.LoanStatus.RelationShip1;
import com.dorrarex.model.LoanStatus.RelationShip2;
import com.dorrarex.widget.form.FieldOptions;
import com.dorrarex.widget.form.annotion.FField;
import com.dorrarex.widget.form.annotion.FFieldInput;
import com.dorrarex.widget.form.annotion.FFieldLength;
import com.dorrarex.widget.form.annotion.FFieldOptions;
import com.dorrarex.widget.form.annotion.Form;

import java.io.Serializable;

@Form
public class AddContactModel implements Serializable{

	/**
	 * The values 2 and 4 equal the FField ids of the two phone fields, so they can name those
	 * fields by id.
	 */
	public static final int CONTACT_PHONENUMABER1 =2;
	public static final int CONTACT_PHONENUMABER2 =4;
	private static final long serialVersionUID = -7802401529000356891L;
	
	/**
	 * Field id 1 is a spinner whose options come from the RelationShip1 enum constants.
	 */
	@FField(titleId=R.string.form_user_relationship, id =1, type = FField.FieldType.SPINNER)
	@FFieldOptions(FieldOptions.EnumOptions.class)
	private   LoanStatus.RelationShip1 relationShip1; //联系人关系_1枚举
	/**
	 * Phone keyboard; the declared length range lets from 1 to 11 characters through.
	 */
	@FField(titleId=R.string.form_user_relationship_number, id =2)
	@FFieldInput(type = InputType.TYPE_CLASS_PHONE)
	@FFieldLength(range = { 1, 11 })
	private   String    contactPhoneNumaber1;          //联系人手机号1
	/**
	 * Field id 3 is the same spinner setup as id 1, with RelationShip2 as its enum.
	 */
	@FField(titleId=R.string.form_user_relationship, id =3, type = FField.FieldType.SPINNER)
	@FFieldOptions(FieldOptions.EnumOptions.class)
	private   LoanStatus.RelationShip2 relationShip2; //联系人关系_2枚举
	@FField(titleId=R.string.form_user_relationship_number, id =4)
	@FFieldInput(type = InputType.TYPE_CLASS_PHONE)
	@FFieldLength(range = { 1, 11 })
	private   String    contactPhoneNumaber2;          //联系人手机号2
	
	
	
	
	
	
	public String getContactPhoneNumaber1() {
		return contactPhoneNumaber1;
	}
	public String getContactPhoneNumaber2() {
		return contactPhoneNumaber2;
	}
	public RelationShip1 getRelationShip1() {
		return relationShip1;
	}
	public RelationShip2 getRelationShip2() {
		return relationShip2;
	}
	public void setContactPhoneNumaber1(String contactPhoneNumaber1) {
		this.contactPhoneNumaber1 = contactPhoneNumaber1;
	}
	public void setContactPhoneNumaber2(String contactPhoneNumaber2) {
		this.contactPhoneNumaber2 = contactPhoneNumaber2;
	}
	public void setRelationShip1(RelationShip1 relationShip1) {
		this.relationShip1 = relationShip1;
	}
	public void setRelationShip2(RelationShip2 relationShip2) {
		this.relationShip2 = relationShip2;
	}

	

}
