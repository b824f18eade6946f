/*
 * Shows a paged, searchable list of sale orders filtered by a status tab, with pull-to-refresh and
 * load-more. Tapping a row opens the order's detail screen, and tapping its phone area opens the
 * dialer. A swipe, a change to the search text, a tab change, a tap on the empty or error view, or
 * a "sale_refresh" EventBus message each call loadOrders(true), as does onCreate. Reaching the end
 * of the list calls loadOrders(false). loadOrders posts the tab type, offset, page size and
 * keyword as JSON, and merges the reply into orders, the list the adapter was built on.
 */
package com.cybelor.dealer.page.sale;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.dealer.R;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.entity.SaleOrderInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.page.DividerItemDecoration;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleOrderListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnItemChildClickListener,BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, CommonTitle.OnTitleClickListener{

    private SaleOrderListAdapter orderAdapter;

    /**
     * Id of the highlighted tab button; it starts as the "all" tab so orderStatusClick has a
     * button to restyle on the first switch.
     */
    private int selectedTabId = R.id.btn_all;
    /**
     * Status filter sent as "Type" in every request; orderStatusClick sets it from the selected
     * tab.
     */
    private int orderType = 0;
    /**
     * Orders loaded so far, in reply order. Its size is the offset for the next load-more, and
     * both click handlers index into it by adapter position.
     */
    private List<SaleOrderInfo> orders = new ArrayList<>();
    /**
     * Bumped by each refresh. A reply is applied only if this still equals the value captured when
     * its request was sent, so replies to superseded requests are dropped.
     */
    private int refreshSeq = 0;
    /**
     * The adapter shows emptyView when a refresh returns no orders and errorView when a refresh
     * fails; tapping either one reloads the first page.
     */
    private View emptyView, errorView;

    @BindView(R.id.common_title) CommonTitle commonTitle;
    @BindView(R.id.swipeLayout) SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.order_list) RecyclerView mRecyclerView;
    @BindView(R.id.search_edit) ClearEditText mSearchEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_order_list);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        commonTitle.setOnTitleClickListener(this);

        emptyView = getLayoutInflater().inflate(
                R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadOrders(true);
            }
        });

        errorView = getLayoutInflater().inflate(
                R.layout.error_view, (ViewGroup) mRecyclerView.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadOrders(true);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_bright);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built over orders. The load-more listener is tied to this RecyclerView,
        // so scrolling to the end calls onLoadMoreRequested.
        orderAdapter = new SaleOrderListAdapter(R.layout.sale_order_list_item, orders, this);
        orderAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(orderAdapter);

        DividerItemDecoration decoration = new DividerItemDecoration(
                this, 1, 30, getResources().getColor(R.color.common_background));
        mRecyclerView.addItemDecoration(decoration);

        orderAdapter.setOnItemClickListener(this);
        orderAdapter.setOnItemChildClickListener(this);

        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke starts a fresh first-page query; refreshSeq discards replies to
                // the earlier ones.
                loadOrders(true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        loadOrders(true);
    }

    @Override
    public void onTitleItemClick(int index) {
        if (index == 0) {
            finish();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        Log.d("SaleOrderListActivity", "onLoadMoreRequested");
        loadOrders(false);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, SaleOrderDetailActivity.class);
        // Passes the tapped order's code under "intent_key".
        intent.putExtra("intent_key", orders.get(position).mOrderCode);
        startActivity(intent);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the phone area that the adapter registers is handled; any other child id does
        // nothing.
        switch (view.getId()) {
            case R.id.customer_phone_view: {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in. If no app can
                // handle it, a toast is shown instead of letting the exception escape.
                intent.setData(Uri.parse("tel:" + orders.get(position).mCustomerPhone));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anf) {
                    Toast.makeText(this, R.string.tip_no_dial, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        loadOrders(true);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Called on the main thread for every posted String; only "sale_refresh" reloads the first
     * page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshList(String key){
        if(key.equals("sale_refresh")){
            loadOrders(true);
        }
    }

    /**
     * Fetches one page of up to 10 orders. With refresh true it starts at offset 0 and replaces
     * the rows; with false it appends from orders.size(). Example: with 23 orders shown, load-more
     * sends Start 23 and Length 10.
     */
    private void loadOrders(final boolean refresh) {
        String keyword = mSearchEdit.getText().toString().trim();
        // Load-more reuses the current number, so a later refresh also invalidates a pending
        // load-more. Example: a refresh sends seq 1, a keystroke sends seq 2, and when reply 1
        // arrives it is ignored because refreshSeq is 2.
        final int seq = refresh ? ++refreshSeq : refreshSeq;

        if (refresh) {
            mSwipeRefreshLayout.setRefreshing(true);
        }

        int start = refresh ? 0 : orders.size();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Type", orderType);
            jsonObject.put("Start", start);
            jsonObject.put("Length", 10);
            jsonObject.put("SearchKeyWords", keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils httpUtils = new HttpUtils(false);
        httpUtils.postJson(ApiUrls.saleOrderListUrl, jsonObject, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                if (seq != refreshSeq) {
                    return;
                }
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                List<SaleOrderInfo> list = JsonParser.parseList(SaleOrderInfo.class, "Data", object);

                if (list != null && list.size() != 0) {
                    if (refresh) {
                        // Cleared only here, so the old rows stay visible until the new page has
                        // arrived.
                        orders.clear();
                    }
                    orders.addAll(list);
                    if (refresh) {
                        mRecyclerView.scrollToPosition(0);
                        orderAdapter.setNewData(orders);
                    }

                    // A page under 10 means there is no more data. On a refresh, loadMoreEnd gets
                    // true, which hides the end footer when the first page is the only one. A full
                    // page re-enables load-more, so a total that is an exact multiple of 10 takes
                    // one extra request that comes back empty.
                    if (list.size() < 10) {
                        if (refresh) {
                            orderAdapter.loadMoreEnd(true);
                        } else {
                            orderAdapter.loadMoreEnd(false);
                        }
                    } else {
                        orderAdapter.loadMoreComplete();
                    }
                    orderAdapter.notifyDataSetChanged();
                }
                /*
                 * 列表为空
                 */
                else {
                    if (refresh) {
                        orders.clear();
                        // An empty first page clears the rows and shows emptyView. An empty
                        // load-more page only ends paging.
                        orderAdapter.setEmptyView(emptyView);
                    } else {
                        orderAdapter.loadMoreEnd(false);
                    }
                    orderAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onException(SAException e) {
                if (seq != refreshSeq) {
                    return;
                }
                // A failed refresh drops the rows and shows errorView so a tap can retry. A failed
                // load-more keeps the rows and marks load-more as failed.
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    orders.clear();
                    orderAdapter.setEmptyView(errorView);
                } else {
                    orderAdapter.loadMoreFail();
                }
                orderAdapter.notifyDataSetChanged();

                handleError(e);
            }

            @Override
            public void showError(String msg) {
                if (seq != refreshSeq) {
                    return;
                }
                // Same reset as onException, then the callback's default showError handles the
                // message.
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    orders.clear();
                    orderAdapter.setEmptyView(errorView);
                } else {
                    orderAdapter.loadMoreFail();
                }
                orderAdapter.notifyDataSetChanged();
                super.showError(msg);
            }
        });
    }


    /**
     * Handles a tab click. It restyles the old button as inactive and v as active, maps v's id to
     * orderType, and reloads from offset 0. Clicking the selected tab does nothing. An id missing
     * from the switch keeps the previous orderType but still reloads.
     */
    public void orderStatusClick(View v) {
        if (selectedTabId != v.getId()) {
            ColorStateList blueColorStateList = getResources().getColorStateList(R.color.server_item_color);
            Button oldBtn = (Button) findViewById(selectedTabId);
            oldBtn.setBackgroundResource(R.drawable.tab_btn_bg);
            oldBtn.setTextColor(blueColorStateList);

            selectedTabId = v.getId();
            ColorStateList blackColorStateList = getResources().getColorStateList(R.color.user_blue1);
            Button selectBtn = (Button) v;
            selectBtn.setBackgroundResource(R.drawable.tab_btn_bg_on);
            selectBtn.setTextColor(blackColorStateList);

            switch (selectedTabId) {
                case R.id.btn_all: {
                    orderType = 0;
                }
                break;

                case R.id.btn_no_pay: {
                    orderType = 4;
                }
                break;
                case R.id.btn_no_install: {
                    orderType = 1;
                }
                break;
                case R.id.btn_finish: {
                    orderType = 3;
                }
                break;
            }
            loadOrders(true);
        }
    }
}
