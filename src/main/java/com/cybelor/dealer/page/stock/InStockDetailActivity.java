/*
 * Shows the items passed in the "intent_key" extra as a list, with a count line, using the detail
 * row adapter. The back item in the title bar closes the screen.
 */
package com.cybelor.dealer.page.stock;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.entity.StockProItemInfo;
import com.cybelor.dealer.page.ListDividerDecoration;
import com.cybelor.dealer.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class InStockDetailActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {
    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.instock_num)
    TextView mInStockNumTxt;

    private InStockDetailListAdapter adapter;
    private List<StockProItemInfo> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_stock_detail);
        ButterKnife.bind(this);

        commonTitle.setOnTitleClickListener(this);

        // The extra is read as a list of items. If it is missing or empty, a toast shows and the
        // list and count stay unset.
        items = (List<StockProItemInfo>) getIntent().getSerializableExtra("intent_key");
        if (items == null || items.size() == 0) {
            Toast.makeText(this, "数据为空", Toast.LENGTH_SHORT).show();
            return;
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InStockDetailListAdapter(R.layout.in_stock_detail_list_item, items,
                this);
        mRecyclerView.setAdapter(adapter);
        ListDividerDecoration dividerDecoration = new ListDividerDecoration(this,
                1, 5, getResources()
                .getColor(R.color.common_background));
        mRecyclerView.addItemDecoration(dividerDecoration);
        // The count shown is the number of items received, filled into the format_in_stock_num
        // string.
        mInStockNumTxt.setText(getResources().getString(R.string.format_in_stock_num, items.size
                ()));
    }

    @Override
    public void onTitleItemClick(int which) {
        // Only title item 0, back, is handled; other items do nothing.
        if (which == 0) {
            finish();
        }
    }
}
