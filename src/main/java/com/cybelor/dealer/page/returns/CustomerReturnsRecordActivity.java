/*
 * Shows a paged list of customer return records for the chosen tab, fetched from the server ten
 * rows at a time. A full reload goes through loadData(true), which restarts at offset 0. It is
 * triggered by opening the screen, changing tab, pulling to refresh, tapping the empty or error
 * placeholder, or an EventBus "return_refresh" string. The adapter's load-more callback calls
 * loadData(false), which uses the current list size as the offset. returnList is the same list the
 * adapter shows, so the network callbacks change it in place and then notify. Tapping a row opens
 * its detail screen, and tapping the pay cell of a row with status 1 opens the payment channel
 * screen.
 */
package com.cybelor.dealer.page.returns;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.entity.CustomerReturnInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.page.DividerItemDecoration;
import com.cybelor.dealer.page.sale.SalePayChannelActivity;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerReturnsRecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        RadioGroup.OnCheckedChangeListener, BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, CommonTitle.OnTitleClickListener {

    @BindView(R.id.common_title)
    CommonTitle common_title;

    @BindView(R.id.radiogroup)
    RadioGroup mTabsRadiogroup;

    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.returns_listview)
    RecyclerView mRecyclerView;

    private CustomerReturnsRecordAdapter adapter;

    /**
     * Same instance handed to the adapter in onCreate and again by setNewData, so clearing or
     * appending here changes what the adapter shows once it is notified.
     */
    private List<CustomerReturnInfo> returnList;

    /**
     * Placeholders are inflated once and swapped in with setEmptyView: emptyView when a refresh
     * returns no rows, errorView when a refresh fails. Both retry with a full reload when tapped.
     */
    private View emptyView, errorView;

    /**
     * 查询类型，0：所有 1：退款 2：串换
     */
    private int returnType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_returns_record);
        ButterKnife.bind(this);
        // Needed for RefreshList to receive events; the unregister in onDestroy stops the bus from
        // holding the finished activity.
        EventBus.getDefault().register(this);

        common_title.setOnTitleClickListener(this);
        mTabsRadiogroup.setOnCheckedChangeListener(this);

        returnList = new ArrayList<>();

        // Inflated against the RecyclerView's parent with attach false, so layout params come from
        // that parent but the view is not added to it; the adapter places it itself.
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
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_blue_bright);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new CustomerReturnsRecordAdapter(this, R.layout.returns_record_list_item, returnList);
        // Binds load-more to this RecyclerView; the adapter calls onLoadMoreRequested when the
        // user reaches the end of the list.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);

        DividerItemDecoration divider = new DividerItemDecoration(this,
                1, 2,
                getResources().getColor(R.color.common_background));
        mRecyclerView.addItemDecoration(divider);

        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);

        loadData(true);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Any String posted on the default EventBus arrives here on the main thread, and only
     * "return_refresh" reloads. A null post would throw on equals.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshList(String refresh) {
        if (refresh.equals("return_refresh")) {
            loadData(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An unlisted id keeps the previous returnType but still triggers a full reload.
        switch (checkedId) {
            case R.id.all_radiobtn:
                returnType = 0;
                break;
            case R.id.return_radiobtn:
                returnType = 1;
                break;
            case R.id.exchange_radiobtn:
                returnType = 2;
                break;
        }

        loadData(true);
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void onLoadMoreRequested() {
        loadData(false);
    }

    /**
     * refresh true asks for offset 0 and replaces the list; false appends the next page. The
     * callbacks then pick between the placeholder views and the adapter's load-more end, complete
     * or fail states.
     */
    private void loadData(final boolean refresh) {
        if (refresh) {
            mSwipeRefreshLayout.setRefreshing(true);
        }

        // Offset equals the rows already held. For example, after two full pages Start is 20,
        // matching the fixed Length of 10.
        int start = refresh ? 0 : returnList.size();

        JSONObject param = new JSONObject();
        try {
            param.put("Type", returnType);
            param.put("Start", start);
            param.put("Length", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils httpUtils = new HttpUtils(false);
        httpUtils.postJson(ApiUrls.customerReturnListUrl, param, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                List<CustomerReturnInfo> temp = JsonParser.parseListByKey(
                        CustomerReturnInfo.class, "Data", data);
                // On a refresh, a null or empty page clears the list and shows the empty
                // placeholder. On load-more it ends paging with loadMoreEnd(false), which keeps
                // the end footer visible.
                if (temp == null || temp.size() == 0) {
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

                returnList.addAll(temp);

                if (refresh) {
                    // Jumps back to the top so a new tab or pull-to-refresh does not leave the
                    // view scrolled into the old list.
                    mRecyclerView.scrollToPosition(0);
                    adapter.setNewData(returnList);
                }

                // A page shorter than 10 means the server has nothing more. After a refresh the
                // end footer is hidden (true), so a first page of 4 rows shows no footer; after a
                // load-more it stays visible. A full page of 10 re-arms load-more.
                if (temp.size() < 10) {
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
            public void onException(SAException error) {
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);

                    returnList.clear();
                    adapter.setEmptyView(errorView);
                } else {
                    adapter.loadMoreFail();
                }

                adapter.notifyDataSetChanged();

                // Error handling in the base activity runs only after the list state is set.
                handleError(error);
            }

            @Override
            public void showError(String msg) {
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);

                    returnList.clear();
                    adapter.setEmptyView(errorView);
                } else {
                    adapter.loadMoreFail();
                }

                adapter.notifyDataSetChanged();

                // Passes the message on to ResultCallback's own showError once the list is
                // updated.
                super.showError(msg);
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes returnList directly because the adapter shows that same list.
        CustomerReturnInfo returnInfo = returnList.get(position);
        Intent intent = new Intent(this, CustomerReturnsDetailActivity.class);
        intent.putExtra("key_order_code", returnInfo.mOrderCode);

        startActivity(intent);
    }

    @Override
    public void onTitleItemClick(int flag) {
        // Only flag 0 is handled, and it closes the screen; other flags are ignored.
        switch (flag) {
            case 0:
                finish();
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter registers status_view as a clickable child only for rows with mType 1 and
        // mStatus 1, and the status check here repeats that guard.
        CustomerReturnInfo returnInfo = returnList.get(position);

        if (returnInfo.mStatus == 1) {  // 待支付
            Intent intent = new Intent(this, SalePayChannelActivity.class);
            intent.putExtra("key_order_code", returnInfo.mOrderCode);
            intent.putExtra("key_order_date", returnInfo.mDate);
            intent.putExtra("key_order_price", returnInfo.mDiffPrice);
            // The pay screen receives the order code, date and price difference from this record,
            // together with request code 3110.
            intent.putExtra("key_req", 3110);

            startActivity(intent);
        }
    }
}
