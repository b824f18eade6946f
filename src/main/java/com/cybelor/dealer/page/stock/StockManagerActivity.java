/*
 * Lists stock per product model and opens the detail list for a tapped model. Every load, whether
 * from start-up, pull-to-refresh or a tap on the empty or error view, posts one request with no
 * body and replaces the whole items list that the adapter shares. Failures clear the list and show
 * the error view, and every callback stops the spinner.
 */
package com.cybelor.dealer.page.stock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.entity.StockProInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.page.DividerItemDecoration;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StockManagerActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnItemClickListener, CommonTitle.OnTitleClickListener {

    @BindView(R.id.common_title)
    CommonTitle commonTitle;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private StockManagerAdapter adapter;

    /**
     * Shared with StockManagerAdapter, which holds this same list, so it is only cleared and
     * refilled, never reassigned.
     */
    private List<StockProInfo> items = new ArrayList<>();

    private View emptyView;
    private View errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_manager);
        ButterKnife.bind(this);
        commonTitle.setOnTitleClickListener(this);
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        errorView = getLayoutInflater().inflate(R.layout.error_view, (ViewGroup) mRecyclerView.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_blue_bright);
        // The value 1 is SwipeRefreshLayout.DEFAULT, the normal spinner size.
        mSwipeRefreshLayout.setSize(1);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StockManagerAdapter(R.layout.stock_manager_list_item, items, this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(
                this, 1, 5,
                getResources().getColor(R.color.common_background)));
        // The list has no header rows, so click positions index items directly.
        adapter.setOnItemClickListener(this);
        loadData();
    }

    @Override
    public void onTitleItemClick(int index) {
        if (index == 0) {
            finish();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, StockDetailListActivity.class);
        // The model's mPid goes under "intent_key", the extra that StockDetailListActivity reads
        // as its product id; an empty id there stops that screen from loading.
        intent.putExtra("intent_key", items.get(position).mPid);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    private void loadData() {
        // The spinner is set here as well as by the gesture, so loads started from onCreate or
        // from the retry views also show it.
        mSwipeRefreshLayout.setRefreshing(true);
        // There is no paging: a null body requests the full model list each time.
        new HttpUtils(false).postJson(ApiUrls.stockProModelListUrl, (JSONObject) null,
                new HttpUtils.ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        List list = JsonParser.parseList(StockProInfo.class, "Data", data);
                        // An empty response clears the items and sets the empty view.
                        if (list == null || list.size() == 0) {
                            items.clear();
                            adapter.setEmptyView(emptyView);
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        // A non-empty reply replaces the previous rows entirely instead of
                        // appending to them.
                        items.clear();
                        items.addAll(list);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onException(SAException exp) {
                        // Exceptions and server error messages take the same path: an empty list,
                        // the error view, and then the activity's handleError or the callback's
                        // inherited showError.
                        mSwipeRefreshLayout.setRefreshing(false);
                        items.clear();
                        adapter.setEmptyView(errorView);
                        adapter.notifyDataSetChanged();
                        StockManagerActivity.this.handleError(exp);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        items.clear();
                        adapter.setEmptyView(errorView);
                        adapter.notifyDataSetChanged();
                        super.showError(errorMsg);
                    }
                });
    }
}
