/*
 * Lists the items of one received-goods order, fetched for the order code and product id passed in
 * the intent extras "ordercode" and "propid". loadData() posts both values as JSON to the
 * received-info list URL and refills receivedList, which is also the adapter's backing list. It
 * then notifies the adapter and updates the count text. A pull-to-refresh, a tap on the empty view
 * or a tap on the error view each run loadData() again. An empty result shows the empty view; a
 * failed request shows the error view.
 */
package com.cybelor.dealer.page.purchase;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.dealer.R;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.page.DividerItemDecoration;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.entity.ReceivedInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 入库单详情
 */
public class ReceivedDetailListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, CommonTitle.OnTitleClickListener {
    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.total_num)
    TextView mTotalNum;

    private ReceivedDetailListAdapter receivedAdapter;
    /**
     * The adapter receives this same list object, so loadData() changes it in place and then calls
     * notifyDataSetChanged instead of passing a new list.
     */
    private List<ReceivedInfo> receivedList = new ArrayList<>();

    private String orderCode;//订单号
    private String propId;

    private View emptyView;
    private View errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_received_detail_list);
        ButterKnife.bind(this);

        commonTitle.setOnTitleClickListener(this);

        orderCode = getIntent().getStringExtra("ordercode");
        propId = getIntent().getStringExtra("propid");

        // Both placeholder views are inflated against the RecyclerView's parent for layout params
        // but not attached, because the adapter attaches whichever one is set as its empty view.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        ((TextView)emptyView.findViewById(R.id.empty_text_tip)).setText("暂无数据");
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

        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_blue_bright);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        receivedAdapter = new ReceivedDetailListAdapter(R.layout.received_detail_list_item, receivedList, this);
        mRecyclerView.setAdapter(receivedAdapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                1, 5, getResources().getColor(R.color.common_background));
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        loadData();
    }

    @Override
    public void onTitleItemClick(int position) {
        // Only title item 0 is handled and closes the screen; other positions do nothing.
        switch (position){
            case 0:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    private void loadData(){
        // If either extra is missing, a toast is shown and no request is sent.
        if (TextUtils.isEmpty(orderCode) || TextUtils.isEmpty(propId)){
            Toast.makeText(ReceivedDetailListActivity.this, "输入参数为空", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("OrderCode", orderCode);
            jsonObject.put("ProPid", propId);
        } catch (JSONException e){
            e.printStackTrace();
        }

        // The spinner is started here and stopped in every callback branch below, whether the
        // request succeeds or fails.
        mSwipeRefreshLayout.setRefreshing(true);
        HttpUtils httpUtils = new HttpUtils(false);
        httpUtils.postJson(ApiUrls.receivedInfoListUrl, jsonObject, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                mSwipeRefreshLayout.setRefreshing(false);
                List<ReceivedInfo> receivedInfos = JsonParser.parseList(ReceivedInfo.class, "Data", response);
                // A null or empty parse result sets the count to 0, clears the list and swaps in
                // the empty view, so data from an earlier load is not left on screen.
                if (receivedInfos == null || receivedInfos.size() == 0){
                    mTotalNum.setText(getResources().getString(R.string.format_should_rec_num, 0));
                    receivedList.clear();
                    receivedAdapter.setEmptyView(emptyView);
                    receivedAdapter.notifyDataSetChanged();
                } else {
                    // The count shown is the number of returned rows; for example, 4 rows format
                    // R.string.format_should_rec_num with 4.
                    mTotalNum.setText(getResources().getString(R.string.format_should_rec_num, receivedInfos.size()));
                    receivedList.clear();
                    receivedList.addAll(receivedInfos);
                    receivedAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onException(SAException exception) {
                mSwipeRefreshLayout.setRefreshing(false);
                // On an exception the list is cleared and the error view replaces the empty view,
                // so tapping it retries; handleError then reports the exception.
                receivedList.clear();
                receivedAdapter.setEmptyView(errorView);
                receivedAdapter.notifyDataSetChanged();
                handleError(exception);
            }

            @Override
            public void showError(String text) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Same cleanup as onException, after which the callback's default showError
                // displays the message.
                receivedList.clear();
                receivedAdapter.setEmptyView(errorView);
                receivedAdapter.notifyDataSetChanged();
                super.showError(text);
            }
        });
    }
}
