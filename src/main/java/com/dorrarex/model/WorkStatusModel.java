/*
 * Defines the work-information form. The Form and FField annotations mark fields as form entries
 * numbered 1 to 6, each with a title resource and an optional widget type. FFieldOptions,
 * FFieldLength and FFieldInput add choices, length ranges and the input type. The class implements
 * IprovinceAndCity so a picker can deliver a province and city through onProvinceAndCityPicked. It
 * is Serializable with a fixed UID.
 */
package com.dorrarex.model;

import android.text.InputType;

import com.dorrarex.R;
import com.dorrarex.widget.form.FieldOptions;
import com.dorrarex.widget.form.annotion.FField;
import com.dorrarex.widget.form.annotion.FFieldInput;
import com.dorrarex.widget.form.annotion.FFieldLength;
import com.dorrarex.widget.form.annotion.FFieldOptions;
import com.dorrarex.widget.form.annotion.Form;

import java.io.Serializable;

@Form
public class WorkStatusModel implements IprovinceAndCity, Serializable{
    private static final long serialVersionUID = -8161384116556066929L;

    /**
     * A spinner whose choices are this fixed list of occupation strings, with "其他" (other) as the
     * last entry. The chosen text is stored in vocation as a plain String.
     */
    @FField(id = 1, type = FField.FieldType.SPINNER, titleId = R.string.form_user_profession)
    @FFieldOptions(stringValues = {"司机", "销售经理", "快递员", "服务员", "维修工", "厨师"
            , "理发师", "行政文员", "家庭主妇", "采购员", "营业员", "客服专员"
            , "网店店长", "设计师", "教师", "医生", "会计", "律师", "工程师",
            "程序员", "其他"})
    private String vocation;

    /**
     * The length range is {2, 30} for the company name, while the company address below uses {2,
     * 50}.
     */
    @FField(id = 2, titleId = R.string.form_user_company_name)
    @FFieldLength(range = {2, 30})
    private String companyName;

    /**
     * Only provinceAndCity is a form field. province and city carry no annotation and are filled
     * through onProvinceAndCityPicked(String, String).
     */
    @FField(id = 3, type = FField.FieldType.PICKERVIEW, titleId = R.string.form_user_province)
    private String provinceAndCity;
    //省份
    private String province;
    //市
    private String city;

    @FField(id = 4, titleId = R.string.form_user_company_address)
    @FFieldLength(range = {2, 50})
    private String companyAdress;

    /**
     * Unlike the occupation spinner, its choices come from FieldOptions.EnumOptions rather than a
     * string list, and the field holds a LoanStatus.IncomeMonth value instead of a String.
     */
    @FField(id = 5, titleId = R.string.form_user_incoming, type = FField.FieldType.SPINNER)
    @FFieldOptions(FieldOptions.EnumOptions.class)
    private LoanStatus.IncomeMonth incomingField;

    /**
     * This is the only entry that sets notNull to false. nutNullDes supplies the hint text, the
     * input type is numeric, and the length range is {5, 18}.
     */
    @FField(id = 6, titleId = R.string.form_office_tel, notNull = false, nutNullDes = "区号+号码（选填)")
    @FFieldInput(type = InputType.TYPE_CLASS_NUMBER)
    @FFieldLength(range = {5, 18})
    private String companyPhone;

    public String getCity() {
        return city;
    }

    public String getCompanyAdress() {
        return companyAdress;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public LoanStatus.IncomeMonth getIncomingField() {
        return incomingField;
    }

    public String getProvince() {
        return province;
    }

    public String getProvinceAndCity() {
        return provinceAndCity;
    }

    /**
     * Sets province and city. It leaves provinceAndCity untouched, so
     * the two forms can disagree.
     */
    @Override
    public void onProvinceAndCityPicked(String province, String city) {
        this.province = province;
        this.city = city;
    }

    public String getVocation() {
        return vocation;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompanyAdress(String companyAdress) {
        this.companyAdress = companyAdress;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    public void setIncomingField(LoanStatus.IncomeMonth incomingField) {
        this.incomingField = incomingField;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setProvinceAndCity(String provinceAndCity) {
        this.provinceAndCity = provinceAndCity;
    }

    public void setVocation(String vocation) {
        this.vocation = vocation;
    }
}
