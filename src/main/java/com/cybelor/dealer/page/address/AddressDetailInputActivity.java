/*
 * Lets the user type an address and pick one of the map suggestions for it, then returns that
 * suggestion's text and coordinates to the calling activity. Each non-empty text change sends a
 * suggestion request limited to the city the caller passed in. The results arrive asynchronously
 * in onGetSuggestionResult, which refills a list that the adapter shares by reference. A tap on a
 * row reads that entry back through the adapter and finishes with RESULT_OK. The search instance
 * is created in onCreate and destroyed in onDestroy, so it is only valid between the two.
 */
package com.cybelor.dealer.page.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.widget.CommonTitle;
import com.cybelor.dealer.widget.CommonTitle.OnTitleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面描述：输入详细地址并选择建议地址
 */

public class AddressDetailInputActivity extends BaseActivity implements
        OnItemClickListener, OnGetSuggestionResultListener,
        OnTitleClickListener {
    /**
     * Extra key for the chosen suggestion's key text; longitude and latitude are returned beside
     * it under literal keys.
     */
    private static final String KEY_CITY = "city_detail";
    private SuggestionSearch suggestionSearch = null;
    /**
     * The adapter holds this same instance, so it is cleared and refilled in place; assigning a
     * new list would leave the adapter showing the old one.
     */
    private List<SuggestionInfo> suggestions = new ArrayList<SuggestionInfo>();
    private AddressSuggestionAdapter suggestionAdapter;
    private ListView searchList;
    /**
     * Taken from the caller's "city_string" extra; getStringExtra gives null when the caller did
     * not supply it.
     */
    private String city;
    private AutoCompleteTextView addressEdit;
    private CommonTitle titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_detail_input);
        Intent intent = getIntent();
        city = intent.getStringExtra("city_string");
        titleBar = (CommonTitle) findViewById(R.id.profile_address_edit_title);
        titleBar.setOnTitleClickListener(this);
        addressEdit = (AutoCompleteTextView) findViewById(R.id.profile_address_edit_detail_addr);
        // 创建建议查询实例
        suggestionSearch = SuggestionSearch.newInstance();
        // 设置建议查询监听器
        suggestionSearch.setOnGetSuggestionResultListener(this);

        searchList = (ListView) findViewById(R.id.search_list);
        suggestionAdapter = new AddressSuggestionAdapter(this, suggestions);
        // 注册点击事件监听器
        searchList.setOnItemClickListener(this);
        searchList.setAdapter(suggestionAdapter);

        addressEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
                // Clearing the field sends no request, so the list keeps showing the last results
                // instead of emptying.
                if (s.length() <= 0) {
                    return;
                }
                /**
                 * 使用建议搜索服务获取建议列表，结果在onGetSuggestionResult()中更新
                 */
                suggestionSearch
                        .requestSuggestion((new SuggestionSearchOption())
                                .keyword(s.toString()).city(city));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    public void onTitleItemClick(int position) {
        // Only title item 0 is handled, as a back action; any other position does nothing.
        if (position == 0) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        /**
         * 当不需要更新建议时，及时释放检索服务资源
         */
        suggestionSearch.destroy();
        // The search service is released before the base teardown, so no further result callbacks
        // are expected after this.
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        Intent intent = new Intent();
        SuggestionInfo info =
                (SuggestionInfo) suggestionAdapter.getItem(position);
        // info.pt can be dereferenced here without a check because onGetSuggestionResult only
        // admits entries whose key and pt are both non-null.
        intent.putExtra(KEY_CITY, info.key);
        intent.putExtra("longitude", info.pt.longitude);
        intent.putExtra("latitude", info.pt.latitude);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // A null result or null suggestion list returns early, leaving the previously shown rows
        // in place.
        if (res == null || res.getAllSuggestions() == null) {
            return;
        }
        // Entries without key text or coordinates are dropped, e.g. 5 suggestions where 2 have no
        // pt leave 3 rows.
        suggestions.clear();
        for (SuggestionInfo info : res.getAllSuggestions()) {
            if (info.key != null && info.pt != null) {
                suggestions.add(info);
            }

        }
        // The ListView only redraws from the shared list after this notification.
        suggestionAdapter.notifyDataSetChanged();
    }

}
