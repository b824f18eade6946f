/*
 * Shows a paged list of transfer orders from the server. Three tab buttons filter the list by
 * type, with pull-to-refresh and load-more. Creation, the refresh gesture, tab changes, taps on
 * the empty or error view and load-more requests all go through loadOrders. loadOrders posts Type,
 * Start and Length 10 and merges the reply into the orders list shared with the adapter. Tapping
 * an order opens TransferRecordDetailActivity with its order code.
 */
package com.cybelor.dealer.page.transfer;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.entity.TransferOrder;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.page.DividerItemDecoration;
import com.cybelor.dealer.page.home.HomeActivity;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferRecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, CommonTitle.OnTitleClickListener {

    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.order_list)
    RecyclerView mRecyclerView;

    private View emptyView;
    private View errorView;
    /**
     * Id of the highlighted tab button. It starts as my_order_all to match orderType 0.
     */
    private int selectedOrderFilterId = R.id.my_order_all;

    private TransferRecordAdapter adapter;

    /**
     * Sent as "Type". Per orderStatusClick, 0 is all, 1 is the out tab and 2 is the in tab.
     */
    private int orderType = 0;

    /**
     * The list handed to the adapter and later to setNewData. onItemClick positions index into it.
     */
    private List<TransferOrder> orders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_record);
        ButterKnife.bind(this);

        commonTitle.setOnTitleClickListener(this);

        // Inflated against the list's parent for layout params but not attached; the adapter shows
        // it through setEmptyView. Tapping it retries a full refresh.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrders(true);
            }
        });

        errorView = getLayoutInflater().inflate(R.layout.error_view, (ViewGroup) mRecyclerView.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrders(true);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this);

        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_bright);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TransferRecordAdapter(R.layout.transfer_record_item, orders, this);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        DividerItemDecoration dividerDecoration =
                new DividerItemDecoration(this, 1
                        , 5, getResources().getColor(R.color.common_background));
        mRecyclerView.addItemDecoration(dividerDecoration);
        adapter.setOnItemClickListener(this);
        loadOrders(true);
    }

    @Override
    public void onTitleItemClick(int index) {
        if (index == 0) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen, and HomeActivity is then started. Back therefore does more
        // than the title's item 0, which only finishes.
        super.onBackPressed();
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
    }

    /**
     * Called with the tapped tab button, and tapping the selected tab does nothing. Otherwise the
     * old button is restyled as idle and the new one as active, its id is mapped to orderType, and
     * the list reloads from the start. An id outside the switch keeps the previous orderType.
     */
    public void orderStatusClick(View view) {
        if (selectedOrderFilterId == view.getId()) {
            return;
        }
        ColorStateList colorStateList;
        Button button;
        colorStateList = getResources().getColorStateList(R.color.server_item_color);
        button = (Button) findViewById(selectedOrderFilterId);
        button.setBackgroundResource(R.drawable.tab_btn_bg);
        button.setTextColor(colorStateList);
        selectedOrderFilterId = view.getId();
        colorStateList = getResources().getColorStateList(R.color.user_blue1);
        button = (Button) view;
        button.setBackgroundResource(R.drawable.tab_btn_bg_on);
        button.setTextColor(colorStateList);
        switch (selectedOrderFilterId) {
            case R.id.my_order_all:
                orderType = 0;
                break;
            case R.id.my_order_in:
                orderType = 2;
                break;
            case R.id.my_order_out:
                orderType = 1;
                break;
        }
        loadOrders(true);
    }

    @Override
    public void onRefresh() {
        loadOrders(true);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, TransferRecordDetailActivity.class);
        intent.putExtra("intent_key", orders.get(position).mOrderCode);
        startActivity(intent);
    }

    @Override
    public void onLoadMoreRequested() {
        Log.d("DealerReturnsRecord", "onLoadMoreRequested");
        loadOrders(false);
    }

    /**
     * 加载订单列表
     *
     * @param refresh
     */
    private void loadOrders(final boolean refresh) {
        if (refresh) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        // A refresh starts at 0 and load-more starts at the current size. For example, with 20
        // orders loaded, Start 20 and Length 10 ask for items 20 to 29.
        final int startIndex = refresh ? 0 : orders.size();
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("Type", orderType);
            jsonParam.put("Start", startIndex);
            jsonParam.put("Length", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils(false);
        httpUtils.postJson(ApiUrls.transferOrderListUrl, jsonParam, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                // A null or empty "Data" list means no rows. On refresh the list is cleared and
                // the empty view shown; on load-more paging is marked ended.
                List<TransferOrder> dealerReturnsList = JsonParser.parseList(TransferOrder.class, "Data", result);
                if (dealerReturnsList == null || dealerReturnsList.size() == 0) {
                    if (refresh) {
                        orders.clear();
                        adapter.setEmptyView(emptyView);
                    } else {
                        adapter.loadMoreEnd(false);
                    }
                    adapter.notifyDataSetChanged();
                    return;
                }
                if (refresh) {
                    orders.clear();
                }
                orders.addAll(dealerReturnsList);
                // On refresh the view scrolls to the top, and setNewData rebinds the adapter to
                // orders.
                if (refresh) {
                    mRecyclerView.scrollToPosition(0);
                    adapter.setNewData(orders);
                }
                // A page shorter than 10 is the last page. For example, 25 orders arrive as 10, 10
                // and 5, so the third reply ends paging. With exactly 20, the second reply calls
                // loadMoreComplete, and the next empty reply ends paging through the branch above.
                // loadMoreEnd(true) on a short first page hides the end footer, while false on
                // later pages keeps it visible.
                if (dealerReturnsList.size() < 10) {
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
            public void onException(SAException exception) {
                // A failed refresh clears the list and shows the error view, which retries on tap.
                // A failed load-more only marks loading as failed and keeps the rows already
                // shown.
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    orders.clear();
                    adapter.setEmptyView(errorView);
                } else {
                    adapter.loadMoreFail();
                }
                adapter.notifyDataSetChanged();
                handleError(exception);
            }

            @Override
            public void showError(String errorStr) {
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    orders.clear();
                    adapter.setEmptyView(errorView);
                } else {
                    adapter.loadMoreFail();
                }
                adapter.notifyDataSetChanged();
                super.showError(errorStr);
            }
        });
    }

}
