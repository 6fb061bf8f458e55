/*
 * A form field that lets the user pick a province and city and shows the choice as text. Clicking
 * the text builds a two-level options picker from the province and city lists loaded in the
 * constructor. On confirm, it passes the province text and city string to the callback and writes
 * them joined into the text view. getResult returns that text, or the stored default when the text
 * is empty. setDefaultValue keeps the value and shows it once the view exists, and onCreateView
 * applies it again.
 */
package com.dorrarex.widget.form;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.dorrarex.R;
import com.dorrarex.util.AddressDataLoader;
import com.dorrarex.json.PickerItem;
import com.dorrarex.model.IprovinceAndCity;

import java.util.ArrayList;

/**
 * 省市选择控件。点击后弹出省、市两级选择器，选中结果回调给 {@link IprovinceAndCity} 并显示在文本上。
 */
public class FormFieldPickerView extends BaseViewFormField<Object> implements View.OnClickListener {

    private TextView mSpinnerTv;
    private Object mDefaultValue; // 默认值
    private ArrayList<PickerItem> province;
    private ArrayList<ArrayList<String>> city;
    private ArrayList<ArrayList<ArrayList<String>>> district;
    private IprovinceAndCity iprovinceAndCity;




    public FormFieldPickerView(Context context, IprovinceAndCity iprovinceAndCity,int id, String title) {
        super(id);
        setTitle(title);
        // The picker indexes the city list by province position, so city.get(i) must hold the
        // cities of province i, in the same order.
        province = AddressDataLoader.getInstance(context).getProvinces();
        city = AddressDataLoader.getInstance(context).getCities();
        district = AddressDataLoader.getInstance(context).getDistricts();
        this.iprovinceAndCity = iprovinceAndCity;
    }

    @Override
    public Object getResult() {
        // mSpinnerTv is assigned only in onCreateView, so this needs the view to exist. An empty
        // text falls back to mDefaultValue, which may be null.
        Object value = mSpinnerTv.getText().toString();
        if(value == null || value.toString().length() <= 0) return mDefaultValue;
        return value;
    }

    public TextView getmSpinnerTv() {
        return mSpinnerTv;
    }

    @Override
    public void onClick(View v) {

        // A new picker is built on every click, using the context of the owning form.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(getForm().getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置

                iprovinceAndCity.onProvinceAndCityPicked(province.get(options1).getPickerViewText(),city.get(options1).get(options2));

                // The two parts are joined with no separator: province "A" with city "B" is shown
                // as "AB".
                mSpinnerTv.setText(province.get(options1).getPickerViewText()
                        + city.get(options1).get(options2));
            }
        }).setTitleText("城市选择").setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK).setContentTextSize(20).setOutSideCancelable(true).build();

        // Only two levels are set, so the handler reads options1 and options2.
        pvOptions.setPicker(province, city);
        pvOptions.show();

    }

    @Override
    protected void onCreateView(Context context) {
        setContentView(R.layout.field_spinner);
        mSpinnerTv = (TextView)findViewById(R.id.filed_spinner_text);
        mSpinnerTv.setOnClickListener(this);
        // A default set before the view existed was only stored, so it is shown here.
        setDefaultValue(mDefaultValue); // 重新设置默认值
    }

    @Override
    public FormField<Object> resetResult() {
        // Returns the field unchanged; the displayed text and default stay as they are.
        return this;
    }

    @Override
    public void setDefaultValue(Object value) {
        mDefaultValue = value;
        // Before onCreateView the value is only stored; a null value clears the text.
        if(mSpinnerTv != null) {
            if(mDefaultValue == null)
                mSpinnerTv.setText(null);
            else
                mSpinnerTv.setText(mDefaultValue.toString());
        }
    }

    public void setmSpinnerTv(TextView mSpinnerTv) {
        this.mSpinnerTv = mSpinnerTv;
    }
}
