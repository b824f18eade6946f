/*
 * Shows the dealer's purchase orders as a paged list filtered by status tabs, with
 * pull-to-refresh, load-more, and taps that open the detail, payment or stock-in scanning screens.
 * loadOrders is the single fetch path: it posts Type, Start and Length to the order-list endpoint,
 * then either replaces or appends to the orders list that the adapter renders. Tab changes, swipe
 * refresh, taps on the empty or error view, and an EventBus "buyorder_refresh" message all reload
 * from offset zero. The adapter's load-more callback appends from the current list size. Paying
 * first fetches bill info for the order code and hands it to the payment screen.
 */
package com.cybelor.dealer.page.purchase;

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
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.util.JsonHelper;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.dialog.CustomDialogs;
import com.cybelor.dealer.entity.BillInfo;
import com.cybelor.dealer.entity.BuyOrderInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.page.DividerItemDecoration;
import com.cybelor.dealer.page.home.HomeActivity;
import com.cybelor.dealer.page.stock.InStockActivity;
import com.cybelor.dealer.widget.CommonTitle;
import com.cybelor.dealer.wxapi.WXPayEntryActivity;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class MyBuyOrderActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, CommonTitle.OnTitleClickListener {
    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.order_list)
    RecyclerView mRecyclerView;

    /**
     * Id of the highlighted status tab button; orderStatusClick looks up the old button by this id
     * to restyle it, so it must always match a Button in the layout.
     */
    private int selectedTabId = R.id.my_order_all;
    /**
     * Sent as the Type field of every list request and changed only by orderStatusClick.
     */
    private int orderType = 0;//0,全部，1,待付款，2,已付款，3,已完成

    private MyBuyOrderAdapter adapter;
    /**
     * Shared with the adapter: this same instance is passed to its constructor and to setNewData,
     * so clearing or appending here changes what it shows once it is notified.
     */
    private List<BuyOrderInfo> orders = new ArrayList<>();

    private RxPermissions rxPermissions;

    /**
     * Shown by the adapter when a refresh returns no orders (emptyView) or fails (errorView);
     * tapping either one reloads from the start.
     */
    private View emptyView;
    private View errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_buy_order);

        rxPermissions = new RxPermissions(this);

        // Binding must come before any use of commonTitle, mSwipeRefreshLayout or mRecyclerView
        // below.
        ButterKnife.bind(this);
        // Registers refreshListData; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

        commonTitle.setOnTitleClickListener(this);
        // Inflated against the list's parent to get layout params, but not attached; the adapter
        // attaches it through setEmptyView.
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

        //add pull to refresh
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_blue_bright);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the orders field itself, so later mutations in loadOrders are what it
        // displays.
        adapter = new MyBuyOrderAdapter(R.layout.my_buy_order_list_item, orders, this);
        // Scrolling to the bottom of the list now calls onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        DividerItemDecoration decoration = new DividerItemDecoration(this,
                1, 30, getResources().getColor(R.color.common_background));
        mRecyclerView.addItemDecoration(decoration);

        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);

        // Initial load from offset zero, with the refresh spinner showing.
        loadOrders(true);
    }

    @Override
    public void onTitleItemClick(int position) {
        // Only title position 0 is handled, and it opens the home screen.
        if (position == 0) {
            startActivity(new Intent(MyBuyOrderActivity.this, HomeActivity.class));
        }
    }

    /**
     * 覆写返回键逻辑，点击返回键直接返回首页
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(MyBuyOrderActivity.this, HomeActivity.class));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 订单状态点击事件绑定方法
     *
     * @param view 点击控件
     */
    public void orderStatusClick(View view) {
        // Clicking the tab that is already selected does nothing and triggers no reload.
        if (selectedTabId != view.getId()) {
            //隐藏原选中值
            ColorStateList csl = getResources().getColorStateList(R.color.server_item_color);
            // The previous button is restyled before selectedTabId is overwritten, because
            // afterwards its id is lost.
            Button currentBtn = (Button) findViewById(selectedTabId);
            currentBtn.setBackgroundResource(R.drawable.tab_btn_bg);
            currentBtn.setTextColor(csl);

            //赋值新的选中值
            selectedTabId = view.getId();
            csl = getResources().getColorStateList(R.color.user_blue1);
            currentBtn = (Button) view;
            currentBtn.setBackgroundResource(R.drawable.tab_btn_bg_on);
            currentBtn.setTextColor(csl);

            // Maps the tab to the request Type; an id outside these cases leaves orderType
            // unchanged but still reloads.
            switch (selectedTabId) {
                case R.id.my_order_all:
                    orderType = 0;
                    break;
                case R.id.my_order_topay:
                    orderType = 1;
                    break;
                case R.id.my_order_paied:
                    orderType = 2;
                    break;
                case R.id.my_order_complete:
                    orderType = 3;
                    break;
            }
            loadOrders(true);
        }
    }

    /**
     * Delivered on the main thread because it touches the list and adapter; any other posted
     * String is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshListData(String refreshMsg) {
        if (refreshMsg.equals("buyorder_refresh")) {
            loadOrders(true);
        }
    }

    @Override
    public void onRefresh() {
        loadOrders(true);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(MyBuyOrderActivity.this, MyBuyOrderDetailActivity.class);
        // position indexes the shared orders list directly; the order code is passed under
        // "intent_key".
        intent.putExtra("intent_key", orders.get(position).mOrderCode);
        startActivity(intent);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.pay_order:
                // Fetches bill info for this order before the payment screen opens.
                payOrder(orders.get(position).mOrderCode);
                break;
            case R.id.scan_in_stock:
                // Scanning needs the camera: if granted, InStockActivity opens in "instock" mode;
                // if denied, an alert explains why.
                rxPermissions.request(new String[]{"android.permission.CAMERA"}).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        onPermissionResult(granted);
                    }

                    public void onPermissionResult(Boolean granted) {
                        if (granted) {
                            Intent intent = new Intent(MyBuyOrderActivity.this, InStockActivity.class);
                            intent.putExtra("func", "instock");
                            startActivity(intent);
                        } else {
                            CustomDialogs.showAlertDialog(MyBuyOrderActivity.this, 1,
                                    "", getString(R.string.need_camera_permission), null);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        Log.d("MyBuyOrderActivity", "onLoadMoreRequested");
        // Appends: with refresh false, the request starts at orders.size().
        loadOrders(false);
    }

    /**
     * Fetches one page of up to 10 orders of the current orderType. With refresh true it starts at
     * offset 0 and replaces the list; otherwise it starts at the current size (with 20 orders
     * loaded the next request has Start 20) and the results are appended.
     */
    private void loadOrders(final boolean refresh) {

        if (refresh) {
            // Only refreshes show the swipe spinner, and every callback below turns it off under
            // the same condition.
            mSwipeRefreshLayout.setRefreshing(true);
        }

        int start = refresh ? 0 : orders.size();
        JSONObject json = new JSONObject();
        try {
            json.put("Type", orderType);
            json.put("Start", start);
            // Page size 10; onSuccess compares against the same number to detect the last page.
            json.put("Length", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpUtils(false).postJson(ApiUrls.buyOrderListUrl, json, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                // Orders are read from the response's Data array.
                List<BuyOrderInfo> orderList = JsonParser.parseList(BuyOrderInfo.class, "Data", response);
                // A null or empty result makes a refresh empty the list and show emptyView, while
                // a load-more only marks the end.
                if (orderList == null || orderList.size() == 0) {
                    if (refresh) {
                        orders.clear();
                        adapter.setEmptyView(emptyView);
                    } else {
                        adapter.loadMoreEnd(false);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    if (refresh) {
                        orders.clear();
                    }
                    orders.addAll(orderList);

                    if (refresh) {
                        // A refresh starts the list over, so it scrolls back to the top before
                        // handing the list to the adapter.
                        mRecyclerView.scrollToPosition(0);
                        adapter.setNewData(orders);
                    }

                    // A short page means no more data. A refresh returning 7 orders calls
                    // loadMoreEnd(true), which in this adapter library hides the end footer. A
                    // load-more returning 7 calls loadMoreEnd(false), which keeps the footer. A
                    // full page of 10 leaves load-more enabled.
                    if (orderList.size() < 10) {
                        if (refresh)
                            adapter.loadMoreEnd(true);
                        else
                            adapter.loadMoreEnd(false);
                    } else {
                        adapter.loadMoreComplete();
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onException(SAException e) {
                // On failure, a refresh clears the list and shows errorView, and a load-more marks
                // the footer as failed so it can be retried.
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    orders.clear();
                    adapter.setEmptyView(errorView);
                } else {
                    adapter.loadMoreFail();
                }
                adapter.notifyDataSetChanged();
                handleError(e);
            }

            @Override
            public void showError(String errorMsg) {
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    orders.clear();
                    adapter.setEmptyView(errorView);
                } else {
                    adapter.loadMoreFail();
                }
                adapter.notifyDataSetChanged();
                // Same recovery as onException, then the callback's inherited message handling.
                super.showError(errorMsg);
            }
        });
    }

    /**
     * Posts the order code to the bill endpoint, parses the Data object into a BillInfo and starts
     * the payment screen with it under "pay-bill-info"; errors go only to handleError.
     */
    private void payOrder(String orderCode) {
        JSONObject json = new JSONObject();
        try {
            json.put("OrderCode", orderCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpUtils().postJson(ApiUrls.billInfoByOrderUrl, json, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject billJson = JsonHelper.getJsonObject((JSONObject) response, "Data");
                BillInfo bill = JsonParser.parseObject(BillInfo.class, billJson);

                Intent intent = new Intent(MyBuyOrderActivity.this, WXPayEntryActivity.class);
                Bundle bill_data = new Bundle();
                bill_data.putSerializable("pay-bill-info", bill);
                intent.putExtras(bill_data);
                startActivity(intent);
            }

            @Override
            public void onException(SAException e) {
                handleError(e);
            }
        });
    }
}
