/*
 * Lets the user pick one warehouse from a list passed in under "intent_key", shown grouped by an
 * initial letter taken from the pinyin of each name. onCreate fills in pinyin and sort letters,
 * sorts the list and keeps a full copy in allWarehouses. The search box rebuilds the shown list
 * from that copy. The side bar jumps to the first row of a touched letter, and a pinned header
 * follows the letter of the top visible row. Tapping a row returns its mPid as the "data" extra
 * with result code 120 and closes the screen.
 */
package com.cybelor.dealer.page.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.entity.Warehouse;
import com.cybelor.dealer.util.PinyinUtil;
import com.cybelor.dealer.widget.CommonTitle;
import com.cybelor.dealer.widget.sortlistview.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SelectWarehouseActivity extends BaseActivity implements AdapterView.OnItemClickListener, CommonTitle.OnTitleClickListener {

    /**
     * The list given to WarehouseAdapter. The search filter clears and refills this same object
     * and then calls notifyDataSetChanged, so positions in the ListView always index into it.
     */
    private List<Warehouse> warehouses;
    private WarehouseComparator comparator;
    /**
     * Sorted master list built once in initData. Every search edit rebuilds warehouses from it, so
     * it is never filtered itself.
     */
    private List<Warehouse> allWarehouses;

    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    @BindView(R.id.search_edit)
    EditText mSearchInputEdit;
    @BindView(R.id.auto_city_listView)
    ListView mListView;
    @BindView(R.id.sidrbar)
    SideBar mSideBar;
    @BindView(R.id.dialog)
    TextView mChDlg;
    @BindView(R.id.title_layout)
    LinearLayout mTitleLayout;
    @BindView(R.id.title_layout_catalog)
    TextView mTitle;


    private WarehouseAdapter adapter;
    /**
     * First visible position seen by the previous onScroll call. Starting at -1 means the first
     * call always resets the header and sets its text.
     */
    private int lastScrollPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_warehouse);
        ButterKnife.bind(this);

        commonTitle.setOnTitleClickListener(this);

        // Unchecked cast: the caller must put a serializable List of Warehouse under "intent_key".
        warehouses = (List<Warehouse>) getIntent().getSerializableExtra("intent_key");

        // With a missing or empty list the screen only shows a toast and returns, so no adapter,
        // search listener or side bar listener is installed.
        if (warehouses == null || warehouses.size() == 0) {
            Toast.makeText(this, "数据为空", Toast.LENGTH_SHORT).show();
            return;
        }
        allWarehouses = new ArrayList<>();
        // initData must run before setupListView, so the adapter receives a list that already has
        // its sort letters and is sorted.
        initData();
        setupSearchFilter();
        setupListView();
        setupSideBar();
    }

    @Override
    public void onTitleItemClick(int index) {
        // Only title item 0 closes the screen; other indices are ignored.
        if (index == 0) {
            finish();
        }
    }

    /**
     * 展示listview
     */
    private void setupListView() {
        adapter = new WarehouseAdapter(this, warehouses);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With fewer than two rows there is no following row that could push the header,
                // so nothing is done.
                if (totalItemCount < 2) {//总条目，如果不到两个，不处理
                    return;
                }
                int section = getSortLetterAt(firstVisibleItem);//当前条目,获取第一项显示的部分
                // Index of the first row that has the same letter as the row just below the top
                // one. It equals firstVisibleItem + 1 only when that row starts a new letter
                // group. For example, with letters A, A, B and a top row of 1, the first B is at
                // 2, so the header must be pushed. Past the end, getSortLetterAt gives 0, this
                // gives -1, and no push happens.
                int nextSecPosition = getPositionForLetter(getSortLetterAt(firstVisibleItem + 1));
                // When the top row changes, the header drops back to its rest position and shows
                // the top row's letter.
                if (firstVisibleItem != lastScrollPosition) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTitleLayout.getLayoutParams();
                    params.topMargin = 0;
                    mTitleLayout.setLayoutParams(params);
                    mTitle.setText(warehouses.get(firstVisibleItem).mSortLetter);
                }
                // The header slides up by the distance the top row's bottom edge sits above the
                // header height. For example, a 40 px header with a child bottom of 25 gets
                // topMargin -15. Otherwise the margin is reset only when it is not already 0,
                // which avoids needless layout passes.
                if (nextSecPosition == firstVisibleItem + 1) {
                    View childView = absListView.getChildAt(0);
                    if (childView != null) {
                        int titleHeight = mTitleLayout.getHeight();
                        int bottom = childView.getBottom();
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTitleLayout.getLayoutParams();
                        if (bottom < titleHeight) {
                            float pushedDistance = bottom - titleHeight;
                            params.topMargin = (int) pushedDistance;
                            mTitleLayout.setLayoutParams(params);
                        } else {
                            if (params.topMargin != 0) {
                                params.topMargin = 0;
                                mTitleLayout.setLayoutParams(params);
                            }
                        }
                    }
                }
                lastScrollPosition = firstVisibleItem;
            }
        });
    }


    private void setupSideBar() {
        mSideBar.setTextView(mChDlg);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetter(String s) {
                // The adapter is asked for the first position of the touched letter, and -1 means
                // there is none. A "#" with no match still jumps to the top, where the "#" group
                // sorts.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mListView.setSelection(position);
                } else {
                    if (s.equals("#")) {
                        mListView.setSelection(0);
                    }
                }
            }
        });
    }


    /**
     * filledData runs first because it sets the letters the sort depends on and drops entries with
     * empty names. Collections.sort is stable and the comparator returns 0 for equal letters, so
     * rows within a letter keep their incoming order. Each entry is then copied into allWarehouses
     * as a new Warehouse with the same four fields.
     */
    private void initData() {
        filledData(warehouses);
        comparator = new WarehouseComparator();
        Collections.sort(warehouses, comparator);
        for (int i = 0; i < warehouses.size(); i++) {
            Warehouse warehouse = new Warehouse(warehouses.get(i).mPid, warehouses.get(i).mName, warehouses.get(i).mSortLetter, warehouses.get(i).mPinyin);
            allWarehouses.add(warehouse);
        }
    }

    /**
     * Fills mPinyin and a one-character mSortLetter for each entry. Entries with empty names get
     * "#" and are collected. They are removed only after the loop, because removing inside the
     * for-each would throw ConcurrentModificationException.
     */
    private void filledData(List<Warehouse> list) {
        List<Warehouse> noSortList = new ArrayList<>();

        for (Warehouse item : list) {
            String py = PinyinUtil.toPinyin(item.mName);
            item.mPinyin = py;

            String sortLetter;

            if (TextUtils.isEmpty(item.mName)) {
                item.mSortLetter = "#";
                noSortList.add(item);
                continue;
            }

            // 长 and 重 each have two readings. A name starting with either is forced under C, and
            // every "zhang" or "zhong" in its pinyin becomes "chang" or "chong". The search
            // therefore matches the ch- spelling.
            if (item.mName.substring(0, 1).equals("长")) {
                sortLetter = "C";
                if (py.contains("zhang")) {
                    item.mPinyin = py.replace("zhang", "chang");
                }
            } else if (item.mName.substring(0, 1).equals("重")) {
                sortLetter = "C";
                if (py.contains("zhong")) {
                    item.mPinyin = py.replace("zhong", "chong");
                }
            } else if (item.mName.contains("都")) {
                sortLetter = py.substring(0, 1).toUpperCase(Locale.ENGLISH);
                if (py.contains("dou")) {
                    item.mPinyin = py.replace("dou", "du");
                }
            } else {
                sortLetter = py.substring(0, 1).toUpperCase(Locale.ENGLISH);
            }


            // Any first character that is not A to Z, such as a digit or a symbol, falls into the
            // "#" group.
            if (sortLetter.matches("[A-Z]")) {
                item.mSortLetter = sortLetter.toUpperCase(Locale.ENGLISH);
            } else {
                item.mSortLetter = "#";
            }
        }
        for (int i = 0; i < noSortList.size(); i++) {
            list.remove(noSortList.get(i));
        }
    }

    /**
     * Returns the character code of the row's letter as an int, or 0 past the end. Sort letters
     * are "#" or A to Z, so 0 matches no group.
     */
    public int getSortLetterAt(int position) {
        if (warehouses.size() > position) {
            return warehouses.get(position).mSortLetter.charAt(0);
        }
        return 0;
    }

    /**
     * Linear scan for the first row with the given letter. Because the shown list keeps the sorted
     * order of allWarehouses, that row is the start of the group. The result is -1 when the letter
     * is absent.
     */
    public int getPositionForLetter(int sec) {
        for (int i = 0; i < warehouses.size(); i++) {
            String l = warehouses.get(i).mSortLetter;
            char firstChar = l.toUpperCase().charAt(0);
            if (firstChar == sec) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // position indexes the current filtered list, which is the list the adapter shows.
        intent.putExtra("data", warehouses.get(position).mPid);
        setResult(120, intent);
        finish();
    }

    /**
     * Orders rows by sort letter, with "#" first and any "@" last; all other letters fall back to
     * String.compareTo. A plain compareTo would already put "#" first, but it would put "@" before
     * the letters; the explicit branches move it to the end.
     */
    class WarehouseComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {

            return compareWarehouses((Warehouse) o1, (Warehouse) o2);
        }


        public int compareWarehouses(Warehouse lhs, Warehouse rhs) {
            if (lhs.mSortLetter.equals(rhs.mSortLetter)) {
                return 0;
            } else if (lhs.mSortLetter.equals("@") || rhs.mSortLetter.equals("#")) {
                return 1;
            } else if (lhs.mSortLetter.equals("#") || rhs.mSortLetter.equals("@")) {
                return -1;
            } else {
                return lhs.mSortLetter.compareTo(rhs.mSortLetter);
            }
        }

    }

    /**
     * Each text change rebuilds warehouses from allWarehouses. Empty text restores every entry.
     * Otherwise an entry is kept when its name or its pinyin contains the typed text, for example
     * "chang" for a name starting with 长. Kept entries stay in sorted order.
     */
    private void setupSearchFilter() {
        mSearchInputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    warehouses.clear();
                    for (int i = 0; i < allWarehouses.size(); i++) {
                        Warehouse warehouse = new Warehouse(allWarehouses.get(i).mPid, allWarehouses.get(i).mName, allWarehouses.get(i).mSortLetter, allWarehouses.get(i).mPinyin);
                        warehouses.add(warehouse);
                    }
                } else {
                    warehouses.clear();
                    for (int i = 0; i < allWarehouses.size(); i++) {
                        if (allWarehouses.get(i).mName.contains(s) || allWarehouses.get(i).mPinyin.contains(s)) {
                            Warehouse warehouse = new Warehouse(allWarehouses.get(i).mPid, allWarehouses.get(i).mName, allWarehouses.get(i).mSortLetter, allWarehouses.get(i).mPinyin);
                            warehouses.add(warehouse);
                        }
                    }
                }
                // The header shows the first remaining row's letter. When nothing matches, it
                // keeps its previous text.
                if (warehouses.size() > 0) {
                    mTitle.setText(warehouses.get(0).mSortLetter);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

}
