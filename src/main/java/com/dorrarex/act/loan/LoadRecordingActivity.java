/*
 * Shows a repayment record list passed in through the launching intent. start() stores the
 * RepayRecordQueryResult under the extra key "loand_record", and onCreate reads it back after
 * setContentView has set up the navigation bar. showRecords then copies its nodes into the list
 * that backs the adapter. The back item in the navigation bar closes the screen.
 */
package com.dorrarex.act.loan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dorrarex.R;
import com.dorrarex.act.base.BaseNavActivity;
import com.dorrarex.adapter.RepayRecordAdapter;
import com.dorrarex.json.RepayRecordQueryResult;
import com.dorrarex.model.RepayRecordQueryModel;
import com.dorrarex.widget.NavItems;
import com.dorrarex.widget.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class LoadRecordingActivity extends BaseNavActivity {
    @Override
    protected void initNavBar(NavigationBar navBar) {
        navBar.setTitle(R.string.act_title_loan_repay_recording);
        navBar.addFromLeft(NavItems.back);
    }

    private ListView recordList;
    private RepayRecordQueryResult loanRecord;
    /**
     * The adapter and this field share one list instance. showRecords changes it in place and
     * notifies the adapter instead of replacing it.
     */
    private List<RepayRecordQueryModel> records = new ArrayList<>();
    private RepayRecordAdapter adapter = new RepayRecordAdapter(records ,this );

    public static void start(Context context, RepayRecordQueryResult loanRecord) {
        Intent intent = new Intent(context, LoadRecordingActivity.class);
        intent.putExtra("loand_record", loanRecord);
        context.startActivity(intent);
    }

    /**
     * A null result leaves the list untouched. Null or empty nodes clear the backing list, show a
     * toast and return before the adapter is notified.
     */
    private void showRecords() {
        if (loanRecord != null) {
            List<RepayRecordQueryModel> record = loanRecord.getNodes();
            records.clear();
            if (record == null || record.isEmpty()) {
                showToast("还没有借款/还款记录");
                return;
            }
            records.addAll(record);
            adapter.notifyDataSetChanged();
        }
    }

    private void initViews() {
        recordList = (ListView) findViewById(R.id.lv_recording);
        recordList.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_recording);
        // The key must match the one used in start(). The cast holds because start() stores a
        // RepayRecordQueryResult there.
        loanRecord = (RepayRecordQueryResult) getIntent().getSerializableExtra("loand_record");
        initViews();
        showRecords();
    }

    @Override
    public void onItemClick(View v, NavigationBar.NavItem item, NavigationBar navBar) {
        if (item.getId() == NavItems.back.getId()) {
            finish();
        }
    }
}
