/*
 * Lists installation records with a search box, pull-to-refresh and paged load-more. Tapping a row
 * opens the record's detail screen, and its phone view opens the dialer. loadInstalledList posts
 * the offset, a page size of 10 and the trimmed search text; onSuccess appends the reply to
 * installedList, which is also the adapter's data list. Every change in the search box starts a
 * refresh, and loadGeneration lets each reply check that no newer refresh has begun before it
 * touches the list. After an empty or failed refresh the empty or error view is swapped in, and
 * tapping it reloads.
 */
package com.cybelor.dealer.page.install;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.dealer.R;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.entity.InstalledInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.page.DividerItemDecoration;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, CommonTitle.OnTitleClickListener {

    private InstallListAdapter adapter;

    @BindView(R.id.search_edit)
    ClearEditText mSearchEdit;
    @BindView(R.id.common_title)
    CommonTitle common_title;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Backing list of the adapter, passed to its constructor and changed in place. Its size is the
     * offset of the next load-more.
     */
    private List<InstalledInfo> installedList = new ArrayList<>();
    /**
     * Bumped on every refresh; a response whose request was made under an older value is dropped.
     */
    private int loadGeneration;
    /**
     * emptyView is shown after a refresh finds nothing and errorView after a refresh fails;
     * tapping either reloads from the start.
     */
    private View emptyView, errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install_list);
        ButterKnife.bind(this);

        common_title.setOnTitleClickListener(this);
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInstalledList(true);
            }
        });

        errorView = getLayoutInflater().inflate(R.layout.error_view, (ViewGroup) mRecyclerView.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInstalledList(true);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_bright);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed as the Context the adapter uses to look up strings and colours.
        adapter = new InstallListAdapter(R.layout.install_list_item, installedList, this);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        DividerItemDecoration mDecoration = new DividerItemDecoration(this, 1,30, getResources().getColor(R.color.common_background));
        mRecyclerView.addItemDecoration(mDecoration);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        // Only onTextChanged acts. Every edit, including clearing the box, starts a refresh with
        // the new text, and the generation check drops replies still in flight for earlier text.
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                loadInstalledList(true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        loadInstalledList(true);

    }

    @Override
    public void onTitleItemClick(int index) {
        if (index == 0) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        loadInstalledList(true);
    }

    @Override
    public void onLoadMoreRequested() {
        loadInstalledList(false);
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // i indexes installedList, and the detail screen receives the record's mPid under
        // "installed_pid".
        Intent intent = new Intent(this, InstallDetailActivity.class);
        intent.putExtra("installed_pid", installedList.get(i).mPid);
        startActivity(intent);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // Only customer_phone_view is handled here; the adapter registers it as a child click
        // target on each row.
        switch (view.getId()) {
            case R.id.customer_phone_view:
                // ACTION_DIAL opens a dialer with the number filled in and places no call. If no
                // app can handle it, a toast is shown instead.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + installedList.get(i).mCustomerPhone));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException exception) {
                    Toast.makeText(InstallListActivity.this, R.string.tip_no_dial, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * A refresh bumps loadGeneration and restarts at offset 0. A load-more captures the current
     * generation, so a refresh started after it makes its reply stale. The search text is read on
     * each call, so a load-more filters with the text shown at that moment.
     */
    private void loadInstalledList(final boolean refresh) {
        final String searchKey = mSearchEdit.getText().toString().trim();
        if (refresh) {
            loadGeneration++;
            mSwipeRefreshLayout.setRefreshing(true);
        }
        final int generation = loadGeneration;

        // Example: with 30 records loaded a load-more sends Start 30 and Length 10.
        final int start = refresh ? 0 : installedList.size();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Start", start);
            jsonObject.put("Length", 10);
            // The keywords are sent on load-mores too, so later pages are filtered like the first
            // while the text stays the same.
            jsonObject.put("SearchKeyWords", searchKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils(false);
        http.postJson(ApiUrls.installInfoListUrl, jsonObject, new HttpUtils.ResultCallback() {

            @Override
            public void onSuccess(Object data) {
                // A reply from a request issued before the latest refresh is ignored entirely.
                if (generation != loadGeneration) {
                    return;
                }
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                // The reply is parsed as a list directly, without reading a wrapping key.
                List<InstalledInfo> list = JsonParser.parseList(InstalledInfo.class, data);
                if (list == null || list.size() == 0) {
                    // An empty refresh clears the list and shows emptyView. An empty load-more
                    // only ends paging.
                    if (refresh) {
                        installedList.clear();
                        adapter.setEmptyView(emptyView);
                    } else {
                        adapter.loadMoreEnd(false);
                    }

                    adapter.notifyDataSetChanged();
                    return;
                }


                // The old rows are cleared only when a non-empty page arrives, so they stay
                // visible while the refresh is in flight.
                if (refresh) {
                    installedList.clear();
                }
                installedList.addAll(list);
                if (refresh) {
                    // The list is scrolled to its first position so the new first page is shown
                    // from its start.
                    mRecyclerView.scrollToPosition(0);
                    adapter.setNewData(installedList);
                }
                // Fewer than 10 rows means the last page. Example: 4 rows end paging, with true on
                // a refresh and false on a load-more. A full page calls loadMoreComplete so that
                // paging continues.
                if (list.size() < 10) {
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
                if (generation != loadGeneration) {
                    return;
                }
                // A failed refresh empties the list and shows errorView. A failed load-more keeps
                // the rows already shown and marks only the load-more as failed.
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    installedList.clear();
                    adapter.setEmptyView(errorView);

                } else {
                    adapter.loadMoreFail();
                }

                adapter.notifyDataSetChanged();
                // The shared error handling runs after the list state has been reset.
                handleError(e);
            }

            @Override
            public void showError(String msg) {
                if (generation != loadGeneration) {
                    return;
                }
                // Same handling as onException, after which the message goes to the inherited
                // showError.
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    installedList.clear();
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
