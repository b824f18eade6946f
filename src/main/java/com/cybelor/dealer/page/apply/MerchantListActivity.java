/*
 * Shows a paged, searchable list of application records from a JSON endpoint, filtered by a status
 * tab and by the "is_verify" extra. Most triggers call loadData(true), which restarts at offset 0:
 * creation, a new intent, swipe, each search keystroke, a tab change and a tap on the empty or
 * error view. The adapter's load-more callback calls loadData(false), which appends from the
 * current list size. The adapter displays the shared applyInfos list, and the reply callbacks
 * change that list in place and then notify. requestSeq drops replies from superseded requests, so
 * only the newest refresh, or a load-more issued after it settled, changes the screen.
 */
package com.cybelor.dealer.page.apply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.entity.ApplyInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.page.DividerItemDecoration;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        RadioGroup.OnCheckedChangeListener, BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, CommonTitle.OnTitleClickListener {

    @BindView(R.id.common_title)
    CommonTitle common_title;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.search_edit)
    ClearEditText mSearchEdit;
    @BindView(R.id.radiogroup)
    RadioGroup mTabsRadiogroup;

    private View emptyView;
    private View errorView;

    private MerchantListAdapter adapter;
    /**
     * The adapter is built over this list object in onCreate, and a refresh passes the same object
     * to setNewData, so clearing or adding here changes the rows shown.
     */
    private List<ApplyInfo> applyInfos = new ArrayList<>();

    /**
     * Sent as "Type". onCheckedChanged sets -1 for the all tab and 0, 1 or 2 for the others, the
     * same codes the adapter turns into status labels.
     */
    private int statusFilter = -1;
    /**
     * Read from the intent only in onCreate. It picks the title, is sent to the server as
     * "IsVerify" and is passed on to the detail screen.
     */
    private boolean isVerify = false;
    /**
     * Advanced by every refresh; a reply is applied only while it still matches its request's value.
     */
    private int requestSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_list);
        ButterKnife.bind(this);

        isVerify = getIntent().getBooleanExtra("is_verify",false);
        if(isVerify){
            common_title.setTitleText("审核列表");
        }else{
            common_title.setTitleText("申请记录");
        }

        common_title.setOnTitleClickListener (this);
        mTabsRadiogroup.setOnCheckedChangeListener(this);
        // Both views are inflated against the recycler's parent with attach set to false, so they
        // get layout params without being added there. The adapter later shows one of them in
        // place of rows, and a tap on either retries a full refresh.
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
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_blue_bright);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MerchantListAdapter(this, R.layout.merchant_list_item, applyInfos);
        // Attaching load-more to the recycler makes scrolling to the end call onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(this,
                1, 2, getResources().getColor(R.color.common_background));
        mRecyclerView.addItemDecoration(dividerDecoration);

        // Each text change starts a new full refresh with no delay, and requestSeq discards the
        // replies for earlier text, so the list ends up matching the latest keywords.
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                loadData(true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The first load runs last because its callbacks use the adapter, the views and the
        // listeners set up above.
        loadData(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent for this instance reloads from the start with the current filter and search
        // text.
        loadData(true);
    }

    @Override
    public void onTitleItemClick(int position) {
        if(position == 0){
            finish();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        loadData(false);
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position is used directly as an index into applyInfos, the list the adapter
        // displays.
        ApplyInfo info = applyInfos.get(position);
        Intent intent = new Intent(this, MerchantDetailActivity.class);
        intent.putExtra("is_verify", isVerify);
        intent.putExtra("key_pid", info.mPid);
        startActivity(intent);
    }

    /**
     * Builds one page request of 10 rows. A refresh asks for Start 0. A load-more asks from the
     * current size, so with 25 rows loaded the next request carries Start 25 and Length 10. The
     * same 10 marks the last page in onSuccess.
     */
    private void loadData(final boolean refresh) {
        String keyWords = mSearchEdit.getText().toString().trim();
        if (refresh) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        int start = 0;
        if (!refresh) {
            start = applyInfos.size();
        }
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("Type", statusFilter);
            jsonRequest.put("Start", start);
            jsonRequest.put("Length", 10);
            jsonRequest.put("SearchKeyWords", keyWords);
            jsonRequest.put("IsVerify", isVerify);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A load-more made while a refresh is still pending counts as outdated from the start.
        final int seq = refresh ? ++requestSeq : (mSwipeRefreshLayout.isRefreshing() ? -1 : requestSeq);
        HttpUtils httpUtils = new HttpUtils(false);
        httpUtils.postJson(ApiUrls.applyInfoListUrl, jsonRequest, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                // A stale reply leaves before touching the spinner, because a newer refresh still
                // owns it.
                if (seq != requestSeq) {
                    return;
                }
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                // This local list shadows the field inside onSuccess, so the field is reached as
                // MerchantListActivity.this.applyInfos.
                List<ApplyInfo> applyInfos = JsonParser.parseList(ApplyInfo.class, response);
                if (applyInfos == null || applyInfos.size() == 0) {
                    // 列表为空,显示空界面
                    if (refresh) {
                        MerchantListActivity.this.applyInfos.clear();
                        adapter.setEmptyView(emptyView);
                    } else {
                        // An empty load-more page ends loading without clearing the rows already
                        // shown.
                        adapter.loadMoreEnd(false);
                    }
                    adapter.notifyDataSetChanged();
                    return;
                }

                if (refresh) {
                    MerchantListActivity.this.applyInfos.clear();
                }
                MerchantListActivity.this.applyInfos.addAll(applyInfos);

                if (refresh) {
                    // A refresh jumps back to the top and hands the same list back to the adapter.
                    mRecyclerView.scrollToPosition(0);
                    adapter.setNewData(MerchantListActivity.this.applyInfos);
                }

                // A page shorter than 10 rows is the last one; 7 rows, for example, ends loading.
                // On a first page the argument true hides the end footer, while later pages pass
                // false. A full page of 10 calls loadMoreComplete, which lets the next scroll to
                // the end request more.
                if (applyInfos.size() < 10) {
                    // 已经加载最后一页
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
                if (seq != requestSeq) {
                    return;
                }
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    // This is the field, because the shadowing local exists only inside onSuccess.
                    applyInfos.clear();
                    adapter.setEmptyView(errorView);
                } else {
                    // A failed load-more keeps the rows already loaded and only reports the
                    // failure to the adapter.
                    adapter.loadMoreFail();
                }
                adapter.notifyDataSetChanged();
                handleError(exception);
            }

            @Override
            public void showError(String msg) {
                if (seq != requestSeq) {
                    return;
                }
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    applyInfos.clear();
                    adapter.setEmptyView(errorView);
                } else {
                    adapter.loadMoreFail();
                }
                adapter.notifyDataSetChanged();
                // This calls ResultCallback's own showError once the list state has been updated.
                super.showError(msg);
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The tabs map to status codes: all is -1, the others are 0, 1 and 2. An id outside these
        // cases keeps the previous filter but still triggers a refresh.
        switch (checkedId) {
            case R.id.all_radiobtn:
                statusFilter = -1;
                break;
            case R.id.verifing_radiobtn:
                statusFilter = 0;
                break;
            case R.id.pass_radiobtn:
                statusFilter = 1;
                break;
            case R.id.reject_radiobtn:
                statusFilter = 2;
                break;
        }
        loadData(true);
    }
}
