/*
 * Shows a searchable, paged list of help documents fetched from the server, and opens a tapped
 * document in a web page screen. Every load goes through loadDocs. A refresh restarts from offset
 * 0; it is triggered on start, on pull-down, on a search text change, or by tapping the empty or
 * error view. The adapter's load-more callback appends the next page of 10. The list docs is the
 * same instance the adapter shows, and the loadSeq counter plus the current list size let isStale
 * drop responses that arrive after a newer refresh or page.
 */
package com.cybelor.dealer.page.help;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.dealer.R;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.entity.HelpDoc;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.page.AutoWebViewActivity;
import com.cybelor.dealer.page.DividerItemDecoration;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助文档列表页
 */

public class HelpDocActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, CommonTitle.OnTitleClickListener {
    @BindView(R.id.common_title) CommonTitle commonTitle;
    @BindView(R.id.swipeLayout) SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.order_list) RecyclerView mRecyclerView;
    @BindView(R.id.search_edit) ClearEditText mSearchEdit;

    private View emptyView;
    private View errorView;
    private HelpDocAdapter adapter;
    /**
     * Same list instance handed to the adapter, so edits here followed by notifyDataSetChanged
     * update the rows, and onItemClick can index it by adapter position.
     */
    private List<HelpDoc> docs = new ArrayList<>();
    /**
     * Generation of the latest refresh; responses from an older generation are ignored.
     */
    private int loadSeq;

    /**
     * A response is stale when a refresh has started since it was sent, or, for a load-more, when
     * the list no longer ends at the offset it asked for. Example: a page requested at index 10
     * returns after the list grew to 20; 10 != 20, so it is dropped.
     */
    private boolean isStale(int seq, boolean refresh, int index) {
        return seq != loadSeq || (!refresh && index != docs.size());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_doc);
        ButterKnife.bind(this);
        commonTitle.setOnTitleClickListener(this);

        // Inflated against the list's parent for its layout params but not attached; the adapter
        // shows it when a refresh returns no documents, and tapping it reloads.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view,
                (ViewGroup)mRecyclerView.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDocs(true);
            }
        });

        // Shown by the adapter in place of the list when a refresh fails; tapping retries from the
        // start.
        errorView = getLayoutInflater().inflate(R.layout.error_view,
                (ViewGroup)mRecyclerView.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDocs(true);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_bright);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HelpDocAdapter(R.layout.help_doc_item, docs, this);
        // Makes the adapter call onLoadMoreRequested when the list is scrolled to its end.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this,
                1, 5,
                getResources().getColor(R.color.common_background));
        mRecyclerView.addItemDecoration(itemDecoration);

        adapter.setOnItemClickListener(this);

        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change starts a new refresh with the current keyword; each one bumps
                // loadSeq, so only the reply to the latest change is applied.
                loadDocs(true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        loadDocs(true);
    }

    @Override
    public void onTitleItemClick(int which) {
        switch (which) {
            case 0:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, AutoWebViewActivity.class);
        intent.putExtra("url", docs.get(position).mDocUrl);
        intent.putExtra("title", docs.get(position).mTitle);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        loadDocs(true);
    }

    @Override
    public void onLoadMoreRequested() {
        Log.d("HelpDocActivity", "onLoadMoreRequested");
        loadDocs(false);
    }

    private void loadDocs(final boolean refresh) {
        String keyword = mSearchEdit.getText().toString().trim();
        if (refresh) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        // Offset of the first item to fetch: 0 for a refresh, otherwise the current count, e.g. 20
        // loaded items request Start 20 with Length 10.
        final int index = refresh ? 0 : docs.size();
        // Only a refresh begins a new generation; a load-more stays in the current one, so a later
        // refresh still cancels it.
        final int seq = refresh ? ++loadSeq : loadSeq;
        JSONObject params = new JSONObject();
        try {
            params.put("Start", index);
            params.put("Length", 10);
            params.put("SearchKeyWords", keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpUtils(false).postJson(ApiUrls.docListUrl,
                params, new HttpUtils.ResultCallback() {

            @Override
            public void onSuccess(Object data) {
                if (isStale(seq, refresh, index)) {
                    return;
                }
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                List<HelpDoc> docList = JsonParser.parseList(
                        HelpDoc.class, "Docs", data);
                // Nothing returned: a refresh empties the list and shows the empty view, while a
                // load-more only marks the end of the data.
                if (docList == null || docList.size() == 0) {
                    if (refresh) {
                        docs.clear();
                        adapter.setEmptyView(emptyView);
                    } else {
                        adapter.loadMoreEnd(false);
                    }
                    adapter.notifyDataSetChanged();
                    return;
                }
                if (refresh) {
                    docs.clear();
                }
                docs.addAll(docList);
                if (refresh) {
                    // A refresh jumps back to the top and rebinds the adapter to the replaced
                    // contents.
                    mRecyclerView.scrollToPosition(0);
                    adapter.setNewData(docs);
                }
                // Fewer than the 10 requested means no more data. After a refresh, passing true
                // hides the end footer; after a load-more it stays visible. A full page keeps
                // load-more enabled.
                if (docList.size() < 10) {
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
                if (isStale(seq, refresh, index)) {
                    return;
                }
                // A failed refresh drops old results and shows the error view; a failed load-more
                // keeps loaded items and lets the footer report the failure.
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    docs.clear();
                    adapter.setEmptyView(errorView);
                } else {
                    adapter.loadMoreFail();
                }
                adapter.notifyDataSetChanged();
                handleError(e);
            }

            @Override
            public void showError(String msg) {
                if (isStale(seq, refresh, index)) {
                    return;
                }
                // Same handling as onException, then the callback's default error display runs.
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    docs.clear();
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
