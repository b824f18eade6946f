/*
 * Shows one credit bill, either the current unsettled bill or a chosen settled bill, as a summary
 * header over a paged list of transactions grouped by date. The radio tabs drive the flow:
 * onCheckedChanged sets billType and loads the bill summary. A successful summary load stores the
 * bill code and starts loadTransactions(true), which posts that code with a Start offset and a
 * page size of 10. billType, the two bill codes and the two item lists are shared by the summary
 * loaders, the refresh and load-more callbacks, and the pay and repayment-record handlers, which
 * all branch on the tab in view.
 */
package com.cybelor.dealer.page.credit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.dealer.R;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.util.CommonUtils;
import com.cybelor.dealer.util.FloatMath;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.entity.CreditBillInfo;
import com.cybelor.dealer.entity.CreditTransactionInfo;
import com.cybelor.dealer.entity.CreditTransactionInfoSection;
import com.cybelor.dealer.entity.CreditUnsettledBillInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.page.DividerItemDecoration;
import com.cybelor.dealer.widget.CommonTitle;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授信账单详情(当期账单/历史账单)
 *
 */
public class CreditBillDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RadioGroup.OnCheckedChangeListener, BaseQuickAdapter.RequestLoadMoreListener,
        CommonTitle.OnTitleClickListener {
    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    @BindView(R.id.settled_bill_date_layout)
    RelativeLayout mSettledBillDateLayout;
    @BindView(R.id.radiogroup)
    RadioGroup mTabsRadiogroup;
    @BindView(R.id.bill_settled_radiobtn)
    RadioButton mSettledRadioBtn;
    @BindView(R.id.bill_unsettled_radiobtn)
    RadioButton mUnsettledRadioBtn;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.year_month_view)
    TextView mYearMonthView;
    @BindView(R.id.month_title_view)
    TextView mMonthTitleView;
    @BindView(R.id.remain_money_view)
    TextView mRemainMoneyView;
    /** The remaining money last shown, handed on to the repayment screen. */
    private float remainMoney;
    @BindView(R.id.due_date_view)
    TextView mDueDateView;
    @BindView(R.id.total_money_view)
    TextView mTotalMoneyView;
    @BindView(R.id.btn_pay)
    Button mPayBtn;
    @BindView(R.id.bill_summary_layout)
    LinearLayout mBillSummaryLayout;
    @BindView(R.id.empty_bill_view)
    TextView mEmptyBillView;

    /**
     * Section adapter over sectionItems that draws date headers and transaction rows and calls
     * onLoadMoreRequested when the list scrolls to its end.
     */
    private CreditDealRecordSectionAdapter recordAdapter;
    /**
     * Shown by the adapter when a refresh returns no records; tapping it retries with a refresh.
     */
    private View emptyView;
    /**
     * Shown by the adapter when the bill summary or a transaction refresh fails; tapping it
     * retries with a refresh.
     */
    private View errorView;
    /**
     * 账单编号
     */
    private String billCode;
    /**
     * 未出账单编号
     */
    private String unsettledBillCode;

    /**
     * 最近一次加载返回的条数
     */
    private int lastPageSize = 0;

    /**
     * 账单类型 0未结算,1查找历史账单
     */
    private int billType = 0;
    /**
     * Flat list of date headers and rows that the adapter displays; it is rebuilt whole from
     * transactionItems after every page rather than appended to.
     */
    private List<CreditTransactionInfoSection> sectionItems = new ArrayList<>();
    /**
     * Every record loaded so far for the current bill; its size is the Start offset of the next
     * load-more request.
     */
    private List<CreditTransactionInfo> transactionItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_bill_detail);
        ButterKnife.bind(this);
        // A missing extra gives billType 0, the unsettled tab; a missing bill_code leaves billCode
        // null, so the settled tab shows the empty state.
        billType = getIntent().getIntExtra("bill_type", 0);
        billCode = getIntent().getStringExtra("bill_code");
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // -1 marks an absent extra so the current tab type is kept; an empty bill_code likewise
        // keeps the current code.
        int billType = intent.getIntExtra("bill_type", -1);
        if (billType != -1) {
            this.billType = billType;
        }
        String billCode = intent.getStringExtra("bill_code");
        if (!TextUtils.isEmpty(billCode)) {
            this.billCode = billCode;
        }
        // RadioGroup reports a change only when the checked button changes, so a tab that is
        // already checked is reloaded directly, and any other tab is checked so that
        // onCheckedChanged does the load.
        if (this.billType == 1) {
            if (mSettledRadioBtn.isChecked()) {
                loadSettledBill();
            } else {
                mSettledRadioBtn.setChecked(true);
            }
        } else {
            if (mUnsettledRadioBtn.isChecked()) {
                loadUnsettledBill();
            } else {
                mUnsettledRadioBtn.setChecked(true);
            }
        }
    }

    @Override
    public void onTitleItemClick(int position) {
        // Only position 0 of the title bar is handled, and it closes the screen.
        if (position == 0) {
            finish();
        }
    }

    private void initViews() {
        commonTitle.setOnTitleClickListener(this);
        // Inflated with the recycler's parent for layout params but not attached; the adapter
        // shows it only when handed it through setEmptyView.
        emptyView = getLayoutInflater().inflate(
                R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadTransactions(true);
            }
        });
        errorView = getLayoutInflater().inflate(
                R.layout.error_view, (ViewGroup) mRecyclerView.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadTransactions(true);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_blue_bright);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built over sectionItems, so later clear, addAll and notifyDataSetChanged
        // calls on that list change what it shows.
        recordAdapter = new CreditDealRecordSectionAdapter(R.layout.credit_deal_record_section_content, R.layout.permis_item_section_head, sectionItems);
        recordAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(recordAdapter);
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(this, 1, 2, getResources().getColor(R.color.common_background));
        mRecyclerView.addItemDecoration(dividerDecoration);
        // The listener is set before the first setChecked so that checking a tab runs
        // onCheckedChanged and starts the first load; in the other order nothing would load on
        // start.
        mTabsRadiogroup.setOnCheckedChangeListener(this);
        if (billType == 1) {
            mSettledRadioBtn.setChecked(true);
        } else {
            mUnsettledRadioBtn.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // billType is set before loading because loadTransactions, clearBillView and both button
        // handlers choose the bill code by it; the settled date row is visible only on the settled
        // tab.
        switch (checkedId) {
            case R.id.bill_settled_radiobtn:
                billType = 1;
                mSettledBillDateLayout.setVisibility(View.VISIBLE);
                loadSettledBill();
                break;
            case R.id.bill_unsettled_radiobtn:
                billType = 0;
                mSettledBillDateLayout.setVisibility(View.GONE);
                loadUnsettledBill();
                break;
        }
    }

    /**
     * Click handler with the View signature; opens CreditHistoryBillActivity with no extras.
     */
    public void clickSettledBillDate(View view) {
        Intent intent = new Intent(this, CreditHistoryBillActivity.class);
        startActivity(intent);
    }

    @Override
    public void onLoadMoreRequested() {
        loadTransactions(false);
    }

    @Override
    public void onRefresh() {
        loadTransactions(true);
    }

    /**
     * The pay button is hidden in both states; only a successful summary load shows it again.
     */
    private void showEmptyState(boolean isEmpty) {
        mSwipeRefreshLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        mBillSummaryLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        mPayBtn.setVisibility(View.GONE);
        mEmptyBillView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    private void loadSettledBill() {
        // With no settled bill code there is nothing to ask for, so the empty message replaces the
        // list and no request is sent.
        if (TextUtils.isEmpty(billCode)) {
            showEmptyState(true);
            return;
        }
        showEmptyState(false);
        JSONObject body = new JSONObject();
        try {
            body.put("CreditBillCode", billCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpUtils(false).postJson(ApiUrls.billInfoByBillCodeUrl, body, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // A null result means the response did not parse as a bill, which is handled like
                // a failure.
                CreditBillInfo billInfo = JsonParser.parseObject(CreditBillInfo.class, (JSONObject) result);
                if (billInfo == null) {
                    clearBillView();
                    // The code is blanked so a later pay or repayment-record tap sends an empty
                    // code rather than the one that failed.
                    billCode = "";
                    return;
                }
                // billCode must be stored before loadTransactions(true), which reads it for the
                // settled tab to build the request.
                billCode = billInfo.mBillCode;
                loadTransactions(true);
                if (billInfo.mBillDate != null) {
                    mYearMonthView.setText(CommonUtils.formatDate(billInfo.mBillDate, "yyyy-mm", "yyyy\u5e74mm\u6708"));
                    mMonthTitleView.setText(CommonUtils.formatDate(billInfo.mBillDate, "yyyy-mm", "mm") + "\u6708\u5269\u4f59\u5e94\u8fd8\u6b3e");
                }
                remainMoney = billInfo.mRemainMoney;
                // Two decimal places, so a remaining 1234.5 is shown as 1234.50.
                mRemainMoneyView.setText(String.format("%.2f", billInfo.mRemainMoney));
                if (billInfo.mPaymentDueDate != null) {
                    mDueDateView.setText("\u6700\u540e\u8fd8\u6b3e\u65e5" + CommonUtils.formatDate(billInfo.mPaymentDueDate, "yyyy-mm-dd", "mm/dd"));
                }
                mTotalMoneyView.setText(String.format("%.2f", billInfo.mTotalMoney));
                // The pay button appears only when FloatMath.isZero says something remains to be
                // paid.
                mPayBtn.setVisibility(FloatMath.isZero(billInfo.mRemainMoney) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onException(SAException e) {
                handleError(e);
                clearBillView();
                billCode = "";
            }

            @Override
            public void showError(String errorMsg) {
                super.showError(errorMsg);
                clearBillView();
                billCode = "";
            }
        });
    }

    private void loadUnsettledBill() {
        showEmptyState(false);
        // Posts no body; the bill code comes back in the response and is kept in unsettledBillCode
        // for the transaction list and the pay button.
        new HttpUtils(false).postJson(ApiUrls.unsettledBillInfoUrl, (JSONObject) null, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                CreditUnsettledBillInfo billInfo = JsonParser.parseObject(CreditUnsettledBillInfo.class, (JSONObject) result);
                if (billInfo == null) {
                    clearBillView();
                    unsettledBillCode = "";
                    return;
                }
                // Stored before loadTransactions(true), which sends unsettledBillCode while
                // billType is 0.
                unsettledBillCode = billInfo.mBillCode;
                loadTransactions(true);
                if (billInfo.mBillDate != null) {
                    mMonthTitleView.setText(CommonUtils.formatDate(billInfo.mBillDate, "yyyy-mm", "mm") + "\u6708\u5269\u4f59\u5e94\u8fd8\u6b3e");
                }
                remainMoney = billInfo.mRemainMoney;
                mRemainMoneyView.setText(String.format("%.2f", billInfo.mRemainMoney));
                mDueDateView.setText("\u6700\u540e\u8fd8\u6b3e\u65e5" + CommonUtils.formatDate(billInfo.mPaymentDueDate, "yyyy-mm-dd", "mm/dd"));
                mTotalMoneyView.setText(String.format("%.2f", billInfo.mTotalMoney));
                mPayBtn.setVisibility(FloatMath.isZero(billInfo.mRemainMoney) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onException(SAException e) {
                handleError(e);
                clearBillView();
                unsettledBillCode = "";
            }

            @Override
            public void showError(String errorMsg) {
                super.showError(errorMsg);
                clearBillView();
                unsettledBillCode = "";
            }
        });
    }

    /**
     * Blanks the summary, hides the pay button, drops all loaded records and sets errorView as the
     * empty view, for summary failures and unparsable responses alike.
     */
    private void clearBillView() {
        if (billType == 1) {
            mYearMonthView.setText("");
        }
        mYearMonthView.setText("");
        mMonthTitleView.setText("");
        mRemainMoneyView.setText("");
        mDueDateView.setText("");
        mTotalMoneyView.setText("");
        mPayBtn.setVisibility(View.GONE);

        transactionItems.clear();
        sectionItems.clear();
        recordAdapter.setEmptyView(errorView);
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * refresh starts again at offset 0 with the spinner showing; load more asks for the next page
     * from transactionItems.size(), so with 20 records held the body carries Start 20 and Length
     * 10.
     */
    private void loadTransactions(final boolean refresh) {
        if (refresh) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        int start = refresh ? 0 : transactionItems.size();
        JSONObject body = new JSONObject();
        try {
            // The code sent follows the tab in view, so each tab pages through its own bill.
            if (billType == 1) {
                body.put("BillCode", billCode);
            } else {
                body.put("BillCode", unsettledBillCode);
            }
            body.put("Start", start);
            body.put("Length", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpUtils(false).postJson(ApiUrls.billDetailListByBillCodeUrl, body, new HttpUtils.ResultCallback() {

            @Override
            public Object parseData(Object result) {
                // Runs before onSuccess and sets lastPageSize, which onSuccess reads to decide the
                // paging state; it returns null for an empty page.
                List<CreditTransactionInfo> records = JsonParser.parseList(CreditTransactionInfo.class, result);
                // An empty page leaves transactionItems untouched here; onSuccess clears it only
                // on a refresh.
                if (records == null || records.size() == 0) {
                    lastPageSize = 0;
                    return null;
                }
                lastPageSize = records.size();
                // A refresh replaces the held records, while a load more appends the new page to
                // them.
                if (refresh) {
                    transactionItems.clear();
                }
                transactionItems.addAll(records);
                List<CreditTransactionInfoSection> sectionList = new ArrayList<>();
                // 按日期分组,日期倒序排列
                TreeSet<String> treeSet = new TreeSet<>(new DateStringComparator());
                // The TreeSet drops duplicate date labels, so each day gets one header; records
                // whose date fails to format get no header and are left out of the sections.
                for (CreditTransactionInfo transactionInfo : transactionItems) {
                    String dateString = CommonUtils.formatDate(transactionInfo.mDate, "yyyy-MM-dd HH:mm", "MM\u6708dd\u65e5");
                    if (dateString != null) {
                        treeSet.add(dateString);
                    }
                }
                // Each date gets a header, followed by every held record with that label, in load
                // order; this scans all records once per date.
                for (String date : treeSet) {
                    sectionList.add(new CreditTransactionInfoSection(true, date));
                    for (CreditTransactionInfo transactionInfo : transactionItems) {
                        if (TextUtils.equals(date, CommonUtils.formatDate(transactionInfo.mDate, "yyyy-MM-dd HH:mm", "MM\u6708dd\u65e5"))) {
                            sectionList.add(new CreditTransactionInfoSection(transactionInfo));
                        }
                    }
                }
                return sectionList;
            }

            @Override
            public void onSuccess(Object result) {
                // Only a refresh turned the spinner on, so only a refresh turns it off.
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                // This is parseData's list; it is null when lastPageSize is 0, and that case
                // returns below before it is used.
                List<CreditTransactionInfoSection> sectionList = (List<CreditTransactionInfoSection>) result;

                // No records: a refresh clears the list and shows emptyView, while a load more
                // only marks the end of the data and keeps the rows already shown.
                if (lastPageSize == 0) {
                    if (refresh) {
                        transactionItems.clear();
                        sectionItems.clear();
                        recordAdapter.setEmptyView(emptyView);
                    } else {
                        recordAdapter.loadMoreEnd(false);
                    }
                    recordAdapter.notifyDataSetChanged();
                    return;
                }
                // sectionList already covers every held record, so it replaces sectionItems
                // instead of being appended.
                sectionItems.clear();
                sectionItems.addAll(sectionList);
                if (refresh) {
                    recordAdapter.setNewData(sectionItems);
                }
                //最后一页数据不足
                if (lastPageSize < 10) {
                    // Fewer than 10 records, for example 7, means no further page exists; the flag
                    // given to loadMoreEnd is true only after a refresh.
                    if (refresh) {
                        recordAdapter.loadMoreEnd(true);
                    } else {
                        recordAdapter.loadMoreEnd(false);
                    }

                } else {
                    // A full page of 10 means more may follow, so load more stays enabled.
                    recordAdapter.loadMoreComplete();

                }
                recordAdapter.notifyDataSetChanged();

            }

            @Override
            public void onException(SAException e) {
                // A failed refresh empties the list and shows errorView; a failed load more keeps
                // the loaded rows and lets the adapter offer a retry.
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    transactionItems.clear();
                    sectionItems.clear();
                    recordAdapter.setEmptyView(errorView);
                } else {
                    recordAdapter.loadMoreFail();
                }
                recordAdapter.notifyDataSetChanged();
                handleError(e);
            }

            @Override
            public void showError(String errorMsg) {
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    transactionItems.clear();
                    sectionItems.clear();
                    recordAdapter.setEmptyView(errorView);
                } else {
                    recordAdapter.loadMoreFail();
                }
                recordAdapter.notifyDataSetChanged();
                super.showError(errorMsg);
            }
        });

    }

    /**
     * Sends the code of the tab in view and the last shown remaining amount under the total_money
     * extra.
     */
    public void clickBottomPayBtn(View view) {
        Intent intent = new Intent(this, CreditRepayBillActivity.class);
        if (billType == 1) {
            intent.putExtra("bill_code", billCode);
        } else {
            intent.putExtra("bill_code", unsettledBillCode);
        }
        intent.putExtra("total_money", remainMoney);
        startActivity(intent);

    }

    public void clickRepayRecord(View view) {
        // Only the settled tab opens repayment records; on the unsettled tab this tap does
        // nothing.
        if (billType == 1) {
            //只查看已出账单的还款记录
            Intent intent = new Intent(this, CriditRepayRecordActivity.class);
            intent.putExtra("bill_code", billCode);
            startActivity(intent);
        }

    }

    /**
     * Orders longer labels first and labels of equal length in descending text order, so
     * zero-padded month and day labels run from latest to earliest: the label for month 12 day 05
     * comes before the one for month 03 day 01.
     */
    private class DateStringComparator implements Comparator<String> {
        @Override
        public int compare(String lhs, String rhs) {
            Integer lLen = new Integer(lhs.length());
            Integer rLen = new Integer(rhs.length());
            int result = rLen.compareTo(lLen);
            if (result == 0) {
                result = rhs.compareTo(lhs);
            }
            return result;
        }
    }

}
