/*
 * Shows write-off history as a paged, date-sectioned list with pull-to-refresh. onCreate wires the
 * views and adapter, then starts a refresh. loadRecords posts the paging request, and its callback
 * flattens every loaded history into one header-then-items list kept in sectionItems, the list
 * passed to the adapter. Refreshes and load-mores share histories, lastLoadedCount and
 * requestGeneration, and each callback first drops replies from an outdated generation. Tapping an
 * item opens WriteOffDetailActivity with its type and date.
 */
package com.cybelor.dealer.page.writeoff;

import android.content.Intent;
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
import com.cybelor.dealer.entity.WriteOffHistory;
import com.cybelor.dealer.entity.WriteOffItem;
import com.cybelor.dealer.entity.WriteOffItemSection;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.page.DividerItemDecoration;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.widget.CommonTitle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteOffRecordActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, CommonTitle.OnTitleClickListener {
    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    private WriteOffSectionAdapter sectionAdapter;
    /**
     * The adapter's data list; it is cleared and refilled in place and then the adapter is
     * notified.
     */
    private ArrayList<WriteOffItemSection> sectionItems = new ArrayList();
    /**
     * Every history page loaded since the last refresh, in arrival order; the last entry's date is
     * where the next load-more starts.
     */
    private List<WriteOffHistory> histories = new ArrayList();
    private View emptyView;
    private View errorView;
    /**
     * Number of histories in the latest current reply, or 0 when it was empty; parseData sets it
     * and onSuccess reads it, where fewer than 3 means no further page.
     */
    private int lastLoadedCount = 0;
    /**
     * Raised by every refresh. A reply whose request carried an older value is ignored.
     */
    private volatile int requestGeneration = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_write_off_record);
        ButterKnife.bind(this);
        this.commonTitle.setOnTitleClickListener(this);
        // Inflated against the recycler's parent without attaching, so it gets that parent's
        // layout params; the adapter shows it only when a refresh returns nothing, and tapping it
        // refreshes again.
        this.emptyView = this.getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) this.mRecyclerView.getParent(), false);
        this.emptyView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                WriteOffRecordActivity.this.loadRecords(true);
            }
        });
        // Shown in place of the list when a refresh fails; tapping it runs a new refresh.
        this.errorView = this.getLayoutInflater().inflate(R.layout.error_view, (ViewGroup) this.mRecyclerView.getParent(), false);
        this.errorView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                WriteOffRecordActivity.this.loadRecords(true);
            }
        });
        this.mSwipeRefreshLayout.setOnRefreshListener(this);
        this.mSwipeRefreshLayout.setColorSchemeResources(new int[]{android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_blue_bright});
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.sectionAdapter = new WriteOffSectionAdapter(R.layout.write_off_section_content, R.layout.permis_item_section_head, this.sectionItems);
        this.sectionAdapter.setOnLoadMoreListener(this, this.mRecyclerView);
        this.sectionAdapter.setOnItemClickListener(this);
        this.mRecyclerView.setAdapter(this.sectionAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(this, 1, 10, this.getResources().getColor(R.color.common_background));
        this.mRecyclerView.addItemDecoration(divider);
        // The first load goes through the refresh path, so the spinner shows and the generation
        // becomes 1.
        this.loadRecords(true);
    }

    /**
     * Any title item closes the screen; the item index is ignored.
     */
    public void onTitleItemClick(int item) {
        this.finish();
    }

    public void onRefresh() {
        this.loadRecords(true);
    }

    private void loadRecords(final boolean refresh) {
        // A refresh shows the spinner and takes a new generation; a load-more reuses the current
        // one, or -1 while a refresh is pending, and since the counter starts at 0 and only rises,
        // -1 never matches. A refresh or an empty history sends an empty start date.
        if (refresh) {
            this.mSwipeRefreshLayout.setRefreshing(true);
        }
        // A load-more made while a refresh is still pending counts as outdated from the start.
        final int generation = refresh ? ++this.requestGeneration
                : (this.mSwipeRefreshLayout.isRefreshing() ? -1 : this.requestGeneration);

        // When loading more, continue after the date of the last loaded history entry
        String date = (refresh || this.histories.size() == 0) ? "" : this.histories.get(this.histories.size() - 1).mDate;
        JSONObject obj = new JSONObject();

        try {
            obj.put("Start", date);
            // Page size of 3 histories; onSuccess compares lastLoadedCount with the same 3 to
            // decide whether more pages exist.
            obj.put("Length", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        (new HttpUtils(false)).postJson(ApiUrls.writeOffHistoryUrl, obj, new HttpUtils.ResultCallback() {
            // Parses the Data list and, if it is non-empty, rebuilds the whole flat list from all
            // histories rather than just the new page, so onSuccess can replace sectionItems
            // outright. Example: history A with two items and B with one give A's header, two
            // items, B's header, one item. A stale reply returns null without touching
            // lastLoadedCount or histories.
            public Object parseData(Object data) {
                if (generation != WriteOffRecordActivity.this.requestGeneration) {
                    return null;
                }
                List<WriteOffHistory> records = JsonParser.parseList(WriteOffHistory.class, "Data", data);
                if (records != null && records.size() != 0) {
                    WriteOffRecordActivity.this.lastLoadedCount = records.size();
                    if (refresh) {
                        WriteOffRecordActivity.this.histories.clear();
                    }

                    WriteOffRecordActivity.this.histories.addAll(records);
                    List<WriteOffItemSection> items = new ArrayList();
                    Iterator historyIterator = WriteOffRecordActivity.this.histories.iterator();

                    while (historyIterator.hasNext()) {
                        WriteOffHistory history = (WriteOffHistory) historyIterator.next();
                        items.add(new WriteOffItemSection(true, history.mDate));
                        Iterator itemIterator = history.mItems.iterator();

                        while (itemIterator.hasNext()) {
                            WriteOffItem item = (WriteOffItem) itemIterator.next();
                            // Each item carries its history's date so a tap can pass it on without
                            // finding its header.
                            item.date = history.mDate;
                            items.add(new WriteOffItemSection(item));
                        }
                    }

                    return items;
                } else {
                    // An empty or missing list leaves histories unchanged and tells onSuccess
                    // there is nothing new.
                    WriteOffRecordActivity.this.lastLoadedCount = 0;
                    return null;
                }
            }

            // A stale reply returns before stopping the spinner; the newer refresh's own reply
            // stops it.
            public void onSuccess(Object result) {
                if (generation != WriteOffRecordActivity.this.requestGeneration) {
                    return;
                }
                if (refresh) {
                    WriteOffRecordActivity.this.mSwipeRefreshLayout.setRefreshing(false);
                }

                List<WriteOffItemSection> items = (List) result;
                // With no histories, a refresh wipes the data and shows emptyView, while a
                // load-more only marks the end and keeps the loaded rows.
                if (WriteOffRecordActivity.this.lastLoadedCount == 0) {
                    if (refresh) {
                        WriteOffRecordActivity.this.histories.clear();
                        WriteOffRecordActivity.this.sectionItems.clear();
                        WriteOffRecordActivity.this.sectionAdapter.setEmptyView(WriteOffRecordActivity.this.emptyView);
                    } else {
                        WriteOffRecordActivity.this.sectionAdapter.loadMoreEnd(false);
                    }

                    WriteOffRecordActivity.this.sectionAdapter.notifyDataSetChanged();
                } else {
                    // result holds every loaded history, so the old rows are replaced, not
                    // appended to.
                    WriteOffRecordActivity.this.sectionItems.clear();
                    WriteOffRecordActivity.this.sectionItems.addAll(items);
                    if (refresh) {
                        WriteOffRecordActivity.this.sectionAdapter.setNewData(WriteOffRecordActivity.this.sectionItems);
                    }

                    // A short page means no more data. Example: a refresh returning 2 histories
                    // calls loadMoreEnd(true), which in this adapter library hides the load-more
                    // footer; a load-more returning 2 ends with the footer kept. A full page of 3
                    // re-arms load-more.
                    if (WriteOffRecordActivity.this.lastLoadedCount < 3) {
                        if (refresh) {
                            WriteOffRecordActivity.this.sectionAdapter.loadMoreEnd(true);
                        } else {
                            WriteOffRecordActivity.this.sectionAdapter.loadMoreEnd(false);
                        }
                    } else {
                        WriteOffRecordActivity.this.sectionAdapter.loadMoreComplete();
                    }

                    WriteOffRecordActivity.this.sectionAdapter.notifyDataSetChanged();
                }

            }

            // A failed refresh discards all rows and shows errorView; a failed load-more keeps
            // them and marks that load as failed. Either way the error then goes to handleError.
            public void onException(SAException e) {
                if (generation != WriteOffRecordActivity.this.requestGeneration) {
                    return;
                }
                if (refresh) {
                    WriteOffRecordActivity.this.mSwipeRefreshLayout.setRefreshing(false);
                    WriteOffRecordActivity.this.histories.clear();
                    WriteOffRecordActivity.this.sectionItems.clear();
                    WriteOffRecordActivity.this.sectionAdapter.setEmptyView(WriteOffRecordActivity.this.errorView);
                } else {
                    WriteOffRecordActivity.this.sectionAdapter.loadMoreFail();
                }

                WriteOffRecordActivity.this.sectionAdapter.notifyDataSetChanged();
                WriteOffRecordActivity.this.handleError(e);
            }

            // Same recovery as onException, then ResultCallback's own showError runs.
            public void showError(String error) {
                if (generation != WriteOffRecordActivity.this.requestGeneration) {
                    return;
                }
                if (refresh) {
                    WriteOffRecordActivity.this.mSwipeRefreshLayout.setRefreshing(false);
                    WriteOffRecordActivity.this.histories.clear();
                    WriteOffRecordActivity.this.sectionItems.clear();
                    WriteOffRecordActivity.this.sectionAdapter.setEmptyView(WriteOffRecordActivity.this.errorView);
                } else {
                    WriteOffRecordActivity.this.sectionAdapter.loadMoreFail();
                }

                WriteOffRecordActivity.this.sectionAdapter.notifyDataSetChanged();
                super.showError(error);
            }
        });
    }

    public void onLoadMoreRequested() {
        this.loadRecords(false);
    }

    /**
     * Opens WriteOffDetailActivity for an item row, passing its type and the history date set on
     * it in parseData.
     */
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        WriteOffItemSection section = (WriteOffItemSection) adapter.getItem(position);
        // Section headers carry no item
        if (section == null || section.t == null) {
            return;
        }
        Intent intent = new Intent(this, WriteOffDetailActivity.class);
        WriteOffItem item = section.t;
        intent.putExtra("type", item.mType);
        intent.putExtra("date", item.date);
        this.startActivity(intent);
    }
}
