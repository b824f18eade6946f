/*
 * Shows the stock items of one product, fetched in pages of 10 and grouped under date headers. The
 * product id comes from the intent extra "intent_key". loadData posts it with an offset, parseData
 * merges the page into items and rebuilds the whole section list, and onSuccess or the error
 * callbacks then update the adapter and the refresh spinner. items holds every raw row fetched so
 * far, while sections is the one list handed to the adapter, so it is cleared and refilled rather
 * than replaced. Each request captures requestGeneration so that every callback drops replies to
 * superseded requests.
 */
package com.cybelor.dealer.page.stock;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.entity.StockProItemInfo;
import com.cybelor.dealer.entity.StockProItemSection;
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

public class StockDetailListActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener,
        CommonTitle.OnTitleClickListener {

    @BindView(R.id.common_title)
    CommonTitle commonTitle;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private StockDetailListAdapter adapter;

    /**
     * Holds every row fetched since the last refresh, and its size is the offset of the next page
     * request.
     */
    private List<StockProItemInfo> items = new ArrayList<>();
    /**
     * The adapter gets this same list object at construction and through setNewData, so changes to
     * it reach the view after notifyDataSetChanged.
     */
    private ArrayList<StockProItemSection> sections = new ArrayList<>();

    private String ProId;

    private View emptyView;

    /**
     * Row count of the latest accepted page, set in parseData and read in onSuccess: 0 means no
     * data and anything under 10 means the last page.
     */
    private int lastPageSize = 0;
    /**
     * Raised by every refresh. A reply whose request carried an older value is ignored.
     */
    private volatile int requestGeneration = 0;
    private View errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_detail_list);
        ButterKnife.bind(this);
        ProId = getIntent().getStringExtra("intent_key");
        // Without a product id, no views are set up and no request is made; only a toast is shown.
        if (TextUtils.isEmpty(ProId)) {
            Toast.makeText(this, "输入参数为空", Toast.LENGTH_SHORT).show();
            return;
        }
        commonTitle.setOnTitleClickListener(this);
        // The empty and error views are inflated against the list's parent without attaching them,
        // and tapping either one retries with a full refresh.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });
        errorView = getLayoutInflater().inflate(R.layout.error_view, (ViewGroup) mRecyclerView.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_blue_bright);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StockDetailListAdapter(R.layout.stock_detail_list_item, R.layout.permis_item_section_head, sections);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(
                this, 1, 5, getResources().getColor(R.color.common_background)));
        loadData(true);
    }

    @Override
    public void onTitleItemClick(int index) {
        if (index == 0) {
            finish();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        loadData(false);
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    private void loadData(final boolean refresh) {
        if (refresh) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        // A load-more made while a refresh is still pending counts as outdated from the start.
        final int generation = refresh ? ++requestGeneration
                : (mSwipeRefreshLayout.isRefreshing() ? -1 : requestGeneration);
        // The generation chosen above can be -1, which never equals the counter because it starts
        // at 0 and only grows, so every callback of such a request returns early. With paging by
        // offset, a refresh asks from 0 and a load-more from the current row count, so after two
        // full pages Start is 20 with Length 10.
        int Start = refresh ? 0 : items.size();
        JSONObject param = new JSONObject();
        try {
            param.put("ProPid", ProId);
            param.put("Start", Start);
            param.put("Length", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpUtils(false).postJson(ApiUrls.stockProItemListUrl, param,
                new HttpUtils.ResultCallback() {

                    @Override
                    public Object parseData(Object data) {
                        // Stale replies stop here, before they touch items or lastPageSize, so
                        // they cannot mix into the current list.
                        if (generation != StockDetailListActivity.this.requestGeneration) {
                            return null;
                        }
                        List list = JsonParser.parseList(StockProItemInfo.class, "Data", data);
                        if (list == null || list.size() == 0) {
                            lastPageSize = 0;
                            return null;
                        }
                        lastPageSize = list.size();
                        // Only a refresh drops earlier rows; a load-more appends, and the grouping
                        // below is rebuilt from all accumulated rows each time.
                        if (refresh) {
                            items.clear();
                        }
                        items.addAll(list);
                        // 首先将所有节标题排序
                        List section = new ArrayList();
                        // The TreeSet drops duplicate day keys and orders them with
                        // DateKeyComparator, so headers run from the latest day down. A row whose
                        // date formats to null gets no key and is left out of the sections.
                        TreeSet<String> treeSet = new TreeSet<String>(new DateKeyComparator());
                        for (StockProItemInfo modelInfo : items) {
                            String key = CommonUtils.formatDate(modelInfo.mInStockDate, "yyyy-MM-dd");
                            if (key != null) {
                                treeSet.add(key);
                            }
                        }

                        // 添加所有组元素
                        for (String key : treeSet) {
                            section.add(new StockProItemSection(true, key));
                            // Each header is followed by that day's rows in the order they sit in
                            // items, and all rows are scanned once per day.
                            for (StockProItemInfo item : items) {
                                String itemKey = CommonUtils.formatDate(item.mInStockDate, "yyyy-MM-dd");
                                if (!TextUtils.equals(key, itemKey)) {
                                    continue;
                                }
                                section.add(new StockProItemSection(item));
                            }
                        }
                        return section;
                    }

                    @Override
                    public void onSuccess(Object object) {
                        // The generation is checked again because a refresh may start between
                        // parsing and delivery; a stale reply also arrives here with a null
                        // result.
                        if (generation != StockDetailListActivity.this.requestGeneration) {
                            return;
                        }
                        if (refresh) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        List section = (List) object;
                        // When there are no rows, a refresh clears everything and shows the empty
                        // view, while a load-more only ends paging and keeps the rows already
                        // shown.
                        if (lastPageSize == 0) {
                            if (refresh) {
                                items.clear();
                                sections.clear();
                                adapter.setEmptyView(emptyView);
                            } else {
                                adapter.loadMoreEnd(false);
                            }
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        // The rebuilt list always covers every fetched row, so it replaces the old
                        // sections entirely rather than being appended.
                        sections.clear();
                        sections.addAll(section);
                        if (refresh) {
                            adapter.setNewData(sections);
                        }
                        // A page shorter than 10 rows ends paging, for example a page of 7. A page
                        // of exactly 10 keeps load-more enabled, so a later empty page may still
                        // follow.
                        if (lastPageSize < 10) {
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
                    public void onException(SAException exp) {
                        if (generation != StockDetailListActivity.this.requestGeneration) {
                            return;
                        }
                        // A failed refresh empties both lists and shows the tappable error view; a
                        // failed load-more keeps the rows and marks the footer as failed.
                        if (refresh) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            items.clear();
                            sections.clear();
                            adapter.setEmptyView(errorView);
                        } else {
                            adapter.loadMoreFail();
                        }
                        adapter.notifyDataSetChanged();
                        StockDetailListActivity.this.handleError(exp);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        if (generation != StockDetailListActivity.this.requestGeneration) {
                            return;
                        }
                        if (refresh) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            items.clear();
                            sections.clear();
                            adapter.setEmptyView(errorView);
                        } else {
                            adapter.loadMoreFail();
                        }
                        adapter.notifyDataSetChanged();
                        // After the view update, the message goes to the callback's inherited
                        // showError.
                        super.showError(errorMsg);
                    }
                });
    }

    /**
     * Orders day keys longest first, then in reverse string order; for equal-length keys in
     * yyyy-MM-dd form, later days sort first because that format compares as text in the same
     * order as time.
     */
    private class DateKeyComparator implements Comparator {

        public int compare(Object o1, Object o2) {
            String a = (String) o1;
            String b = (String) o2;
            //比较时间和长度
            int ret = new Integer(b.length()).compareTo(a.length());
            if (ret == 0) {
                ret = b.compareTo(a);
            }
            return ret;
        }
    }
}
