/*
 * Shows a paged list of dispatch orders grouped under date headers, with pull-to-refresh,
 * load-more and a tap that opens the order's detail screen. loadDispatchList posts a Start/Length
 * request. Its parseData step appends the page to dispatInfos and rebuilds the whole
 * header-and-item list, and onSuccess copies that list into sections, which is the list the
 * adapter was built on. lastLoadCount carries the page size from parseData to onSuccess.
 * requestGeneration lets every callback drop replies from requests that a newer refresh has
 * superseded. After a refresh that is empty or fails, an empty or error view replaces the rows,
 * and tapping it retries.
 */
package com.cybelor.dealer.page.install;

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
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.entity.DispatInfo;
import com.cybelor.dealer.entity.DispatInfoSection;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.page.DividerItemDecoration;
import com.cybelor.dealer.widget.CommonTitle;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallDispatchListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, CommonTitle.OnTitleClickListener {

    private InstallDispatchListAdapter adapter;

    @BindView(R.id.common_title)
    CommonTitle common_title;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Backing list of the adapter, passed to its constructor. It is refilled in place with clear
     * and addAll, so the adapter sees the rebuilt rows without getting a new reference.
     */
    private List<DispatInfoSection> sections = new ArrayList<>();
    /**
     * Every order loaded since the last refresh. Its size is the Start offset of the next
     * load-more, and sections are regenerated from all of it after each page.
     */
    private List<DispatInfo> dispatInfos = new ArrayList<>();
    /**
     * Size of the page parseData most recently accepted, read by onSuccess to pick between the
     * no-data, last-page and more-pages branches. A null or empty parse also leaves it at 0.
     */
    private int lastLoadCount = 0;
    /**
     * Raised by every refresh. A reply whose request carried an older value is ignored.
     */
    private volatile int requestGeneration = 0;
    /**
     * The adapter shows one of these in place of rows: emptyView after a refresh returns nothing,
     * errorView after a refresh fails. Tapping either starts a full refresh.
     */
    private View emptyView, errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install_dispatch);
        ButterKnife.bind(this);

        common_title.setOnTitleClickListener(this);
        // Inflated against the RecyclerView's parent only for its layout params and not attached
        // (false); it is attached when it is handed to the adapter as the empty view.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDispatchList(true);
            }
        });
        errorView = getLayoutInflater().inflate(R.layout.error_view, (ViewGroup) mRecyclerView.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDispatchList(true);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_bright);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InstallDispatchListAdapter(R.layout.install_dispatch_list_section_content,
                R.layout.permis_item_section_head, sections);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
        DividerItemDecoration mDecoration = new DividerItemDecoration(this,1,2,getResources().getColor(R.color.common_background));
        mRecyclerView.addItemDecoration(mDecoration);
        // The first load is a refresh, so it bumps the generation and shows the spinner before any
        // rows exist.
        loadDispatchList(true);

    }

    @Override
    public void onTitleItemClick(int index) {
        // Only index 0 of the title bar is handled, and it closes the screen; any other index does
        // nothing.
        if (index == 0) {
            finish();
        }
    }

    /**
     * Requests one page of up to 10 orders. With refresh true it restarts at offset 0 and bumps
     * requestGeneration; otherwise it asks for the page after the orders already held. Each
     * callback first compares its captured generation with the current one and returns on a
     * mismatch.
     */
    private void loadDispatchList(final boolean refresh) {
        if (refresh) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        // A load-more made while a refresh is still pending counts as outdated from the start.
        final int generation = refresh ? ++requestGeneration
                : (mSwipeRefreshLayout.isRefreshing() ? -1 : requestGeneration);

        // Example: after two full pages dispatInfos holds 20, so a load-more sends Start 20 and
        // Length 10, while a refresh always sends Start 0.
        final int start = refresh ? 0 : dispatInfos.size();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Start", start);
            jsonObject.put("Length", 10);
        } catch (JSONException e) {
            // A failed put is only logged, and the request is still sent with whatever keys were
            // set.
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils(false);
        http.postJson(ApiUrls.dispatInfoListUrl, jsonObject, new HttpUtils.ResultCallback() {

            @Override
            public Object parseData(Object data) {
                // A stale reply returns null here and leaves dispatInfos and lastLoadCount
                // untouched.
                if (generation != requestGeneration) {
                    return null;
                }
                List<DispatInfo> list = JsonParser.parseListFromKey(DispatInfo.class, "Data", data);
                // A page that is empty or cannot be parsed sets lastLoadCount to 0, which
                // onSuccess reads as no data. The orders already held are kept.
                if (list == null || list.size() == 0) {
                    lastLoadCount = 0;
                    return null;
                }

                lastLoadCount = list.size();

                // The list is cleared only once a non-empty page has arrived, so an empty refresh
                // leaves the clearing to onSuccess.
                if (refresh) {
                    dispatInfos.clear();
                }
                dispatInfos.addAll(list);

                List<DispatInfoSection> dispatInfoSectionList = new ArrayList<>();
                // The TreeSet keeps each distinct date once, ordered by StringLengthComparator.
                // Orders whose date is null are skipped here and below, so they get no row at all.
                TreeSet<String> dateSet = new TreeSet<String>(new StringLengthComparator());
                for (DispatInfo dispat:dispatInfos){
                    if (dispat.mDate == null || dispat.mDate == null){
                        continue;
                    }
                    dateSet.add(dispat.mDate);
                }
                // Each header is followed by a scan over every order that appends those with the
                // same date. Example: orders dated "A", "B", "A" give header B, the second order,
                // header A, then the first and third orders. The cost grows with dates times
                // orders.
                for (String date:dateSet){
                    dispatInfoSectionList.add(new DispatInfoSection(true,date));
                    for (DispatInfo dispat:dispatInfos){
                        if (dispat.mDate == null){
                            continue;
                        }
                        if (TextUtils.equals(date,dispat.mDate)){
                            dispatInfoSectionList.add(new DispatInfoSection(dispat));
                        }
                    }
                }

                return dispatInfoSectionList;
            }

            @Override
            public void onSuccess(Object data) {
                if (generation != requestGeneration) {
                    return;
                }
                // Only a refresh turned the spinner on, so only a refresh reply turns it off.
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                // The cast expects the section list that parseData builds. data is null when
                // parseData found no orders, but that case leaves lastLoadCount at 0 and returns
                // below before the list is used.
                List<DispatInfoSection> dispatInfoSectionList = (List<DispatInfoSection>) data;
                if (lastLoadCount == 0) {//没有数据
                    // An empty refresh wipes both lists and shows emptyView. An empty load-more
                    // only ends paging and keeps the rows already shown.
                    if (refresh) {
                        dispatInfos.clear();
                        sections.clear();
                        adapter.setEmptyView(emptyView);
                    } else {
                        adapter.loadMoreEnd(false);
                    }

                    adapter.notifyDataSetChanged();
                    return;
                }

                // sections is replaced whole rather than appended to, because parseData rebuilt it
                // from all orders and not just the new page.
                sections.clear();
                sections.addAll(dispatInfoSectionList);
                // On a refresh the same sections list is handed back through setNewData. A
                // load-more relies on the in-place refill and the notify below.
                if (refresh) {
                    adapter.setNewData(sections);
                }
                // A short page means the server has no more orders. Example: 7 orders end paging,
                // with true on a refresh and false after a load-more. A full page of 10 calls
                // loadMoreComplete, so the next scroll to the end asks again.
                if (lastLoadCount < 10) {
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
                // A failed refresh empties both lists and shows errorView. A failed load-more
                // keeps the loaded rows and marks only the load-more as failed.
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    dispatInfos.clear();
                    sections.clear();
                    adapter.setEmptyView(errorView);

                } else {
                    adapter.loadMoreFail();
                }

                adapter.notifyDataSetChanged();
                // The activity's shared error handling runs after the list has been updated.
                handleError(e);
            }

            @Override
            public void showError(String msg) {
                if (generation != requestGeneration) {
                    return;
                }
                // Same handling as onException, but the message is then passed to the inherited
                // showError.
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    dispatInfos.clear();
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
        // Called by the adapter for the next page; if a refresh spinner is still on,
        // loadDispatchList marks this request outdated at once.
        loadDispatchList(false);
    }

    @Override
    public void onRefresh() {
        loadDispatchList(true);
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // i indexes sections. Header rows are built from only a date and carry no DispatInfo in t,
        // so their taps fail the null check and do nothing.
        DispatInfoSection dispatInfoSection = sections.get(i);
        if (dispatInfoSection != null && dispatInfoSection.t != null){
            Intent intent = new Intent(this,InstallDispatchDetailActivity.class);
            // The detail screen receives the order code under the key "dispat_code".
            intent.putExtra("dispat_code",dispatInfoSection.t.mOrderCode);
            startActivity(intent);
        }
    }

    /**
     * Orders strings by descending length, then by descending natural order. Equal strings compare
     * as 0, which is how the TreeSet drops duplicate dates. Example: "10" comes before "9" (length
     * 2 against 1), and "ac" comes before "ab".
     */
    private class StringLengthComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            String x = (String) arg0;
            String y = (String) arg1;
            // a holds y's length and b holds x's, and this swap puts longer strings first.
            Integer a = new Integer(y.length());
            Integer b = new Integer(x.length());
            int result = a.compareTo(b);
            if (result == 0) {
                return y.compareTo(x);
            } else {
                return result;
            }
        }
    }
}
