/*
 * Shows a work-status form bound to the WorkStatusModel passed in the intent, or to a new one if
 * none was passed, and hands that model back to the caller. In edit mode the form is left open for
 * input. Otherwise setIntercept(true) is applied and the right-hand drawables are hidden. Confirm
 * returns the model only after validateForm passes, while the nav back item returns it with a
 * "back" marker.
 */
package com.dorrarex.act.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dorrarex.R;
import com.dorrarex.act.base.BaseNavActivity;
import com.dorrarex.model.WorkStatusModel;
import com.dorrarex.widget.NavItems;
import com.dorrarex.widget.NavigationBar;
import com.dorrarex.widget.form.FormLayout;
import com.dorrarex.widget.roundview.MyLinearLayout;

public class UserWorkStatusActivity extends BaseNavActivity implements View.OnClickListener {

    private FormLayout formLayout;
    private Button confirmButton;
    private WorkStatusModel workStatus;
    private MyLinearLayout workStatusLayout;
    private boolean editMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_working_status);
        workStatus = (WorkStatusModel) getIntent().getSerializableExtra("workstatus");
        // The flag is false when the extra is absent, so the form opens in its non-editing setup
        // by default.
        editMode = getIntent().getBooleanExtra("extra_madded_flag", false);
        initViews();
    }

    private void initViews() {
        if (null == workStatus) {
            workStatus = new WorkStatusModel();
        }
        formLayout = (FormLayout) findViewById(R.id.formlayout);
        workStatusLayout = (MyLinearLayout) findViewById(R.id.ll_work_status);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

        formLayout.parseAndBindField(workStatus);
        if (editMode) {
            workStatusLayout.setIntercept(false);
        } else {
            workStatusLayout.setIntercept(true);
            formLayout.hideRightDrawable();
        }
        confirmButton.setOnClickListener(this);
    }


    @Override
    protected void initNavBar(NavigationBar bar) {
        bar.setTitle(R.string.act_title_user_working_status);
        bar.addFromLeft(NavItems.back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                if (formLayout.validateForm()) {
                    Intent workStatusdata = new Intent();
                    workStatusdata.putExtra("workstatus", workStatus);
                    // No "back" extra is sent here, and UserPersonInfoActivity reads its absence
                    // as the work row being filled.
                    setResult(RESULT_OK, workStatusdata);
                    finish();
                }


                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View v, NavigationBar.NavItem item, NavigationBar bar) {

        if (item.getId() == NavItems.back.getId()) {
            Intent workStatusdata = new Intent();
            workStatusdata.putExtra("back", "back");
            // Back still returns RESULT_OK with the model, so the caller stores the model but
            // shows the row as unfinished because "back" is present.
            workStatusdata.putExtra("workstatus", workStatus);
            setResult(RESULT_OK, workStatusdata);
            finish();

        }
    }

}
