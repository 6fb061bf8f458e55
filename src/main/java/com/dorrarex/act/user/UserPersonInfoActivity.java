/*
 * Shows the personal-information checklist of a loan application and submits the data it gathers.
 * It has five rows: basic, work, contacts, zhima and alipay. onCreate reads the loan id, the edit
 * flag and an optional earlier query result from the intent, and copies that result into three
 * request models before binding views. onResume asks for the zhima and alipay authorization status
 * each time the screen becomes visible. Tapping a form row opens a child screen for a result, and
 * onActivityResult stores the returned model and switches that row between its filled and prompt
 * look through setCertificationStatus. Tapping an authorization row either fetches an
 * authorization URL to open in a web view or shows a tip dialog. The start button checks the row
 * texts and, in edit mode, sends all three models in one update request.
 */
package com.dorrarex.act.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrarex.R;
import com.dorrarex.act.WebViewActivity;
import com.dorrarex.act.base.BaseNavActivity;
import com.dorrarex.api.Api;
import com.dorrarex.net.core.ApiCallback;
import com.dorrarex.common.Logger;
import com.dorrarex.common.UserStore;
import com.dorrarex.fragment.BankCardManager;
import com.dorrarex.json.ApplicantInfoResult;
import com.dorrarex.json.BaseResponse;
import com.dorrarex.json.CertificationResponse;
import com.dorrarex.json.CertificationResult;
import com.dorrarex.model.AddContactModel;
import com.dorrarex.model.PersonalInfoAuth;
import com.dorrarex.model.WorkStatusModel;
import com.dorrarex.util.LayoutUtils;
import com.dorrarex.widget.NavItems;
import com.dorrarex.widget.NavigationBar;

import java.io.IOException;

public class UserPersonInfoActivity extends BaseNavActivity implements View.OnClickListener {

    private RelativeLayout rootLayout;
    private View progressStateView;
    private Button startCertificationButton;

    private LinearLayout basicInfoLayout;
    private LinearLayout workInfoLayout;
    private LinearLayout linkmanInfoLayout;
    private LinearLayout zhimaInfoLayout;
    private LinearLayout alipayInfoLayout;

    private TextView basicApproveText;
    private TextView workApproveText;
    private TextView linkmanApproveText;
    private TextView zhimaApproveText;
    private TextView alipayApproveText;


    private ImageView basicOkImage;
    private ImageView workOkImage;
    private ImageView linkmanOkImage;
    private ImageView zhimaOkImage;
    private ImageView alipayOkImage;

    private ImageView basicIconImage;
    private ImageView workIconImage;
    private ImageView linkmanIconImage;
    private ImageView zhimaIconImage;
    private ImageView alipayIconImage;


    private ImageView zhimaOverImage;
    private ImageView alipayOverImage;

    private NavigationBar navigationBar;

    private UserStore session;
    private ProgressBar progressBar;

    private Intent navIntent;

    /**
     * Authorization flags are set by queryCallback and read by handleCertifyClick. Until the first
     * status reply arrives they are false, so a tap starts a new authorization.
     */
    private boolean zhimaAuthorized;
    private boolean zhimaExpired;
    private boolean alipayExpired;
    private boolean alipayAuthorized;
    /**
     * True makes the rows editable in the child screens and makes the start button submit. False
     * keeps the nav bar title and makes the button only close the screen.
     */
    private boolean editMode;

    private String loanId;

    /**
     * Created up front so initData can set the loan id even when no query result was passed. The
     * basic-info row may replace it with the object it returns.
     */
    private PersonalInfoAuth personalInfoAuth = new PersonalInfoAuth();
    /**
     * Both stay null when no query result was passed; UserWorkStatusActivity then binds a new
     * model. onActivityResult replaces them with whatever the child screen returns.
     */
    private WorkStatusModel workStatus;
    private AddContactModel addContact;
    private ApplicantInfoResult personalInfo;
    /**
     * Holds the "back" extra of the latest child result. Null marks that row filled, and any value
     * marks it as still to be filled.
     */
    private String backResult = null;

    public static void start(Context context, String loanId, boolean editMode) {
        startWithInfo(context, loanId, editMode, null);
    }


    /**
     * Puts the extras that onCreate reads back under the same keys. personalInfo may be null, in
     * which case fillFromPersonalInfo leaves workStatus and addContact null.
     */
    public static void startWithInfo(Context context, String loanId, boolean editMode, ApplicantInfoResult personalInfo) {
        Intent starter = new Intent(context, UserPersonInfoActivity.class);
        starter.putExtra("loanid", loanId);
        starter.putExtra("extra_madded_flag", editMode);
        starter.putExtra("personalinfoqueryresult", personalInfo);
        // NEW_TASK lets the method be called with a context that is not an activity.
        starter.setFlags(starter.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_basic);
        editMode = getIntent().getBooleanExtra("extra_madded_flag", false);
        loanId = getIntent().getStringExtra("loanid");
        personalInfo = (ApplicantInfoResult)getIntent().getSerializableExtra("personalinfoqueryresult");

        // Runs before findViews because it touches only models. The two calls after findViews need
        // the views it looks up.
        this.fillFromPersonalInfo();

        findViews();

        setRowClickListeners();

        initData();
    }

    /**
     * 获取外部传入的参数信息
     */
    private void fillFromPersonalInfo() {
        if (null == personalInfo) {
            return;
        }
        personalInfoAuth.setLoanID(loanId);
        personalInfoAuth.setEmail(personalInfo.getEmail());
        personalInfoAuth.setEducation(personalInfo.getEducation());
        personalInfoAuth.setMarriage(personalInfo.getMarital());
        personalInfoAuth.setChildren(personalInfo.getChildrenNumber());
        personalInfoAuth.setLiveAdress(personalInfo.getLiveAddress());
        personalInfoAuth.setLiveTime(personalInfo.getLiveTime());
        personalInfoAuth.setQQ(personalInfo.getQq());

        workStatus = new WorkStatusModel();
        workStatus.setVocation(personalInfo.getVocation());
        workStatus.setCompanyName(personalInfo.getCompanyName());
        // Province and city are joined with no separator, so "P" and "C" become "PC"; the separate
        // fields are also kept below.
        workStatus.setProvinceAndCity(personalInfo.getProvince() + personalInfo.getCity());
        workStatus.setCompanyAdress(personalInfo.getCompanyAddress());
        workStatus.setIncomingField(personalInfo.getIncomeMonth());

        // A literal "null" string from the query is shown as an empty phone number rather than the
        // word.
        if ("null".equals(personalInfo.getCompanyPhone())) {
            workStatus.setCompanyPhone("");
        } else {
            workStatus.setCompanyPhone(personalInfo.getCompanyPhone());
        }

        workStatus.setCity(personalInfo.getCity());
        workStatus.setProvince(personalInfo.getProvince());

        addContact = new AddContactModel();
        addContact.setContactPhoneNumaber1(personalInfo.getContactPhoneNumber1());
        addContact.setContactPhoneNumaber2(personalInfo.getContactPhoneNumber2());
        addContact.setRelationShip1(personalInfo.getRelationship1());
        addContact.setRelationShip2(personalInfo.getRelationship2());
    }

    private void setRowClickListeners() {
        basicInfoLayout.setOnClickListener(this);
        workInfoLayout.setOnClickListener(this);
        linkmanInfoLayout.setOnClickListener(this);
        zhimaInfoLayout.setOnClickListener(this);
        alipayInfoLayout.setOnClickListener(this);
    }

    private void initData() {
        // Sets the loan id again because fillFromPersonalInfo returns early when no query result
        // was passed.
        personalInfoAuth.setLoanID(loanId);
        updateTitleAndButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying here rather than in onCreate refreshes the zhima and alipay rows after
        // returning from the authorization web view or any child screen.
        loadCertificationStatus();
    }

    @Override
    protected void initNavBar(NavigationBar bar) {
        bar.setTitle(R.string.act_title_user_person_info);
        bar.addFromLeft(NavItems.back);
    }

    @Override
    public void onItemClick(View v, NavigationBar.NavItem item, NavigationBar bar) {

        // The nav back item closes the screen without setting a result.
        if (item.getId() == NavItems.back.getId()) {
            finish();

        }
    }

    /**
     * Result handler for submitPersonalInfo. It closes the screen only on a non-null successful
     * response, while a failed response or an I/O error keeps it open with a toast.
     * onRequestFinish hides the loading dialog that submitPersonalInfo showed.
     */
    private ApiCallback<BaseResponse> saveCallback = new ApiCallback<BaseResponse>() {
        @Override
        public void onResult(BaseResponse result, Object requestCode) {
            if (result != null && result.isSuccess()) {
                finish();
            } else {
                toastInvalideResult(getSelf());
            }
        }

        @Override
        protected void onRequestFinish(BaseResponse response, Object requestCode) {
            getLoadingDialog().dismissDialog();
        }

        @Override
        public void onFailure(IOException e, Object requestCode) {
            toastInvalideResult(getSelf());
        }


    };


    /**
     * 认证信息查询回调
     */
    private ApiCallback<CertificationResponse> queryCallback = new ApiCallback<CertificationResponse>() {

        @Override
        public void onResult(CertificationResponse result, Object requestCode) {
            // If either status is missing, the rows and flags are left unchanged and only a toast
            // is shown.
            if (result.getZhimaStatus() == null || result.getAlipayStatus() == null) {
                toastInvalideResult(getSelf());
            } else {
                zhimaAuthorized = result.getZhimaStatus().isAuthorized();
                zhimaExpired = result.getZhimaStatus().isExpired();
                alipayAuthorized = result.getAlipayStatus().isAuthorized();
                alipayExpired = result.getAlipayStatus().isExpired();
                // For each provider there are three cases. Authorized and expired shows the
                // expired badge and the re-authorize text in the warning color. Authorized and
                // current hides the badge and marks the row filled with code 96 or 97. Not
                // authorized leaves the row as it is.
                if (zhimaAuthorized) {
                    if (zhimaExpired) {
                        zhimaOverImage.setVisibility(View.VISIBLE);
                        zhimaApproveText.setText("重新认证");
                        zhimaApproveText.setTextColor(getResources().getColor(R.color.certification_over));
                    } else {
                        zhimaOverImage.setVisibility(View.GONE);

                        setCertificationStatus(null, zhimaApproveText, zhimaOkImage, 96);

                    }

                }
                if (alipayAuthorized) {
                    if (alipayExpired) {
                        alipayOverImage.setVisibility(View.VISIBLE);
                        alipayApproveText.setText("重新认证");
                        alipayApproveText.setTextColor(getResources().getColor(R.color.certification_over));
                    } else {
                        alipayOverImage.setVisibility(View.GONE);
                        setCertificationStatus(null, alipayApproveText, alipayOkImage, 97);

                    }

                }


            }
        }

        @Override
        protected void onRequestFinish(CertificationResponse response, Object requestCode) {
            getLoadingDialog().dismissDialog();
        }

        @Override
        public void onFailure(IOException e, Object requestCode) {
            toastInvalideResult(getSelf());
        }


    };

    /**
     * 第三方授权回调
     */
    private ApiCallback<CertificationResult> certificationCallback = new ApiCallback<CertificationResult>() {

        @Override
        public void onResult(CertificationResult result, Object requestCode) {
            // The request tag, 96 or 97 as set in startCertification, picks which URL to open, and
            // a success with a null URL for that provider opens nothing. Any other status shows a
            // toast.
            if (result.getStatus().equals("success")) {
                switch ((int) requestCode) {
                    case 96:
                        if (result.getZhimaUrl() != null) {
                            WebViewActivity.startWithTitle(UserPersonInfoActivity.this, result.getZhimaUrl(), getResources().getString(R.string.act_title_user_zhima_certification));
                        }
                        break;
                    case 97:
                        if (result.getAlipayUrl() != null) {
                            WebViewActivity.startWithTitle(UserPersonInfoActivity.this, result.getAlipayUrl(), getResources().getString(R.string.act_title_user_alipay_certification));

                        }
                        break;
                    default:
                        break;
                }

            } else {

                toastInvalideResult(getSelf());


            }
        }

        @Override
        protected void onRequestFinish(CertificationResult response, Object requestCode) {
            getLoadingDialog().dismissDialog();
        }

        @Override
        public void onFailure(IOException e, Object requestCode) {
            toastInvalideResult(getSelf());
        }


    };


    private void loadCertificationStatus() {
        // session is first assigned here, and startCertification reads it. This works because
        // onResume runs before any click reaches the screen.
        session = UserStore.getInstance(this);
        getLoadingDialog().showProgress();
        // The loading dialog shown above is closed by queryCallback.onRequestFinish.
        Api.certCheckRequest(session.getUserId()).execute(queryCallback);

    }


    private void findViews() {
        progressStateView = findViewById(R.id.progress_state);

        basicInfoLayout = (LinearLayout) findViewById(R.id.lv_basic_Info);
        workInfoLayout = (LinearLayout) findViewById(R.id.lv_work_Info);
        linkmanInfoLayout = (LinearLayout) findViewById(R.id.lv_linkman_Info);
        zhimaInfoLayout = (LinearLayout) findViewById(R.id.lv_zhima_Info);
        alipayInfoLayout = (LinearLayout) findViewById(R.id.lv_alipay_Info);

        basicApproveText = (TextView) findViewById(R.id.tv_basic_approve);
        workApproveText = (TextView) findViewById(R.id.tv_work_approve);
        linkmanApproveText = (TextView) findViewById(R.id.tv_linkman_approve);
        zhimaApproveText = (TextView) findViewById(R.id.tv_zhima_approve);
        alipayApproveText = (TextView) findViewById(R.id.tv_alipay_approve);

        basicOkImage = (ImageView) findViewById(R.id.im_basic_ok);
        workOkImage = (ImageView) findViewById(R.id.im_work_ok);
        linkmanOkImage = (ImageView) findViewById(R.id.im_linman_ok);
        zhimaOkImage = (ImageView) findViewById(R.id.im_zhima_ok);
        alipayOkImage = (ImageView) findViewById(R.id.im_alipay_ok);

        basicIconImage = (ImageView) findViewById(R.id.im_basic_ico);
        workIconImage = (ImageView) findViewById(R.id.im_work_ico);
        linkmanIconImage = (ImageView) findViewById(R.id.im_linkman_ico);
        zhimaIconImage = (ImageView) findViewById(R.id.im_zhima_ico);
        alipayIconImage = (ImageView) findViewById(R.id.im_alipay_ico);


        zhimaOverImage = (ImageView) findViewById(R.id.im_zhima_over);
        alipayOverImage = (ImageView) findViewById(R.id.im_alipay_over);


        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        startCertificationButton = (Button) findViewById(R.id.btn_start_certification);
        rootLayout = (RelativeLayout) findViewById(R.id.mrelativelayout);
        navigationBar = (NavigationBar) findViewById(R.id.nav_bar);

        // Only the start button is wired here; setRowClickListeners wires the five rows after
        // findViews returns.
        startCertificationButton.setOnClickListener(this);
        LayoutUtils.adjustProgressBar(rootLayout, progressBar);
    }


    /**
     * Needs findViews to have run. Edit mode swaps in the certification title, and view mode keeps
     * the title but relabels the start button.
     */
    private void updateTitleAndButton() {
        if (editMode) {
            navigationBar.setTitle(R.string.act_title_person_info_certification);


        } else {
            startCertificationButton.setText("确定");
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_start_certification:
                // Rows count as done by their text. setCertificationStatus writes the filled text
                // even while hiding it, and queryCallback does the same for zhima. The alipay row
                // is not part of this check.
                if ("已填写".equals(basicApproveText.getText().toString()) && "已填写".equals(workApproveText.getText().toString()) &&
                        "已填写".equals(linkmanApproveText.getText().toString()) && ("已填写".equals(zhimaApproveText.getText().toString())))
                {
                    // In view mode nothing is sent, and the button only closes the screen.
                    if (editMode) {
                        submitPersonalInfo();
                    } else {
                        finish();
                    }

                } else if ("立即认证".equals(basicApproveText.getText().toString())) {
                    // The first unfinished row, in the order basic, work, contacts, zhima, gets
                    // the toast. The first three match only the prompt text, so a row showing
                    // neither text gets no toast. Zhima matches anything except the filled text.
                    showToast("请完善基本信息");
                } else if ("立即认证".equals(workApproveText.getText().toString())) {
                    showToast("请完善工作信息");
                } else if ("立即认证".equals(linkmanApproveText.getText().toString())) {
                    showToast("请完善联系人信息");
                } else if (!"已填写".equals(zhimaApproveText.getText().toString())) {
                    showToast("请完善芝麻信用认证");
                }

                break;
            case R.id.lv_basic_Info:

                // The basic-info screen gets the same three extras this screen was started with.
                // Request code 95 routes its result in onActivityResult.
                navIntent = new Intent(this, UserBasicActivity.class);
                navIntent.putExtra("loanid", loanId);
                navIntent.putExtra("extra_madded_flag", editMode);
                navIntent.putExtra("personalinfoqueryresult", personalInfo);

                startActivityForResult(navIntent, 95);
                break;
            case R.id.lv_work_Info:
                Intent workIntent = new Intent(this, UserWorkStatusActivity.class);
                // workStatus may be null here, and the child then binds a new model.
                workIntent.putExtra("workstatus", workStatus);
                workIntent.putExtra("extra_madded_flag", editMode);
                startActivityForResult(workIntent, 100);
                break;
            case R.id.lv_linkman_Info:
                Intent intentLinkeman = new Intent(this, UserAddContactActivity.class);
                intentLinkeman.putExtra("addconact", addContact);
                intentLinkeman.putExtra("extra_madded_flag", editMode);
                startActivityForResult(intentLinkeman, 101);
                break;

            case R.id.lv_zhima_Info:
                // The type string goes to startCertification, where "zhima" selects the zhima
                // request and any other value, such as "taobao", selects the alipay one.
                handleCertifyClick(zhimaAuthorized, zhimaExpired, "zhima");
                break;
            case R.id.lv_alipay_Info:
                handleCertifyClick(alipayAuthorized, alipayExpired, "taobao");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 100, 101 and 95 match the startActivityForResult calls in onClick, and the same
        // code picks the row icon in setCertificationStatus. Results that are not OK change
        // nothing. For example, confirming in UserWorkStatusActivity returns no "back" extra, so
        // backResult is null and the work row becomes filled. Its nav back item returns "back", so
        // the row shows the prompt again, though workStatus is still replaced.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            workStatus = (WorkStatusModel) data.getSerializableExtra("workstatus");
            backResult = data.getExtras().getString("back");
            Logger.debug("devworkff", backResult + "");
            setCertificationStatus(backResult, workApproveText, workOkImage, 100);
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            addContact = (AddContactModel) data.getSerializableExtra("addconact");
            backResult = data.getExtras().getString("back");
            setCertificationStatus(backResult, linkmanApproveText, linkmanOkImage, 101);
        } else if (requestCode == 95 && resultCode == RESULT_OK) {
            // personalInfoAuth is replaced only when the child sent that extra; otherwise the
            // earlier object, with its loan id, is kept.
            if (data.hasExtra("personalinfoqueryresult")) personalInfoAuth = (PersonalInfoAuth) data.getSerializableExtra("personalinfoqueryresult");
            backResult = data.getExtras().getString("back");
            setCertificationStatus(backResult, basicApproveText, basicOkImage, 95);
        }


    }

    /**
     * Null backResult gives the filled look: filled text that is hidden, a check mark and the
     * row's ok icon. Any non-null value gives the prompt look: visible prompt text, an arrow and
     * the plain icon. code picks the icon: 95 basic, 100 work, 101 contacts, 96 zhima, 97 alipay.
     * Other values change only the text and the end image.
     */
    private void setCertificationStatus(String backResult, TextView textView, ImageView imageView, int code) {
        // 设置认证状态

        if (backResult == null) {
            textView.setText("已填写");
            textView.setVisibility(View.GONE);
            imageView.setImageResource(R.drawable.certification_ok);
            if (code == 95) {
                basicIconImage.setImageResource(R.drawable.basic_ok);
            } else if (code == 100) {

                workIconImage.setImageResource(R.drawable.work_ok);
            } else if (code == 101) {
                linkmanIconImage.setImageResource(R.drawable.linkman_ok);
            } else if (code == 96) {
                zhimaIconImage.setImageResource(R.drawable.zhima_ok);
            } else if (code == 97) {
                alipayIconImage.setImageResource(R.drawable.taobao_ok);
            }
        } else {

            textView.setText("立即认证");
            textView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.form_field_end_arrow);
            if (code == 95) {
                basicIconImage.setImageResource(R.drawable.basic);
            } else if (code == 100) {

                workIconImage.setImageResource(R.drawable.work);
            } else if (code == 101) {
                linkmanIconImage.setImageResource(R.drawable.linkman);
            } else if (code == 96) {
                zhimaIconImage.setImageResource(R.drawable.zhima);
            } else if (code == 97) {
                alipayIconImage.setImageResource(R.drawable.taobao);
            }

        }
    }


    /**
     * Only an authorized provider that has not expired shows the tip dialog. An unauthorized or
     * expired one starts a new authorization.
     */
    private void handleCertifyClick(boolean authorized, boolean expired, String type) {
        if (authorized) {
            if (expired) {
                startCertification(type);
            } else {
                showCertificationDialog();
            }

        } else {
            startCertification(type);
        }
    }

    private void startCertification(String type) {

        if (type.equals("zhima")) {
            // Tags 96 and 97 come back as requestCode in certificationCallback, which switches on
            // them, so the two places must stay in step.
            Api.zmxyAuthRequest(session.getUserId()).executeWithTag(96, certificationCallback);
        } else {
            Api.alipayAuthRequest(session.getUserId()).executeWithTag(97, certificationCallback);
        }
    }

    /**
     * 显示提示框
     */
    private void showCertificationDialog() {
        // An empty string and the loan id are handed to BankCardManager only to show its tip
        // dialog with the certification message.
        BankCardManager manager = new BankCardManager(this, "", loanId);
        manager.showTipDialog(getResources().getString(R.string.dialog_certification));
    }


    /**
     * 提交提交信息
     */
    private void submitPersonalInfo() {
        // Sends the three models in one UPDATE request. workStatus and addContact are still null
        // if neither a query result nor a child result filled them. The dialog is closed in
        // saveCallback.onRequestFinish.
        getLoadingDialog().showProgress();

        Api.personalInfoAuthRequest(personalInfoAuth, Api.WorkInfoUpdateType.UPDATE, workStatus, addContact).execute(saveCallback);
    }

}
