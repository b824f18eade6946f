/*
 * Shows the user's loan orders in a pull-to-refresh RecyclerView, fetched from the server ten at a
 * time with an optional status filter. Every fetch goes through loadOrders. A refresh restarts at
 * offset 0 and replaces loanOrders; it is triggered by a pull, a filter change, a tap on the empty
 * or error view, or an EventBus "buyorder_refresh" message. A load-more appends from the current
 * list size. The adapter renders loanOrders itself, so changing that list and calling
 * notifyDataSetChanged updates the screen.
 */
package com.cybelor.dealer.page.loan;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.dealer.R;
import com.cybelor.dealer.dialog.CustomDialogs;
import com.cybelor.dealer.entity.LoanInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.page.DividerItemDecoration;
import com.cybelor.dealer.page.home.HomeActivity;
import com.cybelor.dealer.page.stock.InStockActivity;
import com.cybelor.dealer.util.JsonHelper;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.widget.CommonTitle;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class LoanOrderListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        CommonTitle.OnTitleClickListener {

    private Context context;

    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.order_list)
    RecyclerView mRecyclerView;

    private LoanOrderAdapter adapter;

    /**
     * Created in onCreate for this activity; both scan buttons ask it for CAMERA before opening
     * the scanner.
     */
    private RxPermissions permissions;
    /**
     * Shown by the adapter when a refresh returns no orders, while errorView is shown when a
     * refresh fails; tapping either one retries with a full refresh.
     */
    private View emptyView;
    private View errorView;

    /**
     * The same list object the adapter was built on; its size is the Start offset of the next
     * load-more page, so it must hold exactly the rows on screen.
     */
    private List<LoanInfo> loanOrders = new ArrayList<>();
    /**
     * Sent as "Type" in every list request and passed to the filter dialog as the current choice;
     * it starts at -1, the value the dialog's default branch also yields.
     */
    private int filterStatus = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_order_list);
        context = this;
        permissions = new RxPermissions(this);
        // Must follow setContentView and precede any use of the bound views, since it fills
        // commonTitle, mSwipeRefreshLayout and mRecyclerView from the layout.
        ButterKnife.bind(this);
        // Paired with unregister in onDestroy; without it eventHandle never receives refresh
        // messages.
        EventBus.getDefault().register(this);
        commonTitle.setOnTitleClickListener(this);

        // 空布局
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        // Inflated against the RecyclerView's parent without attaching it, so it gets that
        // parent's layout params while the adapter decides when to show it.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadOrders(true);
            }
        });

        // 错误布局
        errorView = getLayoutInflater().inflate(R.layout.error_view, (ViewGroup) mRecyclerView.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadOrders(true);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Configure the mSwipeRefreshLayout
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_bright);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter keeps this reference to loanOrders, so later clear and addAll calls change
        // what it draws.
        adapter = new LoanOrderAdapter(R.layout.loan_order_list_item, loanOrders, this);
        // Passing mRecyclerView lets the adapter call onLoadMoreRequested when the user scrolls to
        // the footer.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);

        DividerItemDecoration mDecoration = new DividerItemDecoration(this, 1, 30, getResources().getColor(R.color.common_background));
        mRecyclerView.addItemDecoration(mDecoration);

        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);

        // The first load is a refresh, so the spinner shows and the request starts at offset 0.
        loadOrders(true);
    }

    @Override
    public void onTitleItemClick(int index) {
        // Index 0 goes home and index 1 opens the status filter dialog; other indexes do nothing.
        if (index == 0) {
            startActivity(new Intent(this, HomeActivity.class));
        } else if (index == 1) {
            LoanTypeDialog dialog = new LoanTypeDialog(this);
            dialog.build().setCancelable(true).setCanceledOnTouchOutside(true)
                    .selectType(new LoanTypeDialog.OnTypeSelectListener() {
                        @Override
                        public void onTypeSelected(View view) {
                            int buyType;
                            // Maps the tapped option's view id to a status code; the codes do not
                            // follow option order (loan_wait_rev gives 6 but loan_wait_return
                            // gives 3), so each case must be edited on its own.
                            switch (view.getId()) {
                                case R.id.loan_wait_check:
                                    buyType = 0;
                                    break;
                                case R.id.loan_check_failed:
                                    buyType = 1;
                                    break;
                                case R.id.loan_wait_send:
                                    buyType = 2;
                                    break;
                                case R.id.loan_wait_rev:
                                    buyType = 6;
                                    break;
                                case R.id.loan_wait_return:
                                    buyType = 3;
                                    break;
                                case R.id.return_wait_rev:
                                    buyType = 7;
                                    break;
                                case R.id.loan_finish:
                                    buyType = 4;
                                    break;
                                default:
                                    buyType = -1;
                            }
                            // Reselecting the current filter sends no request; a new filter
                            // reloads from offset 0 because the old pages belong to the other
                            // filter.
                            if (buyType != filterStatus) {
                                filterStatus = buyType;
                                loadOrders(true);
                            }
                        }
                    }, filterStatus)
                    .show();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity and HomeActivity is then started, so back always ends on
        // the home screen.
        super.onBackPressed();
        startActivity(new Intent(this, HomeActivity.class));
    }

    @Override
    protected void onDestroy() {
        // Done before super.onDestroy so the bus no longer holds or calls this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN thread mode keeps loadOrders on the UI thread whatever thread posted the event; strings
     * other than "buyorder_refresh" are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventHandle(String message) {
        if (message.equals("buyorder_refresh"))
            loadOrders(true);
    }

    @Override
    public void onRefresh() {
        loadOrders(true);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, LoanOrderDetailActivity.class);
        // Hands the tapped order's code to the detail screen under "intent_key".
        intent.putExtra("intent_key", loanOrders.get(position).mOrderCode);
        startActivity(intent);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        switch (view.getId()) {
            case R.id.cancel_order:
                // Only the positive button of this confirmation sends the cancel request for the
                // order at this position.
                CustomDialogs.showAlertDialog(this, 2, "",
                        "",
                        new CustomDialogs.IntResultListener() {
                            @Override
                            public void onResult(int id) {
                                if (id == DialogInterface.BUTTON_POSITIVE) {
                                    refreshOrderStatus(loanOrders.get(position).mOrderCode, position);
                                }
                            }
                        });

                break;

            case R.id.scan_return:
                // Permission is requested on every tap; the scanner opens in "loan_return" mode
                // only when it is granted, otherwise an alert asks for camera permission.
                permissions.request(new String[]{Manifest.permission.CAMERA})
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                if (granted) {
                                    Intent intent = new Intent(LoanOrderListActivity.this, InStockActivity.class);
                                    intent.putExtra("func", "loan_return");
                                    startActivity(intent);
                                } else {
                                    CustomDialogs.showAlertDialog(LoanOrderListActivity.this, 1, "",
                                            getString(R.string.need_camera_permission), null);
                                }

                            }
                        });
                break;

            case R.id.scan_in_stock:
                // Same flow as scan_return, but the scanner opens in "loan_rec_pro" mode.
                permissions.request(new String[]{Manifest.permission.CAMERA})
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                if (granted) {
                                    Intent intent = new Intent(LoanOrderListActivity.this, InStockActivity.class);
                                    intent.putExtra("func", "loan_rec_pro");
                                    startActivity(intent);
                                } else {
                                    CustomDialogs.showAlertDialog(LoanOrderListActivity.this, 1, "",
                                            getString(R.string.need_camera_permission), null);
                                }

                            }
                        });
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        Log.d("LoanOrderListActivity", "onLoadMoreRequested");
        // Load-more never shows the swipe spinner; it asks for the page that starts at
        // loanOrders.size().
        loadOrders(false);
    }

    /**
     * Posts the order code as "LoanPid" to the cancel endpoint; on success it writes the returned
     * "Status" into the row at position, with -1 passed as the fallback, and redraws. The row
     * stays in the list with its new status.
     */
    private void refreshOrderStatus(String loanOrder, final int position) {
        JSONObject data = new JSONObject();
        try {
            data.put("LoanPid", loanOrder);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils http = new HttpUtils();
        http.postJson(ApiUrls.cancelLoanOrderUrl, data, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject object = (JSONObject) result;
                int status = JsonHelper.getInt2(object, "Status", -1);
                loanOrders.get(position).mStatus = status;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onException(SAException e) {
                handleError(e);
            }
        });


    }

    /**
     * With refresh true it reloads from offset 0 and replaces the list; with false it appends the
     * next page. Each request asks for 10 rows of the current filterStatus.
     */
    private void loadOrders(final boolean refresh) {
        if (refresh) {
            mSwipeRefreshLayout.setRefreshing(true);
        }

        // Example: with 20 rows shown, a load-more sends Start 20 and Length 10, while a refresh
        // always sends Start 0.
        int start = refresh ? 0 : loanOrders.size();

        JSONObject data = new JSONObject();
        try {
            data.put("Type", filterStatus);
            data.put("Start", start);
            data.put("Length", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils http = new HttpUtils(false);
        http.postJson(ApiUrls.loanOrderListUrl, data, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // Only refresh calls turned the spinner on, so only they turn it off.
                if (refresh) mSwipeRefreshLayout.setRefreshing(false);
                List<LoanInfo> orderList = JsonParser.parseList(LoanInfo.class, result);
                // No rows: a refresh clears the list and shows emptyView, while a load-more marks
                // the footer as having no more data and keeps the rows.
                if (orderList == null || orderList.size() == 0) {
                    if (refresh) {
                        loanOrders.clear();
                        adapter.setEmptyView(emptyView);
                    } else {
                        adapter.loadMoreEnd(false);
                    }
                    adapter.notifyDataSetChanged();
                    return;
                }

                if (refresh) {
                    loanOrders.clear();
                }
                loanOrders.addAll(orderList);
                // A refresh scrolls back to the top and passes the list to setNewData so the
                // adapter begins a fresh data set.
                if (refresh) {
                    mRecyclerView.scrollToPosition(0);
                    adapter.setNewData(loanOrders);
                }

                // A page shorter than 10 ends paging. A refresh returning 7 calls
                // loadMoreEnd(true), a load-more returning 4 calls loadMoreEnd(false), and exactly
                // 10 calls loadMoreComplete so the next scroll asks for more. A full last page
                // therefore costs one more request, which comes back empty.
                if (orderList.size() < 10) {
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
                // A failed refresh drops the old rows and shows errorView for a retry; a failed
                // load-more keeps the rows and shows the footer's failure state.
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    loanOrders.clear();
                    adapter.setEmptyView(errorView);
                } else {
                    adapter.loadMoreFail();
                }
                adapter.notifyDataSetChanged();


                // Runs after the list state is updated, so whatever handleError shows appears over
                // the error view or footer.
                handleError(e);
            }

            @Override
            public void showError(String message) {
                // Mirrors onException for a server error message, then hands the message on to the
                // callback's own showError.
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    loanOrders.clear();
                    adapter.setEmptyView(errorView);

                } else {
                    adapter.loadMoreFail();
                }
                adapter.notifyDataSetChanged();
                super.showError(message);

            }
        });
    }
}
