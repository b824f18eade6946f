/*
 * Shows credit history bills in a pull-to-refresh list that loads pages of 10 and groups them
 * under year headers taken from each bill's end date. onCreate wires up the title, the empty and
 * error views, the swipe layout and the adapter, then starts the first refresh. Swipe, a tap on
 * the empty or error view, and the adapter's load-more hook all call loadBills. The callback
 * merges each page into billList, rebuilds all sections from it and copies them into sectionList,
 * the list the adapter shows. A tap on a bill row opens CreditBillDetailActivity for that bill,
 * and a generation counter makes replies from superseded requests do nothing.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.entity.CreditBillInfo;
import com.cybelor.dealer.entity.CreditBillSection;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.page.DividerItemDecoration;
import com.cybelor.dealer.util.CommonUtils;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.widget.CommonTitle;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditHistoryBillActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, CommonTitle.OnTitleClickListener {
    private CreditHistoryBillAdapter billAdapter;
    private View emptyView;
    private View errorView;
    /**
     * Rows the adapter shows, refilled in place. onItemChildClick also reads it by adapter
     * position.
     */
    private List<CreditBillSection> sectionList = new ArrayList<>();
    /**
     * Every bill loaded since the last refresh, in arrival order. Its size is the Start offset of
     * the next load-more.
     */
    private List<CreditBillInfo> billList = new ArrayList<>();
    /**
     * Size of the last page parseData accepted, or 0 for an empty or null page. onSuccess reads it
     * to choose the empty view, the end of the list or more loading.
     */
    private int lastPageSize = 0;
    /**
     * Raised by every refresh. A reply whose request carried an older value is ignored.
     */
    private volatile int requestGeneration = 0;

    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.credit_history_recyclerview)
    RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_bill);

        ButterKnife.bind(this);

        commonTitle.setOnTitleClickListener(this);

        // Inflated against the RecyclerView's parent for layout params but not attached. Tapping
        // either this view or errorView restarts a full refresh.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view,
                (ViewGroup) mRecyclerView.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBills(true);
            }
        });

        errorView = getLayoutInflater().inflate(R.layout.error_view,
                (ViewGroup) mRecyclerView.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBills(true);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_blue_bright);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        billAdapter = new CreditHistoryBillAdapter(R.layout.credit_history_bill_section_content,
                R.layout.permis_item_section_head, sectionList);
        billAdapter.setOnLoadMoreListener(this, mRecyclerView);
        // Child clicks reach onItemChildClick only for views the adapter registers with
        // addOnClickListener, here each bill row.
        billAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(billAdapter);
        DividerItemDecoration dividerLine = new DividerItemDecoration(
                this, 1, 2,
                getResources().getColor(R.color.common_background));
        mRecyclerView.addItemDecoration(dividerLine);

        loadBills(true);
    }

    @Override
    public void onTitleItemClick(int index) {
        if (index == 0) {
            finish();
        }
    }

    /**
     * With refresh true, requests Start 0 and replaces billList; with false, requests the page
     * after the bills already held.
     */
    private void loadBills(final boolean refresh) {
        if (refresh) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        // A load-more made while a refresh is still pending counts as outdated from the start.
        final int generation = refresh ? ++requestGeneration
                : (mSwipeRefreshLayout.isRefreshing() ? -1 : requestGeneration);
        // Example: after two full pages billList holds 20, so the next load-more sends Start 20,
        // Length 10.
        int start = refresh ? 0 : billList.size();
        JSONObject params = new JSONObject();
        try {
            params.put("Start", start);
            params.put("Length", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils httpUtils = new HttpUtils(false);
        httpUtils.postJson(ApiUrls.creditHistoryBillListUrl, params, new HttpUtils.ResultCallback() {
            @Override
            public Object parseData(Object data) {
                // A stale request skips parsing and leaves billList and lastPageSize untouched.
                // onSuccess re-checks because a refresh may start between the two callbacks.
                if (generation != CreditHistoryBillActivity.this.requestGeneration) {
                    return null;
                }
                List<CreditBillInfo> list = JsonParser.parseList(CreditBillInfo.class, data);
                if (list != null && list.size() != 0) {
                    lastPageSize = list.size();
                    // Clearing only once a non-empty page arrives keeps the old bills visible
                    // while the refresh is pending.
                    if (refresh) {
                        billList.clear();
                    }
                    billList.addAll(list);
                    List<CreditBillSection> sectionInfoList = new ArrayList<CreditBillSection>();
                    
                    // Create a descending sorted set in terms of text length.
                    TreeSet<String> sortedTreeSet = new TreeSet<String>(new LengthComparator());
                    // Headers come from all bills held, not just the new page. Bills with no end
                    // date, or one that doesn't format, get no header and appear in no section,
                    // though they still count toward the next Start.
                    for (CreditBillInfo bill : billList) {
                        if (bill.mDateEnd != null) {
                            String head = CommonUtils.formatDateAs(bill.mDateEnd, "yyyy年");
                            if (head != null) {
                                sortedTreeSet.add(head);
                            }
                        }
                    }
                    // Group bills under their year header.
                    for (String headStr : sortedTreeSet) {
                        // Each year header is followed by that year's bills in billList order.
                        // Every bill's end date is formatted again once per header.
                        sectionInfoList.add(new CreditBillSection(true, headStr));
                        for (CreditBillInfo bill : billList) {
                            if (bill.mDateEnd != null) {
                                String str = CommonUtils.formatDateAs(bill.mDateEnd, "yyyy年");
                                if (TextUtils.equals(headStr, str)) {
                                    sectionInfoList.add(new CreditBillSection(bill));
                                }
                            }
                        }
                    }
                    return sectionInfoList;
                } else {
                    lastPageSize = 0;
                    return null;
                }
            }

            @Override
            public void onSuccess(Object data) {
                if (generation != CreditHistoryBillActivity.this.requestGeneration) {
                    return;
                }
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                List<CreditBillSection> sectionInfoList = (List<CreditBillSection>) data;
                // On an empty page, a refresh clears everything and shows emptyView, while a
                // load-more puts the footer in its end state.
                if (lastPageSize == 0) {
                    if (refresh) {
                        billList.clear();
                        sectionList.clear();
                        billAdapter.setEmptyView(emptyView);
                    } else {
                        billAdapter.loadMoreEnd(false);
                    }
                    billAdapter.notifyDataSetChanged();
                    return;
                }
                // The rebuilt list covers every bill, so it replaces sectionList rather than being
                // appended.
                sectionList.clear();
                sectionList.addAll(sectionInfoList);

                if (refresh) {
                    billAdapter.setNewData(sectionList);
                }

                // Fewer than 10 bills means no more pages. For example, a first page of 4 calls
                // loadMoreEnd(true), which hides the end footer, while a short later page calls
                // loadMoreEnd(false), which keeps it visible. A full page leaves loading enabled.
                if (lastPageSize < 10) {
                    if (refresh) {
                        billAdapter.loadMoreEnd(true);
                    } else {
                        billAdapter.loadMoreEnd(false);
                    }
                } else {
                    billAdapter.loadMoreComplete();
                }
                billAdapter.notifyDataSetChanged();
            }

            @Override
            public void onException(SAException e) {
                if (generation != CreditHistoryBillActivity.this.requestGeneration) {
                    return;
                }
                // A failed refresh clears the data and shows errorView, whose tap retries. A
                // failed load-more keeps the rows and marks the footer as failed.
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    billList.clear();
                    sectionList.clear();
                    billAdapter.setEmptyView(errorView);
                } else {
                    billAdapter.loadMoreFail();
                }
                billAdapter.notifyDataSetChanged();
                CreditHistoryBillActivity.this.handleError(e);
            }

            @Override
            public void showError(String errorMsg) {
                if (generation != CreditHistoryBillActivity.this.requestGeneration) {
                    return;
                }
                // Same list handling as onException, for errors delivered as a message.
                // super.showError then runs the base callback's own handling.
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    billList.clear();
                    sectionList.clear();
                    billAdapter.setEmptyView(errorView);
                } else {
                    billAdapter.loadMoreFail();
                }
                billAdapter.notifyDataSetChanged();
                super.showError(errorMsg);
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        loadBills(false);
    }

    @Override
    public void onRefresh() {
        loadBills(true);
    }
  
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position is the tapped row's adapter position, which indexes sectionList because the
        // adapter shows that same list. The detail screen receives bill_type 1 and the row's bill
        // code.
        Intent intent = new Intent(this, CreditBillDetailActivity.class);
        intent.putExtra("bill_type", 1);
        intent.putExtra("bill_code", sectionList.get(position).t.mBillCode);
        startActivity(intent);
    }

    /**
     * Define a descending comparator in terms of string's length.
     */
    private class LengthComparator implements Comparator {
        /**
         * Example: for "ab" versus "abc", 3 compareTo 2 is positive, so the longer string sorts
         * first. Equal lengths fall back to reversed natural order, so fixed-width yyyy年 headers
         * list the latest year first, and the TreeSet drops only duplicate headers.
         */
        public int compare(Object o1, Object o2) {
            String str1 = (String) o1;
            String str2 = (String) o2;
            
            Integer len1 = new Integer(str2.length());
            Integer len2 = new Integer(str1.length());
            int rst = len1.compareTo(len2);
            if (rst == 0) {
                return str2.compareTo(str1);
            } else {
                return rst;
            }
        }
    }
}
