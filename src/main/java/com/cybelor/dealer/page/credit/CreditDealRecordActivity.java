/*
 * Shows credit transaction records in a pull-to-refresh list that loads pages of 10 from the
 * server and groups them under month headers. onCreate wires up the title, the empty and error
 * views, the swipe layout and the section adapter, then starts the first refresh. Swipe, a tap on
 * the empty or error view, and the adapter's load-more hook all go through loadRecords. Each
 * request's callback merges the page into recordList, rebuilds every section from all records
 * held, and copies the result into sectionList, which is the list the adapter shows. A generation
 * counter makes replies from superseded requests do nothing.
 */
package com.cybelor.dealer.page.credit;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.entity.CreditTransactionInfo;
import com.cybelor.dealer.entity.CreditTransactionInfoSection;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.page.DividerItemDecoration;
import com.cybelor.dealer.util.CommonUtils;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.widget.CommonTitle;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditDealRecordActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener,
		BaseQuickAdapter.RequestLoadMoreListener, CommonTitle.OnTitleClickListener {
	private View emptyView;
	private View errorView;
	/**
	 * Size of the last page parseData accepted, or 0 when the page had no items or parsed to null.
	 * onSuccess reads it to choose between the empty view, the end of the list and more to load,
	 * so parseData must set it first.
	 */
	private int lastPageSize = 0;
	/**
	 * Raised by every refresh. A reply whose request carried an older value is ignored.
	 */
	private volatile int requestGeneration = 0;
	/**
	 * Header and record rows given to the adapter at construction. It is cleared and refilled in
	 * place, so the adapter keeps working on this same list object.
	 */
	private List<CreditTransactionInfoSection> sectionList = new ArrayList<>();
	/**
	 * Every record loaded since the last refresh, in arrival order. Its size is the Start offset
	 * of the next load-more.
	 */
	private List<CreditTransactionInfo> recordList = new ArrayList<>();

	@BindView(R.id.common_title)
	CommonTitle commonTitle;
	@BindView(R.id.swipeLayout)
	SwipeRefreshLayout mSwipeRefreshLayout;
	@BindView(R.id.recycler_view)
	RecyclerView mRecyclerView;
	
	private CreditDealRecordSectionAdapter sectionAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_deal_record);
		ButterKnife.bind(this);
		
		commonTitle.setOnTitleClickListener(this);
		
		// Inflated against the RecyclerView's parent without attaching, so the view gets that
		// parent's layout params. It is only shown once passed to setEmptyView.
		emptyView = getLayoutInflater().inflate(R.layout.empty_view,
				(ViewGroup) mRecyclerView.getParent(), false);
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadRecords(true);
			}
		});
		
		errorView = getLayoutInflater().inflate(R.layout.error_view,
				(ViewGroup) mRecyclerView.getParent(), false);
		errorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadRecords(true);
			}
		});
		
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_blue_bright);

		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		sectionAdapter = new CreditDealRecordSectionAdapter(
				R.layout.credit_deal_record_section_content,
				R.layout.permis_item_section_head, sectionList);
		sectionAdapter.setOnLoadMoreListener(this, mRecyclerView);
		mRecyclerView.setAdapter(sectionAdapter);
		DividerItemDecoration dividerLine = new DividerItemDecoration(
				this, 1, 2,
				getResources().getColor(R.color.common_background));
		mRecyclerView.addItemDecoration(dividerLine);

		// The first load uses the refresh path, so the spinner shows at startup.
		loadRecords(true);
	}

	@Override
	public void onTitleItemClick(int index) {
		// Only title item 0 is handled, and it closes the screen.
		if (index == 0) {
			finish();
		}
	}

	@Override
	public void onLoadMoreRequested() {
		loadRecords(false);
	}

	@Override
	public void onRefresh() {
		loadRecords(true);
	}

	/**
	 * With refresh true, requests Start 0 and replaces all data; with false, requests the page
	 * after the records already held.
	 */
	private void loadRecords(final boolean refresh) {
		if (refresh) {
			mSwipeRefreshLayout.setRefreshing(true);
		}
		// A load-more made while a refresh is still pending counts as outdated from the start.
		final int generation = refresh ? ++requestGeneration
				: (mSwipeRefreshLayout.isRefreshing() ? -1 : requestGeneration);
		// Example: after two full pages recordList holds 20, so a load-more sends Start 20, Length
		// 10.
		int start = refresh ? 0 : recordList.size();
		JSONObject params = new JSONObject();
		try {
			params.put("Start", start);
			params.put("Length", 10);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		HttpUtils httpUtils = new HttpUtils(false);
		httpUtils.postJson(ApiUrls.transactionInfoListUrl, params, new HttpUtils.ResultCallback(){
			@Override
			public Object parseData(Object data) {
				// A stale request skips parsing and leaves recordList and lastPageSize untouched.
				// onSuccess repeats the check because a refresh can start between the two
				// callbacks.
				if (generation != CreditDealRecordActivity.this.requestGeneration) {
					return null;
				}
				List<CreditTransactionInfo> list = JsonParser.parseList(CreditTransactionInfo.class, data);
				if (list != null && list.size() != 0) {
					lastPageSize = list.size();
					// Clearing only after a non-empty page arrives keeps the old records while the
					// refresh is pending. An empty refresh clears them in onSuccess instead.
					if (refresh) {
						recordList.clear();
					}
					recordList.addAll(list);
					List<CreditTransactionInfoSection> sectionInfoList = new ArrayList<CreditTransactionInfoSection>();
					
					// Create a descending sorted set in terms of text length.
					TreeSet<String> sortedTreeSet = new TreeSet<String>(new LengthComparator());
					// Headers come from every record held, not just the new page, so a month split
					// across two pages ends up under one header.
					Iterator iterator = recordList.iterator();
					while (iterator.hasNext()) {
						CreditTransactionInfo info = (CreditTransactionInfo) iterator.next();
						String head = CommonUtils.formatDate(info.mDate, "yyyy-MM-dd HH:mm", "yyyy年MM月");
						// A record whose date doesn't format gives no header. Because no header
						// equals null, it appears in no section, though it still counts in
						// recordList.size().
						if (head != null) {
							sortedTreeSet.add(head);
						}
					}
					// Group records under their month header.
					for (String headStr : sortedTreeSet) {
						// Each header is followed by its month's records in recordList order. The
						// scan costs headers times records, e.g. 3 months and 30 records take 90
						// date formats.
						sectionInfoList.add(new CreditTransactionInfoSection(true, headStr));
						for (CreditTransactionInfo info : recordList) {
							String dateStr = CommonUtils.formatDate(info.mDate, "yyyy-MM-dd HH:mm", "yyyy年MM月");
							if (TextUtils.equals(headStr, dateStr)) {
								sectionInfoList.add(new CreditTransactionInfoSection(info));
							}
						}
					}
					return sectionInfoList;
				} else {
					lastPageSize = 0;
					return null;
				}
			}

			@Override
			public void onSuccess(Object data) {
				if (generation != CreditDealRecordActivity.this.requestGeneration) {
					return;
				}
				if (refresh) {
					mSwipeRefreshLayout.setRefreshing(false);
				}
				List<CreditTransactionInfoSection> sectionInfoList =
						(List<CreditTransactionInfoSection>) data;
				// On an empty page, a refresh clears everything and shows emptyView, while a
				// load-more puts the footer in its end state.
				if (lastPageSize == 0) {
					if (refresh) {
						recordList.clear();
						sectionList.clear();
						sectionAdapter.setEmptyView(emptyView);
					} else {
						sectionAdapter.loadMoreEnd(false);
					}
					sectionAdapter.notifyDataSetChanged();
					return;
				}
				// The rebuilt list already covers every record, so it replaces sectionList rather
				// than being appended.
				sectionList.clear();
				sectionList.addAll(sectionInfoList);
				
				if (refresh) {
					sectionAdapter.setNewData(sectionList);
				}
				
				// A page shorter than 10 means no more pages. For example, a first page of 7 calls
				// loadMoreEnd(true), which hides the end footer, while a short later page calls
				// loadMoreEnd(false), which keeps it visible. A full page of 10 leaves loading
				// enabled.
				if (lastPageSize < 10) {
					if (refresh) {
						sectionAdapter.loadMoreEnd(true);
					} else {
						sectionAdapter.loadMoreEnd(false);
					}
				} else {
					sectionAdapter.loadMoreComplete();
				}
				sectionAdapter.notifyDataSetChanged();
			}

			@Override
			public void onException(SAException e) {
				if (generation != CreditDealRecordActivity.this.requestGeneration) {
					return;
				}
				// A failed refresh drops all data and shows errorView, whose tap retries. A failed
				// load-more keeps the rows and marks the footer as failed.
				if (refresh) {
					mSwipeRefreshLayout.setRefreshing(false);
					recordList.clear();
					sectionList.clear();
					sectionAdapter.setEmptyView(errorView);
				} else {
					sectionAdapter.loadMoreFail();
				}
				sectionAdapter.notifyDataSetChanged();
				CreditDealRecordActivity.this.handleError(e);
			}

			@Override
			public void showError(String errorMsg) {
				if (generation != CreditDealRecordActivity.this.requestGeneration) {
					return;
				}
				// Same list handling as onException, for errors delivered as a message.
				// super.showError then runs the base callback's own handling.
				if (refresh) {
					mSwipeRefreshLayout.setRefreshing(false);
					recordList.clear();
					sectionList.clear();
					sectionAdapter.setEmptyView(errorView);
				} else {
					sectionAdapter.loadMoreFail();
				}
				sectionAdapter.notifyDataSetChanged();
				super.showError(errorMsg);
			}
		});
	}

	/**
	 * Define a descending comparator in terms of string's length.
	 */
	private class LengthComparator implements Comparator {
		/**
		 * Example: for "ab" versus "abc", 3 compareTo 2 is positive, so the longer string sorts
		 * first. Equal lengths fall back to reversed natural order, so fixed-width yyyy年MM月
		 * headers list the latest month first. Only equal strings compare as 0, so the TreeSet
		 * drops only duplicate headers.
		 */
		public int compare(Object o1, Object o2) {
			String str1 = (String) o1;
			String str2 = (String) o2;

			Integer len1 = new Integer(str2.length());
			Integer len2 = new Integer(str1.length());
			int rst = len1.compareTo(len2);
			if (rst == 0) {
				return str2.compareTo(str1);
			} else {
				return rst;
			}
		}
	}
}
