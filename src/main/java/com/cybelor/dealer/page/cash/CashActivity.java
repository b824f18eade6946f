/*
 * Cash account screen that shows the balance and a paged list of bills grouped under month
 * headers. loadBalance and loadBills(true) run together on create, on a new intent, on
 * pull-to-refresh, and when the empty or error view is tapped. loadBills(false) runs when the
 * adapter asks for more rows. For each page, parseData appends the bills (clearing them first on a
 * refresh) and rebuilds the whole sectioned list from all bills. onSuccess then copies that list
 * into the adapter's list and sets the load-more state. requestGeneration lets callbacks of a
 * superseded request return without touching any list.
 */
package com.cybelor.dealer.page.cash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.dealer.R;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.util.CommonUtils;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.dialog.CustomDialogs;
import com.cybelor.dealer.entity.CashBillInfo;
import com.cybelor.dealer.entity.CashBillSection;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.page.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class CashActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.cash_total_money)
    TextView mTotalMoney;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private CashBillSectionAdapter adapter;

    private View emptyView;
    private View errorView;

    /**
     * The adapter's own list, holding header entries and bill entries interleaved, so an adapter
     * position indexes it directly; onItemChildClick depends on this.
     */
    private ArrayList<CashBillSection> sections = new ArrayList<CashBillSection>();
    /**
     * Every bill loaded so far, in arrival order; its size is the Start offset for the next
     * load-more.
     */
    private List<CashBillInfo> bills = new ArrayList<CashBillInfo>();

    /**
     * Size of the page parsed last, or 0 when that page was empty; parseData sets it and onSuccess
     * reads it to choose between the empty view, end of list and more to load.
     */
    private int lastPageCount = 0;
    /**
     * Raised by every refresh. A reply whose request carried an older value is ignored.
     */
    private volatile int requestGeneration = 0;
    private float cashBalance = 0.0f;
    private float availableBalance = 0.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash);
        ButterKnife.bind(this);

        emptyView = getLayoutInflater().inflate(R.layout.empty_view,
                (ViewGroup) mRecyclerView.getParent(), false);
        // Tapping the empty or error view reloads both the balance and the first page.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBalance();
                loadBills(true);
            }
        });

        errorView = getLayoutInflater().inflate(R.layout.error_view,
                (ViewGroup) mRecyclerView.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBalance();
                loadBills(true);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_bright);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CashBillSectionAdapter(R.layout.cash_bill_section_content,
                R.layout.permis_item_section_head, sections);
        // Registering with the RecyclerView lets the adapter call onLoadMoreRequested when the
        // list is scrolled to its end.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(adapter);

        DividerItemDecoration divider = new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL, 2, getResources().getColor(
                        R.color.common_background));
        mRecyclerView.addItemDecoration(divider);

        loadBalance();
        loadBills(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadBalance();
        loadBills(true);
    }

    public void clickRecharge(final View view) {
        startActivityForResult(new Intent(this, CashRechargeActivity.class), 0);
    }

    public void clickWithdraw(final View view) {
        startActivityForResult(new Intent(this, CashWithdrawActivity.class), 0);
    }

    public void clickBackBtn(final View view) {
        finish();
    }

    public void clickBankCardBtn(final View view) {
        startActivity(new Intent(this, BankCardListActivity.class));
    }

    private void loadBalance() {
        HttpUtils http = new HttpUtils(true);
        http.postJson(ApiUrls.cashBalanceUrl, (JSONObject) null,
                new HttpUtils.ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        try {
                            // Both values are read as doubles and narrowed to float. A missing key
                            // throws JSONException, which is only printed, so the fields keep
                            // their earlier values; if only the second key is missing, the first
                            // value is still updated.
                            cashBalance = (float) ((JSONObject) data).getDouble("CashBalance");
                            availableBalance = (float) ((JSONObject) data)
                                    .getDouble("AvailableBalance");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mTotalMoney.setText(String.format("", cashBalance));
                    }

                    @Override
                    public void onException(SAException e) {
                        handleError(e);
                    }

                    @Override
                    public void showError(String msg) {
                        super.showError(msg);
                    }
                });
    }

    /**
     * A refresh requests from offset 0, and a load-more requests from bills.size(). For example,
     * after two full pages bills holds 20 entries, so the next load-more sends Start 20 and Length
     * 10.
     */
    private void loadBills(final boolean refresh) {
        if (refresh) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        // A load-more made while a refresh is still pending counts as outdated from the start.
        final int generation = refresh ? ++requestGeneration
                : (mSwipeRefreshLayout.isRefreshing() ? -1 : requestGeneration);
        int start;
        if (refresh) {
            start = 0;
        } else {
            start = bills.size();
        }

        JSONObject json = new JSONObject();
        try {
            json.put("Start", start);
            json.put("Length", 10);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        HttpUtils http = new HttpUtils(false);
        http.postJson(ApiUrls.cashBillListUrl, json,
                new HttpUtils.ResultCallback() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public Object parseData(Object data) {
                        // A stale reply returns null without touching bills or lastPageCount;
                        // onSuccess makes the same check before it uses the result.
                        if (generation != requestGeneration) {
                            return null;
                        }
                        List<CashBillInfo> list = JsonParser.parseList(CashBillInfo.class,
                                "Data", data);
                        // lastPageCount is set to 0 before returning null, and onSuccess tests it
                        // before reading the list, so the null result is never used.
                        if (list == null || list.size() == 0) {
                            lastPageCount = 0;
                            return null;
                        }
                        lastPageCount = list.size();
                        // Old bills are dropped here only after a non-empty first page arrives; an
                        // empty refresh clears them in onSuccess instead.
                        if (refresh) {
                            bills.clear();
                        }
                        bills.addAll(list);

                        // The sections are rebuilt from all bills rather than appended, so a month
                        // whose bills span two pages still gets one header.
                        List<CashBillSection> sectionList = new ArrayList<CashBillSection>();
                        // The TreeSet both drops repeated month keys and orders them newest first.
                        // Bills for which formatDate returns null get no month key, so they appear
                        // in no section.
                        TreeSet<String> dateSet = new TreeSet<String>(new LengthComparator());
                        for (CashBillInfo bill : bills) {
                            String dateStr = CommonUtils.formatDate(bill.mDate, "yyyy-MM");
                            if (dateStr != null) {
                                dateSet.add(dateStr);
                            }
                        }
                        // Each month adds a header and then every bill of that month in bills
                        // order, which takes months times bills comparisons.
                        for (String date : dateSet) {
                            sectionList.add(new CashBillSection(true, date));
                            for (CashBillInfo bill : bills) {
                                String d = CommonUtils.formatDate(bill.mDate, "yyyy-MM");
                                if (TextUtils.equals(date, d)) {
                                    sectionList.add(new CashBillSection(bill));
                                }
                            }
                        }

                        return sectionList;
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(Object data) {
                        if (generation != requestGeneration) {
                            return;
                        }
                        if (refresh) {
                            // Only a refresh turned the spinner on, so only a refresh turns it
                            // off.
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        List<CashBillSection> list = (List<CashBillSection>) data;
                        // If the refresh page was empty, everything is cleared and the empty view
                        // is shown. If a load-more page was empty, paging is ended with
                        // loadMoreEnd(false).
                        if (lastPageCount == 0) {
                            if (refresh) {
                                bills.clear();
                                sections.clear();
                                adapter.setEmptyView(emptyView);
                            } else {
                                adapter.loadMoreEnd(false);
                            }
                            adapter.notifyDataSetChanged();
                            return;
                        }

                        // parseData already built the full list from all bills, so it replaces the
                        // contents rather than extending them.
                        sections.clear();
                        sections.addAll(list);
                        if (refresh) {
                            adapter.setNewData(sections);
                        }

                        // A page shorter than 10 ends paging, while a full page lets another
                        // load-more fire. For example, 7 rows end the list, but exactly 10 rows
                        // trigger one more request, and if that returns empty it ends through the
                        // branch above.
                        if (lastPageCount < 10) {
                            if (refresh) {
                                adapter.loadMoreEnd(true);
                            } else {
                                adapter.loadMoreEnd(false);
                            }
                        } else {
                            adapter.loadMoreComplete();
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onException(SAException e) {
                        if (generation != requestGeneration) {
                            return;
                        }
                        // A failed refresh clears the data and shows the retry error view, while a
                        // failed load-more keeps the loaded rows and marks only the footer as
                        // failed.
                        if (refresh) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            bills.clear();
                            sections.clear();
                            adapter.setEmptyView(errorView);
                        } else {
                            adapter.loadMoreFail();
                        }
                        adapter.notifyDataSetChanged();
                        handleError(e);
                    }

                    @Override
                    public void showError(String msg) {
                        if (generation != requestGeneration) {
                            return;
                        }
                        if (refresh) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            bills.clear();
                            sections.clear();
                            adapter.setEmptyView(errorView);
                        } else {
                            adapter.loadMoreFail();
                        }
                        adapter.notifyDataSetChanged();

                        super.showError(msg);

                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        loadBills(false);
    }

    @Override
    public void onRefresh() {
        loadBalance();
        loadBills(true);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view,
                                 int position) {
        // Child clicks are registered only on the reason view of bill rows in the adapter, so this
        // position always points at a bill entry and not at a header.
        CashBillInfo bill = sections.get(position).t;

        CustomDialogs.showAlertDialog(CashActivity.this, 1, "",
                bill.mFailedMsg, null);
    }

    // Orders month keys by length, then descending, so the newest month comes first.
    private class LengthComparator implements Comparator<Object> {
        /**
         * The lengths are crossed (i1 from s2, i2 from s1), so a longer key sorts first. Keys of
         * equal length compare as s2 against s1, and equal strings give 0, which lets the TreeSet
         * discard a repeated month.
         */
        @Override
        public int compare(Object e1, Object e2) {
            String s1 = (String) e1;
            String s2 = (String) e2;
            Integer i1 = new Integer(s2.length());
            Integer i2 = new Integer(s1.length());
            int result = i1.compareTo(i2);
            if (result == 0) {
                return s2.compareTo(s1);
            }
            return result;
        }
    }
}
