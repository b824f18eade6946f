/*
 * Lists the dealer's return requests in pages of ten, filtered by a status tab, and opens the
 * detail screen for a tapped row. Pull-to-refresh, tab changes and taps on the empty or error view
 * all call loadOrders(true), which restarts from offset 0 and replaces the list. The adapter's
 * load-more callback calls loadOrders(false), which asks for the rows after those already held.
 * returnList is the adapter's backing list, so each reply is merged into it before the adapter is
 * notified. Leaving through the title or the back key starts HomeActivity.
 */
package com.cybelor.dealer.page.returns;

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
import com.cybelor.dealer.entity.DealerReturnInfo;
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

/**
 * 
 * 退货申请记录
 *
 */
public class DealerReturnsRecordActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, CommonTitle.OnTitleClickListener {

    @BindView(R.id.common_title)
    CommonTitle commonTitle;

    @BindView(R.id.order_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Id of the tab button currently styled as selected; it starts on the all tab to match
     * orderType 0.
     */
    private int selectedTabId = R.id.my_order_all;
    /**
     * Shown by the adapter when a refresh returns no rows; tapping it reloads.
     */
    private View emptyView;
    /**
     * Shown in place of the list when a refresh fails; tapping it retries.
     */
    private View errorView;
    private DealerReturnsRecordAdapter adapter;

    /**
     * Sent as Type; orderStatusClick maps the four tabs to 0 through 3.
     */
    private int orderType = 0;
    /**
     * Shared with the adapter, which is built on this list, so clearing or appending here changes
     * what the adapter shows.
     */
    private List<DealerReturnInfo> returnList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_returns_record);
        ButterKnife.bind(this);

        commonTitle.setOnTitleClickListener(this);

        // Inflated against the RecyclerView's parent without attaching, so it gets suitable layout
        // params before the adapter places it.
        emptyView = this.getLayoutInflater().inflate(R.layout.empty_view,
                (ViewGroup) mRecyclerView.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrders(true);
            }
        });

        errorView = this.getLayoutInflater().inflate(R.layout.error_view,
                (ViewGroup) mRecyclerView.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrders(true);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_blue_bright);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DealerReturnsRecordAdapter(R.layout.dealer_returns_list_item, returnList, this);
        // Registers load-more on the RecyclerView; reaching the end of the list calls
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL, 5,
                getResources().getColor(R.color.common_background));
        mRecyclerView.addItemDecoration(itemDecoration);
        adapter.setOnItemClickListener(this);
        loadOrders(true);
    }

    @Override
    public void onTitleItemClick(int mode) {
        if (mode == 0) {
            // Only mode 0 reacts; it starts HomeActivity without finishing this screen.
            startActivity(new Intent(this, HomeActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen, and HomeActivity is started afterwards.
        super.onBackPressed();
        startActivity(new Intent(this, HomeActivity.class));
    }


    /**
     * Takes the tapped tab button; tapping the tab that is already selected returns before any
     * restyle or reload.
     */
    public void orderStatusClick(View view) {
        if (selectedTabId == view.getId()) {
            return;
        }
        ColorStateList mColorStateList = getResources().getColorStateList(R.color.server_item_color);
        // The previously selected button is looked up by its stored id and given the unselected
        // background and colour.
        Button oldTab = (Button) findViewById(selectedTabId);
        oldTab.setBackgroundResource(R.drawable.tab_btn_bg);
        oldTab.setTextColor(mColorStateList);


        selectedTabId = view.getId();
        ColorStateList newColorStateList = getResources().getColorStateList(R.color.user_blue1);
        Button newTab = (Button) view;
        newTab.setBackgroundResource(R.drawable.tab_btn_bg_on);
        newTab.setTextColor(newColorStateList);

        // An id outside the four tabs keeps the old orderType but still becomes the selected tab.
        switch (selectedTabId) {
            case R.id.my_order_all:
                orderType = 0;
                break;
            case R.id.my_order_checking:
                orderType = 1;
                break;
            case R.id.my_order_pass:
                orderType = 2;
                break;
            case R.id.my_order_reject:
                orderType = 3;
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
        Intent detailIntent = new Intent(this, DealerReturnsDetailActivity.class);
        // position indexes returnList directly; the code goes out under the "intent_key" extra
        // that the detail screen reads.
        detailIntent.putExtra("intent_key", returnList.get(position).mOrderCode);
        this.startActivity(detailIntent);
    }

    @Override
    public void onLoadMoreRequested() {
        Log.d("DealerReturnsRecord", "onLoadMoreRequested");
        loadOrders(false);
    }

    private void loadOrders(final boolean refresh) {
        if (refresh) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        // Offset for the request: a refresh starts at 0 and load-more starts after the rows held.
        // For example, with 20 rows loaded it asks for Start 20, Length 10.
        int mStartNum = refresh ? 0 : returnList.size();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Type", orderType);
            jsonObject.put("Start", mStartNum);
            jsonObject.put("Length", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils(false);
        httpUtils.postJson(ApiUrls.dealerReturnListUrl, jsonObject, new HttpUtils.ResultCallback() {

            @Override
            public void onSuccess(Object object) {
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                List<DealerReturnInfo> result = JsonParser.parse(DealerReturnInfo.class, "Data", object);
                // A null or empty page on refresh clears the list and shows the empty view. On
                // load-more it ends paging with the no-more footer shown, through
                // loadMoreEnd(false).
                if (result == null || result.size() == 0) {
                    if (refresh) {
                        returnList.clear();
                        adapter.setEmptyView(emptyView);
                    } else {
                        adapter.loadMoreEnd(false);
                    }
                    adapter.notifyDataSetChanged();
                    return;
                }
                if (refresh) {
                    returnList.clear();
                }
                returnList.addAll(result);
                // On refresh the list scrolls to the top and is handed to the adapter again with
                // setNewData.
                if (refresh) {
                    mRecyclerView.scrollToPosition(0);
                    adapter.setNewData(returnList);
                }
                // A page shorter than 10 rows is taken as the last one. For example, 7 rows on
                // refresh ends paging with the footer hidden, while 7 rows on load-more ends it
                // with the no-more footer shown. A full page of 10 keeps load-more open, so a
                // following empty page is what ends it.
                if (result.size() < 10) {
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
                // A failed refresh clears the list and shows the error view; a failed load-more
                // marks the footer as failed and keeps the rows already shown.
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    returnList.clear();
                    adapter.setEmptyView(errorView);
                } else {
                    adapter.loadMoreFail();
                }
                adapter.notifyDataSetChanged();
                handleError(e);
            }

            @Override
            public void showError(String errorMsg) {
                // Errors delivered as a message get the same recovery as onException, and then the
                // callback's own showError runs.
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    returnList.clear();
                    adapter.setEmptyView(errorView);
                } else {
                    adapter.loadMoreFail();
                }
                adapter.notifyDataSetChanged();
                super.showError(errorMsg);
            }

        });
    }


}
