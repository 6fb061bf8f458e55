/*
 * Shows a personal-information form split into a top form bound to a PersonalInfoAuth and, in one
 * mode, a bottom form whose entries open the work-status and contact screens. onCreate reads the
 * loan id, the mode flag and an optional ApplicantInfoResult from the launching Intent, copies the
 * query result into personalInfo, workStatus and contactModel, then finds the views and binds the
 * forms; that order matters because binding reads the models. When extra_madded_flag is true,
 * confirm validates the top form and email and returns personalInfo as the result; when false, the
 * bottom entries are bound and confirm only closes the screen.
 */
package com.dorrarex.act.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrarex.R;
import com.dorrarex.act.base.BaseNavActivity;
import com.dorrarex.json.ApplicantInfoResult;
import com.dorrarex.json.BaseResponse;
import com.dorrarex.model.AddContactModel;
import com.dorrarex.model.PersonalInfoAuth;
import com.dorrarex.model.WorkStatusModel;
import com.dorrarex.net.core.ApiCallback;
import com.dorrarex.util.LayoutUtils;
import com.dorrarex.util.ToastUtils;
import com.dorrarex.widget.NavItems;
import com.dorrarex.widget.NavigationBar;
import com.dorrarex.widget.NavigationBar.NavItem;
import com.dorrarex.widget.form.FormField;
import com.dorrarex.widget.form.FormFieldEditText;
import com.dorrarex.widget.form.FormFieldProperty;
import com.dorrarex.widget.form.FormFieldProperty.PropertyClickListener;
import com.dorrarex.widget.form.FormLayout;
import com.dorrarex.widget.form.FormLayout.ParseFieldFilter;
import com.dorrarex.widget.roundview.MyLinearLayout;

import java.io.IOException;

public class UserBasicActivity extends BaseNavActivity implements OnClickListener {

    /**
     * formTop gets the fields allowed by fieldFilter; formBottom gets the property entries allowed
     * by propertyFilter and is bound only when isAdded is false.
     */
    private FormLayout formTop;
    private FormLayout formBottom;
    private ProgressBar progressBar;
    private ImageView progressIconTwo;

    /**
     * Written by fieldFilter.isSkip on each call, so it always holds the cut-off id of the current
     * mode; nothing else in this class reads it.
     */
    private int maxFieldId;
    /**
     * Looked up after the top form is bound; onClick reads it for the email check, so bindTopForm
     * must have run first.
     */
    private FormFieldEditText emailField;

    private PersonalInfoAuth personalInfo;

    private View progressState;

    private ImageView progressIconOne;

    private TextView progressText;
    private Button confirmButton;
    /**
     * Read from extra_madded_flag; it picks the top form's cut-off, whether the bottom form is
     * bound, what confirm does, and is passed on to both child screens.
     */
    private boolean isAdded;

    /**
     * Built fresh in submitResult, and in onItemClick for the back item, before being handed to
     * setResult.
     */
    private Intent resultIntent;
    private String loanId;

    /**
     * Both stay null unless a query result was passed; null makes the matching entry read 未填写 and
     * is passed as-is to the child screen.
     */
    private WorkStatusModel workStatus;
    private AddContactModel contactModel;
    private RelativeLayout rootLayout;
    private NavigationBar navigationBar;
    private MyLinearLayout formLayoutRoot;
    private FormFieldProperty workStatusProperty;
    private FormFieldProperty contactProperty;
    /**
     * Filter for the top form: a field is skipped when its id is above the cut-off, so in the
     * added mode any id greater than FIELD_USERCARD is left out, and otherwise any id greater than
     * FIELD_INDEX_QQ.
     */
    private final ParseFieldFilter fieldFilter = new ParseFieldFilter() {

        @Override
        public boolean isSkip(int fieldId) {
            // The cut-off is recomputed on each call, so it follows isAdded as it is at binding
            // time.
            if (isAdded) {
                maxFieldId = PersonalInfoAuth.FIELD_USERCARD;
            } else {
                maxFieldId = PersonalInfoAuth.FIELD_INDEX_QQ;
            }
            return fieldId > maxFieldId;
        }

        @Override
        public void onFieldCreated(int fieldId, FormField<?> formField) {
        }
    };

    /**
     * Filter for the bottom form: it keeps only ids above FIELD_USERCARD and wires each created
     * property entry to propertyClickListener.
     */
    private final ParseFieldFilter propertyFilter = new ParseFieldFilter() {

        @Override
        public boolean isSkip(int fieldId) {
            return fieldId <= PersonalInfoAuth.FIELD_USERCARD;
        }

        @Override
        public void onFieldCreated(int fieldId, FormField<?> formField) {
            // Only FormFieldProperty entries get the click listener; other field types created by
            // the bottom form are left unchanged.
            if (formField instanceof FormFieldProperty) {
                ((FormFieldProperty) formField).setOnPropertyClickListener(propertyClickListener);
            }
        }
    };
    /**
     * Optional prefill read from the personalinfoqueryresult extra; null when the caller passed
     * none.
     */
    private ApplicantInfoResult queryResult;

    // 进入个人信息填写页面
    public static void start(Context context, final String loanId, final boolean isAddedFlag,
            final ApplicantInfoResult result) {
        // The three extras use the keys onCreate reads back; FLAG_ACTIVITY_NEW_TASK lets a
        // non-Activity context start this screen.
        Intent intent = new Intent(context, UserBasicActivity.class);
        intent.putExtra("loanid", loanId);
        intent.putExtra("extra_madded_flag", isAddedFlag);
        intent.putExtra("personalinfoqueryresult", result);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // 用查询结果填充个人信息、工作状态和联系人数据
    private void fillFromQueryResult() {
        // Without a query result, workStatus and contactModel stay null and both entries read
        // "未填写". This must run before bindTopForm, which binds personalInfo into the form.
        if (queryResult != null) {
            // 设置个人信息部分数据
            personalInfo.setLoanID(loanId);
            personalInfo.setEmail(queryResult.getEmail()); // 邮箱
            personalInfo.setEducation(queryResult.getEducation());// 学历
            personalInfo.setMarriage(queryResult.getMarital());// 婚恋
            personalInfo.setChildren(queryResult.getChildrenNumber()); // 子女
            personalInfo.setLiveAdress(queryResult.getLiveAddress()); // 居住地址
            personalInfo.setLiveTime(queryResult.getLiveTime());// 居住时间
            personalInfo.setQQ(queryResult.getQq());// QQ

            // 设置工作状态部分数据
            workStatus = new WorkStatusModel();
            workStatus.setVocation(queryResult.getVocation());// 行业
            workStatus.setCompanyName(queryResult.getCompanyName());// 公司名称
            // Province and city are joined with no separator, e.g. 广东 and 深圳 become 广东深圳, while
            // both are also stored separately below.
            workStatus.setProvinceAndCity(queryResult.getProvince() + queryResult.getCity()); // 公司所在省市
            workStatus.setCompanyAdress(queryResult.getCompanyAddress()); // 公司地址
            workStatus.setIncomingField(queryResult.getIncomeMonth()); // 月收入

            // "null"字符串按空处理
            if ("null".equals(queryResult.getCompanyPhone())) {
                workStatus.setCompanyPhone(""); // 公司电话
            } else {
                workStatus.setCompanyPhone(queryResult.getCompanyPhone());
            }

            workStatus.setCity(queryResult.getCity());
            workStatus.setProvince(queryResult.getProvince());

            // 设置联系人部分字段
            contactModel = new AddContactModel();
            contactModel.setContactPhoneNumaber1(queryResult.getContactPhoneNumber1());
            contactModel.setContactPhoneNumaber2(queryResult.getContactPhoneNumber2());
            contactModel.setRelationShip1(queryResult.getRelationship1());
            contactModel.setRelationShip2(queryResult.getRelationship2());

        }
    }

    // 绑定上半部分表单
    private void bindTopForm() {
        // Set again because fillFromQueryResult only sets the loan id when a query result exists.
        personalInfo.setLoanID(loanId);
        formTop.parseAndBindField(personalInfo, fieldFilter);
        // The cast expects the email field to be an edit-text field.
        emailField = (FormFieldEditText) formTop.getFormFieldById(PersonalInfoAuth.FIELD_EMAIL);
        // Runs after the top form is bound because the non-added branch hides the top form's right
        // drawable.
        applyMode();
    }

    /**
     * Needs both property fields, which only applyMode's non-added branch assigns; calling it in
     * the added mode would hit null fields.
     */
    private void updateStatusLabels() {
        workStatusProperty.resetResult((workStatus == null) ? "未填写" : "已填写");
        contactProperty.resetResult((contactModel == null) ? "未填写" : "已填写");
    }

    /**
     * Opens the child screen matching the clicked entry's id with the current model (possibly
     * null) and the mode flag; startActivity is used, so nothing comes back to this listener.
     */
    private final PropertyClickListener propertyClickListener = new PropertyClickListener() {

        @Override
        public void onPropertyClickListener(FormFieldProperty property) {

            switch (property.getId()) {
            case PersonalInfoAuth.FIELD_INDEX_WORKING_STATUS:
                // 进入工作信息填写页面
                Intent intent = new Intent(UserBasicActivity.this, UserWorkStatusActivity.class);
                intent.putExtra("workstatus", workStatus);
                intent.putExtra("extra_madded_flag", isAdded);
                startActivity(intent);
                break;
            case PersonalInfoAuth.FIELD_INDEX_CONTACT:
                Intent contactIntent = new Intent(UserBasicActivity.this, UserAddContactActivity.class);
                contactIntent.putExtra("addconact", contactModel);
                contactIntent.putExtra("extra_madded_flag", isAdded);
                startActivity(contactIntent);
                break;
            // Any other id is ignored.
            default:
                break;
            }

        }

    };

    /**
     * Must run before bindTopForm, which uses the forms, the container and the confirm button
     * assigned here.
     */
    private void findViews() {
        progressState = findViewById(R.id.progress_state);
        formLayoutRoot = (MyLinearLayout) findViewById(R.id.layout);
        formTop = (FormLayout) findViewById(R.id.formlayout_top);
        formBottom = (FormLayout) findViewById(R.id.formlayout_bottom);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressIconTwo = (ImageView) findViewById(R.id.iv_progress2);
        progressIconOne = (ImageView) findViewById(R.id.iv_progress1);
        progressText = (TextView) findViewById(R.id.tv_progress2);
        confirmButton = (Button) findViewById(R.id.btn_start_certification);
        rootLayout = (RelativeLayout) findViewById(R.id.mrelativelayout);
        navigationBar = (NavigationBar) findViewById(R.id.nav_bar);
        confirmButton.setOnClickListener(this);
        LayoutUtils.adjustProgressBar(rootLayout, progressBar);
    }

    /**
     * The added mode only sets the button text and calls setIntercept(false); the other mode binds
     * the bottom form, finds both entries, sets their labels, retitles the bar, hides the top
     * form's right drawable and calls setIntercept(true).
     */
    private void applyMode() {
        if (isAdded) {
            confirmButton.setText("确认");
            formLayoutRoot.setIntercept(false);
        } else {
            formBottom.parseAndBindField(personalInfo, propertyFilter);
            workStatusProperty = (FormFieldProperty) formBottom
                    .getFormFieldById(PersonalInfoAuth.FIELD_INDEX_WORKING_STATUS);
            contactProperty = (FormFieldProperty) formBottom.getFormFieldById(PersonalInfoAuth.FIELD_INDEX_CONTACT);
            updateStatusLabels();
            navigationBar.setTitle(R.string.act_title_user_person_info);
            formTop.hideRightDrawable();
            confirmButton.setText("确认");
            formLayoutRoot.setIntercept(true);
        }
    }

    // 返回结果
    private void submitResult() {
        // Puts the edited personalInfo, not the original query result, under the same
        // personalinfoqueryresult key and returns RESULT_OK.
        getLoadingDialog().showProgress();
        resultIntent = new Intent();
        resultIntent.putExtra("personalinfoqueryresult", personalInfo);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * A null or unsuccessful response, or an IO failure, shows the invalid-result toast; only a
     * successful response finishes; the loading dialog is dismissed when the request finishes.
     */
    private ApiCallback<BaseResponse> submitCallback = new ApiCallback<BaseResponse>() {

        @Override
        protected void onRequestFinish(BaseResponse res, Object ex) {
            getLoadingDialog().dismissDialog();
        }

        @Override
        public void onFailure(IOException e, Object ex) {
            toastInvalideResult(getSelf());
        }

        @Override
        public void onResult(BaseResponse res, Object ex) {
            if (res == null || !res.isSuccess()) {
                toastInvalideResult(getSelf());
            } else {
                finish();
            }
        }
    };

    @Override
    protected void initNavBar(NavigationBar navBar) {
        navBar.setTitle(R.string.act_title_user_basic_info);
        navBar.addFromLeft(NavItems.back);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_start_certification:
            // In the added mode both the form validation and isValidEmail must pass before the
            // result is returned; in the other mode confirm just closes the screen.
            if (isAdded) {
                if (formTop.validateForm()) {
                    if (ToastUtils.isValidEmail(emailField.getResult())) {
                        submitResult();
                    } else {
                        showToast("电子邮箱格式错误,请重新输入");
                    }
                }
            } else {
                finish();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_person_info_form);
        personalInfo = new PersonalInfoAuth();
        // The mode defaults to false when the extra is missing.
        isAdded = getIntent().getBooleanExtra("extra_madded_flag", false);
        loanId = getIntent().getStringExtra("loanid");
        queryResult = (ApplicantInfoResult) getIntent()
                .getSerializableExtra("personalinfoqueryresult");
        fillFromQueryResult();
        findViews();
        bindTopForm();
    }

    @Override
    public void onItemClick(View v, NavItem navItem, NavigationBar navBar) {
        // For the back item a fresh result is sent with RESULT_OK and a back extra, unlike
        // submitResult which carries personalInfo.
        if (navItem.getId() == NavItems.back.getId()) {
            resultIntent = new Intent();
        }
        resultIntent.putExtra("back", "back");
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
