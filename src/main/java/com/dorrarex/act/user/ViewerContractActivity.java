/*
 * Lists three contract entries and, when one is tapped, fetches the matching protocol link and
 * opens it in a web view titled with the entry's string. onPropertyClick shows the loading dialog
 * and sends serviceProtocolRequest with a tag of 0, 1 or 2. protocolCallback switches on that tag
 * to choose the title, and its onRequestFinish closes the dialog.
 */
package com.dorrarex.act.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorrarex.R;
import com.dorrarex.act.WebViewActivity;
import com.dorrarex.act.base.BaseNavActivity;
import com.dorrarex.api.Api;
import com.dorrarex.net.core.ApiCallback;
import com.dorrarex.json.ServiceProtocolQueryResult;
import com.dorrarex.widget.NavItems;
import com.dorrarex.widget.NavigationBar;
import com.dorrarex.widget.PropertyItem;
import com.dorrarex.widget.PropertyListView;

import java.io.IOException;

/**
 * 浏览合同
 */
public class ViewerContractActivity extends BaseNavActivity implements PropertyItem.OnPropertyClickListener {

    private PropertyListView propertyList;

    private ApiCallback<ServiceProtocolQueryResult> protocolCallback = new ApiCallback<ServiceProtocolQueryResult>() {

        @Override
        public void onResult(ServiceProtocolQueryResult result, Object requestCode) {
            // A null or unsuccessful result shows a toast. A successful result with an unknown tag
            // opens nothing.
            if (result != null && result.isSuccess()) {
                switch ((int) requestCode) {
                    case 0:
                        WebViewActivity.startWithTitle(ViewerContractActivity.this, result.getLinkUrl(), getResources().getString(R.string.property_loan_protocol));
                        break;
                    case 1:
                        WebViewActivity.startWithTitle(ViewerContractActivity.this, result.getLinkUrl(), getResources().getString(R.string.property_credit_protocol));
                        break;
                    case 2:
                        WebViewActivity.startWithTitle(ViewerContractActivity.this, result.getLinkUrl(), getResources().getString(R.string.property_buckle_protocol));
                        break;
                    default:
                        break;
                }

            } else {


                toastInvalideResult(getSelf());

            }
        }

        @Override
        protected void onRequestFinish(ServiceProtocolQueryResult response, Object requestCode) {
            getLoadingDialog().dismissDialog();

        }

        @Override
        public void onFailure(IOException e, Object requestCode) {
            toastInvalideResult(getSelf());

        }


    };


    public static void start(Context context) {
        context.startActivity(new Intent(context, ViewerContractActivity.class));
    }


    @Override
    protected void initNavBar(NavigationBar bar) {
        bar.setTitle(R.string.act_title_contract);
        bar.addFromLeft(NavItems.back);

    }

    @Override
    public void onItemClick(View v, NavigationBar.NavItem item, NavigationBar bar) {
        if (item.getId() == NavItems.back.getId()) {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viever_contract);

        initViews();
    }

    private void initViews() {
        propertyList = (PropertyListView) findViewById(R.id.property);
        // Each entry is identified by its string resource, and onPropertyClick switches on that
        // same id.
        propertyList.addProperty(R.string.property_loan_protocol, 0);
        propertyList.addProperty(R.string.property_credit_protocol, 0);
        propertyList.addProperty(R.string.property_buckle_protocol, 0);

        propertyList.hideLastLine();
        propertyList.setOnPropertyClickListener(this);
    }


    @Override
    public boolean onPropertyClick(PropertyItem item) {
        // Returns true for the three known entries. Any other id returns false and sends no
        // request.
        boolean isClicked = true;

        getLoadingDialog().showProgress();
        switch (item.getId()) {
            case R.string.property_loan_protocol:
                // The tags map 0 to the loan protocol, 1 to the credit query protocol and 2 to the
                // buckle protocol. They must match the cases in protocolCallback.onResult.
                Api.serviceProtocolRequest(Api.ProtocolType.LOANPROTOCOL).executeWithTag(0, protocolCallback);
                break;
            case R.string.property_credit_protocol:
                Api.serviceProtocolRequest(Api.ProtocolType.QUERYPROTOCOL).executeWithTag(1, protocolCallback);
                break;
            case R.string.property_buckle_protocol:
                Api.serviceProtocolRequest(Api.ProtocolType.BUCKLEPROTOCOL).executeWithTag(2, protocolCallback);
                break;
            default:
                isClicked = false;
                break;
        }
        return isClicked;
    }



}
