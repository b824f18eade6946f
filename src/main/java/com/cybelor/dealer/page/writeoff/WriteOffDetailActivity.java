/*
 * Shows a paged list of write-off records for the type and date passed in the intent. loadRecords
 * is the single loader: the initial load, pull-to-refresh and taps on the empty or error view call
 * it with refresh true, and the adapter's load-more callback calls it with false. Pages of 10 are
 * requested from offset 0 or from the current list size. The records list is shared with the
 * adapter, so each response changes it in place and then notifies the adapter; refresh replaces
 * its contents and load-more appends, with a short page ending further loading.
 */
package com.cybelor.dealer.page.writeoff;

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
import com.cybelor.dealer.entity.WriteOffRecord;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.page.DividerItemDecoration;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteOffDetailActivity extends BaseActivity implements  SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, CommonTitle.OnTitleClickListener  {
    /**
     * Owned by this activity and given to the adapter; loadRecords clears and appends in place, so
     * the adapter shows changes after notifyDataSetChanged.
     */
    private List<WriteOffRecord> records = new ArrayList<WriteOffRecord>();

    private WriteOffRecordAdapter adapter;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.common_title)
    CommonTitle commonTitle;

    private View emptyView;

    private View errorView;

    /**
     * Filters from the intent, sent unchanged in every request: type defaults to 0 if absent, date
     * stays null if absent.
     */
    private int type;

    private String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_write_off_detail);

        ButterKnife.bind(this);

        type = getIntent().getIntExtra("type", 0);
        date = getIntent().getStringExtra("date");
        commonTitle.setOnTitleClickListener(this);

        // Inflated against the recycler's parent with attach false, so layout params fit that
        // parent without adding the view; the adapter shows it as its empty view.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRecords(true);
            }
        });
        // Shown in place of the list after a failed refresh; tapping it retries a full refresh.
        errorView = getLayoutInflater().inflate(R.layout.error_view, (ViewGroup) mRecyclerView.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRecords(true);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color
                .holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_blue_bright);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WriteOffRecordAdapter(this, R.layout.write_off_detail_list_item, records);
        // Load-more is tied to this recycler, so scrolling to the end calls onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this,
                1, 20,
                getResources().getColor(R.color.common_background));
        mRecyclerView.addItemDecoration(itemDecoration);

        loadRecords(true);
    }

    @Override
    public void onTitleItemClick(int which) {
        finish();
    }

    @Override
    public void onRefresh() {
        loadRecords(true);
    }

    @Override
    public void onLoadMoreRequested() {
        loadRecords(false);
    }

    private void loadRecords(final boolean refresh) {
        // Only refreshes drive the spinner; load-more shows progress through the adapter's footer.
        if (refresh) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        // Offset for the request: with 23 records loaded, load-more asks for Start 23 and Length
        // 10.
        final int start = refresh ? 0 : records.size();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Date", date);
            jsonObject.put("Type", type);
            jsonObject.put("Start", start);
            jsonObject.put("Length", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpUtils(false)
                .postJson(ApiUrls.writeOffRecordUrl, jsonObject, new HttpUtils.ResultCallback() {
                    @Override
                    public void onSuccess(Object jsonResult) {
                        if (refresh) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        // Reads the "Data" array of the response as records; a null or empty
                        // result goes to the empty branch.
                        List<WriteOffRecord> list = JsonParser.parseList(WriteOffRecord.class, "Data", jsonResult);

                        if (list == null || list.size() == 0) {
                            // An empty refresh clears the list and shows the empty view; an empty
                            // load-more just ends paging.
                            if (refresh) {
                                records.clear();
                                adapter.setEmptyView(emptyView);
                            } else {
                                adapter.loadMoreEnd(false);
                            }
                        } else {
                            if (refresh) {
                                records.clear();
                            }
                            records.addAll(list);
                            if (refresh) {
                                mRecyclerView.scrollToPosition(0);
                                // Refresh hands the same list back to the adapter after scrolling
                                // to the top.
                                adapter.setNewData(records);
                            }
                            // A page under 10 items means no more data, e.g. 7 rows ends paging.
                            // Refresh passes true, which in this adapter library hides the end
                            // footer; load-more passes false, keeping it.
                            if (list.size() < 10) {
                                if (refresh) {
                                    adapter.loadMoreEnd(true);
                                } else {
                                    adapter.loadMoreEnd(false);
                                }
                            } else {
                                // A full page of 10 leaves load-more enabled for the next request.
                                adapter.loadMoreComplete();
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onException(SAException exception) {
                        // A failed refresh clears the list and shows the error view; a failed
                        // load-more keeps loaded rows and marks the footer as failed.
                        if (refresh) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            records.clear();
                            adapter.setEmptyView(errorView);
                        } else {
                            adapter.loadMoreFail();
                        }
                        adapter.notifyDataSetChanged();

                        handleError(exception);
                    }

                    @Override
                    public void showError(String errMsg) {
                        // Same recovery as onException, followed by the callback's default error
                        // display.
                        if (refresh) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            records.clear();
                            adapter.setEmptyView(errorView);
                        } else {
                            adapter.loadMoreFail();
                        }
                        adapter.notifyDataSetChanged();

                        super.showError(errMsg);
                    }
                });
    }

}
