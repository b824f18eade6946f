/*
 * Shows a paged, searchable list of finished sale items with pull-to-refresh and load-more.
 * Creation, a new intent, a swipe, typing in the search box and tapping the empty or error view
 * all call loadList(true), which restarts from offset 0, while the adapter's load-more callback
 * calls loadList(false) to append the next page of 10. mRefreshSeq goes up on each refresh and is
 * compared in every callback, so only replies to the latest refresh, or to load-mores issued after
 * it, change the list. Item buttons dial the customer's phone or open the insurance dialog for
 * that row.
 */
package com.cybelor.dealer.page.sale;

import android.content.ActivityNotFoundException;
import android.content.Intent;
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.dialog.CustomDialogs;
import com.cybelor.dealer.entity.SaleProInfoFinish;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.page.ItemDividerDecoration;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleProFinishListActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener, CommonTitle.OnTitleClickListener {

    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.order_list)
    RecyclerView mRecyclerView;
    /**
     * Its trimmed text is sent as SearchKeyWords; each change reloads the list from the start.
     */
    @BindView(R.id.search_edit)
    ClearEditText mSearchEdit;

    /**
     * 列表适配器
     */
    private SaleProFinishListAdapter adapter;

    /**
     * 空布局
     */
    private View emptyView;
    /**
     * 错误布局
     */
    private View errorView;

    /**
     * 已完成单列表
     */
    private List<SaleProInfoFinish> finishedList = new ArrayList<>();

    /**
     * 最近一次刷新请求序号
     */
    private int mRefreshSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_pro_finish_list);
        ButterKnife.bind(this);

        commonTitle.setOnTitleClickListener(this);

        // Inflated against the RecyclerView's parent for layout params but not attached; the
        // adapter shows it when a refresh returns nothing, and a tap reloads.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadList(true);
            }
        });

        // Shown in place of the list after a failed refresh; a tap retries from the start.
        errorView = getLayoutInflater().inflate(R.layout.error_view, (ViewGroup) mRecyclerView.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadList(true);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_blue_bright);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given finishedList itself; loadList changes that list and passes it again
        // to setNewData, so positions in click callbacks index finishedList.
        adapter = new SaleProFinishListAdapter(R.layout.sale_pro_finish_list_item, finishedList, this);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        ItemDividerDecoration divider = new ItemDividerDecoration(this, LinearLayoutManager.VERTICAL, 30, getResources().getColor(R.color.common_background));
        mRecyclerView.addItemDecoration(divider);
        adapter.setOnItemChildClickListener(this);

        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke starts a new refresh; the sequence check in loadList drops the
                // replies to earlier keystrokes.
                loadList(true);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        loadList(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads from offset 0 when the activity receives a new intent.
        loadList(true);
    }

    @Override
    public void onTitleItemClick(int index) {
        switch (index) {
            case 0:
                finish();
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        Log.d("SaleFinishListActivity", "onLoadMoreRequested");
        loadList(false);
    }

    /**
     * 列表中控件点击事件回调
     *
     * @param adapter  列表适配器
     * @param view     被点击控件
     * @param position 下标
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.customer_phone_view:
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // position comes from the adapter, whose data is finishedList, so it picks the
                // tapped row's customer.
                intent.setData(Uri.parse("tel:" + finishedList.get(position).mCustomerPhone));
                // Devices with nothing to handle ACTION_DIAL throw ActivityNotFoundException; a
                // toast is shown instead.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, R.string.tip_no_dial, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.insur_btn:
                CustomDialogs.showInsuranceDialog(this, finishedList.get(position).mProCode, finishedList.get(position).mInsurances);
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        loadList(true);
    }

    /**
     * 获取列表
     *
     * @param refresh 刷新
     */
    private void loadList(final boolean refresh) {
        final String searchKey = mSearchEdit.getText().toString().trim();
        // A refresh takes a new sequence number while a load-more reuses the current one, so a
        // refresh started while a load-more is pending makes that load-more reply stale too.
        final int seq = refresh ? ++mRefreshSeq : mRefreshSeq;
        if (refresh) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        // Load-more continues after the rows already held, e.g. with 20 rows loaded the request
        // asks for Start 20, Length 10.
        int start = refresh ? 0 : finishedList.size();
        final int length = 10;
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("Start", start);
            jsonRequest.put("Length", length);
            jsonRequest.put("SearchKeyWords", searchKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpUtils(false).postJson(ApiUrls.saleFinishProListUrl, jsonRequest, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object json) {
                // Replies to superseded requests are dropped entirely, including stopping the
                // spinner, which the newer refresh's reply handles.
                if (seq != mRefreshSeq) {
                    return;
                }
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);// 停止刷新
                }

                List<SaleProInfoFinish> finishedListResult = JsonParser.parseList(SaleProInfoFinish.class, "Data", json);

                // A null or empty page on refresh clears the list and shows the empty view; on
                // load-more it only marks the end of loading.
                if (finishedListResult == null || finishedListResult.size() == 0) {
                    if (refresh) {
                        finishedList.clear();
                        adapter.setEmptyView(emptyView);
                    } else {
                        adapter.loadMoreEnd(false);
                    }
                    adapter.notifyDataSetChanged();
                    return;
                }

                if (refresh) {
                    finishedList.clear();
                }

                // On refresh the old rows were cleared just above, so the list holds only this
                // page; on load-more the page is appended.
                finishedList.addAll(finishedListResult);
                if (refresh) {
                    mRecyclerView.scrollToPosition(0);
                    adapter.setNewData(finishedList);
                }

                // A page shorter than 10 means there are no further pages, e.g. 7 rows end
                // loading; refresh passes true to loadMoreEnd and load-more passes false, while a
                // full page of 10 keeps load-more enabled.
                if (finishedListResult.size() < length) {// 停止加载更多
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
                if (seq != mRefreshSeq) {
                    return;
                }
                // A failed refresh empties the list so the error view shows; a failed load-more
                // keeps the rows and marks load-more as failed.
                if (refresh) {// 设置错误布局
                    mSwipeRefreshLayout.setRefreshing(false);
                    finishedList.clear();
                    adapter.setEmptyView(errorView);
                } else {// 设置加载错误状态
                    adapter.loadMoreFail();
                }
                adapter.notifyDataSetChanged();
                handleError(exception);
            }

            @Override
            public void showError(String msg) {
                // Errors reported through showError get the same handling as onException before
                // the default message display.
                if (seq != mRefreshSeq) {
                    return;
                }
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    finishedList.clear();
                    adapter.setEmptyView(errorView);
                } else {
                    adapter.loadMoreFail();
                }
                adapter.notifyDataSetChanged();
                super.showError(msg);
            }
        });
    }
}
