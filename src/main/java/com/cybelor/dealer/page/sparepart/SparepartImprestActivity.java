/*
 * Shows the advance-payment balance and a paged list of bills grouped under month headers, with
 * pull-to-refresh and load-more. The first load, a refresh, or a tap on the empty or error view
 * fetches the balance and the first page. Scrolling to the end fetches the next page, starting
 * after the bills already held. parseData appends each reply to billList and rebuilds the month
 * sections from all bills; onSuccess then copies them into sectionList, which the adapter shows.
 * requestGeneration ties each reply to its request, so a reply overtaken by a newer refresh
 * changes nothing.
 */
package com.cybelor.dealer.page.sparepart;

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
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.entity.AdvancedBillInfo;
import com.cybelor.dealer.entity.AdvancedBillSection;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.page.DividerItemDecoration;
import com.cybelor.dealer.util.CommonUtils;
import com.cybelor.dealer.util.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class SparepartImprestActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.oil_impr_total_money)
    TextView mTotalMoney;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    private View errorView;
    private View emptyView;
    private AdvBillSectionAdapter adapter;
    /**
     * Holds all bills loaded so far across pages, in arrival order; its size is the Start offset
     * of the next page.
     */
    private List<AdvancedBillInfo> billList = new ArrayList<>();
    /**
     * Size of the last page parsed, set in parseData and read in onSuccess; zero means the page
     * was empty or missing.
     */
    private int itemCount = 0;
    /**
     * Raised by every refresh. A reply whose request carried an older value is ignored.
     */
    private volatile int requestGeneration = 0;

    /**
     * Headers and bill rows in display order; the adapter holds this same list, so it is cleared
     * and refilled in place.
     */
    private ArrayList<AdvancedBillSection> sectionList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spar_imprest);
        ButterKnife.bind(this);

        // Both placeholder views are inflated against the recycler's parent without being
        // attached; the adapter shows one of them when the list is empty, and tapping either one
        // reloads the balance and first page.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadBalance();
                loadBills(true);
            }
        });
        errorView = getLayoutInflater().inflate(R.layout.error_view, (ViewGroup) mRecyclerView.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadBalance();
                loadBills(true);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_blue_bright);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new AdvBillSectionAdapter(R.layout.adv_bill_section_content,
                R.layout.permis_item_section_head, sectionList);
        adapter.setOnLoadMoreListener(this, mRecyclerView);

        mRecyclerView.setAdapter(adapter);
        DividerItemDecoration dividerItemDecorationH = new DividerItemDecoration(this, 1,
                2, getResources().getColor(R.color.common_background));
        mRecyclerView.addItemDecoration(dividerItemDecorationH);

        loadBalance();
        loadBills(true);
    }

    public void clickBackBtn(View view) {
        this.finish();
    }

    private void loadBalance() {
        // A missing or non-numeric Balance leaves the value at 0, which shows as 0.00; failures go
        // to the base activity's handlers.
        new HttpUtils(true).postJson(ApiUrls.advancedBalanceUrl, null, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                JSONObject jsonObject = (JSONObject) data;
                float balance = 0;
                try {
                    balance = (float) jsonObject.getDouble("Balance");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mTotalMoney.setText(String.format("%.2f", balance));
            }

            @Override
            public void onException(SAException e) {
                handleError(e);
            }

            @Override
            public void showError(String errorMsg) {
                super.showError(errorMsg);
            }
        });
    }

    /**
     * Requests a page of up to 10 bills, starting at offset 0 on refresh or at billList.size() on
     * load-more; with 20 bills held, the request asks for Start 20, Length 10.
     */
    private void loadBills(final boolean refresh) {
        if (refresh) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        // A load-more made while a refresh is still pending counts as outdated from the start.
        final int generation = refresh ? ++requestGeneration
                : (mSwipeRefreshLayout.isRefreshing() ? -1 : requestGeneration);
        int begin = refresh ? 0 : billList.size();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Start", begin);
            jsonObject.put("Length", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpUtils(false).postJson(ApiUrls.advancedBillListUrl, jsonObject, new HttpUtils.ResultCallback() {
            @Override
            public Object parseData(Object data) {
                // A stale reply returns before it touches billList or itemCount, so an older page
                // cannot mix into the newer list.
                if (generation != requestGeneration) {
                    return null;
                }
                List<AdvancedBillInfo> list = JsonParser.parseList(AdvancedBillInfo.class, "Data", data);

                // An empty page leaves billList as it was, even on refresh; onSuccess does the
                // clearing in that case.
                if (list == null || list.size() == 0) {
                    itemCount = 0;
                } else {
                    itemCount = list.size();

                    if (refresh) {
                        billList.clear();
                    }
                    billList.addAll(list);

                    // group the bills under month headers, newest month first
                    List<AdvancedBillSection> sectionAllItemList = new ArrayList<>();
                    // The set drops duplicate months and, through the comparator, puts the newest
                    // first.
                    TreeSet<String> monthSet = new TreeSet<>(new DescendingStringComparator());
                    for (AdvancedBillInfo balance : billList) {
                        String month = CommonUtils.formatDate(balance.mDate, "yyyy-MM");
                        // A bill whose date cannot be formatted gets no month, so it stays in
                        // billList but appears in no section.
                        if (month != null) {
                            monthSet.add(month);
                        }
                    }
                    // Each month gets a header followed by its bills in billList order; each pass
                    // scans the whole list, so the cost grows with months times bills.
                    for (String month : monthSet) {
                        sectionAllItemList.add(new AdvancedBillSection(true, month));
                        for (AdvancedBillInfo balance : billList) {
                            if (TextUtils.equals(month, CommonUtils.formatDate(balance.mDate, "yyyy-MM"))) {
                                sectionAllItemList.add(new AdvancedBillSection(balance));
                            }
                        }
                    }
                    return sectionAllItemList;
                }
                return null;
            }

            @Override
            public void onSuccess(Object data) {
                // Same check as in parseData; a refresh started since parsing makes this reply
                // stale too.
                if (generation != requestGeneration) {
                    return;
                }
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                List<AdvancedBillSection> list = (List<AdvancedBillSection>) data;
                // itemCount, not data, decides emptiness, because parseData returns null for both
                // empty and stale pages. A first page with no bills clears everything and shows
                // the empty view; an empty later page marks the end of the list.
                if (itemCount == 0) {
                    if (refresh) {
                        billList.clear();
                        sectionList.clear();
                        adapter.setEmptyView(emptyView);
                    } else
                        adapter.loadMoreEnd(false);
                    adapter.notifyDataSetChanged();
                    return;
                }

                // The sections were rebuilt from all bills, so the list is replaced whole rather
                // than appended to.
                sectionList.clear();
                sectionList.addAll(list);
                if (refresh) {
                    adapter.setNewData(sectionList);
                }

                // A page shorter than 10 means there are no more pages. loadMoreEnd(true) hides
                // the end-of-list footer when the first page is already short; loadMoreEnd(false)
                // shows it after scrolling.
                if (itemCount < 10) {
                    if (refresh) {
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.loadMoreEnd(false);
                    }
                } else {
                    // A full page keeps load-more active, though the next page may still come back
                    // empty.
                    adapter.loadMoreComplete();
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onException(SAException e) {
                if (generation != requestGeneration) {
                    return;
                }
                // A failed refresh drops all bills and shows the error view, whose tap retries; a
                // failed load-more keeps the list and lets the adapter's footer show the failure.
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    billList.clear();
                    sectionList.clear();
                    adapter.setEmptyView(errorView);
                } else
                    adapter.loadMoreFail();
                adapter.notifyDataSetChanged();

                handleError(e);
            }

            @Override
            public void showError(String msg) {
                // Handles failures that arrive as a message the same way onException handles
                // exceptions.
                if (generation != requestGeneration) {
                    return;
                }
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    billList.clear();
                    sectionList.clear();
                    adapter.setEmptyView(errorView);
                } else
                    adapter.loadMoreFail();
                adapter.notifyDataSetChanged();

                super.showError(msg);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Reloads the balance and the first page; the refresh in loadBills marks any pending bill
        // request as stale.
        loadBalance();
        loadBills(true);
    }

    @Override
    public void onLoadMoreRequested() {
        loadBills(false);
    }

    /**
     * Puts longer strings first, then sorts equal lengths in reverse dictionary order, so "10"
     * comes before "9" and "11" before "10". For equal-length yyyy-MM keys, this puts the latest
     * month first.
     */
    private class DescendingStringComparator implements Comparator {
        @Override public int compare(Object paramT1, Object paramT2) {
            String str1 = (String) paramT1;
            String str2 = (String) paramT2;
            int result = new Integer(str2.length()).compareTo(new Integer(str1.length()));
            if (result == 0) {
                return str2.compareTo(str1);
            }
            return result;
        }
    }
}
