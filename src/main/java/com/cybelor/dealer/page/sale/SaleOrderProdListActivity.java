/*
 * Shows the products of one order that belong to one product category, under a header with the
 * category's name and count. The category and the order detail arrive as serializable intent
 * extras. filterProducts shows a loading dialog and picks, on a background thread, the products
 * whose mPid equals the category's mPid. Then, on the UI thread, it replaces the adapter's list,
 * sets the header and closes the dialog.
 */
package com.cybelor.dealer.page.sale;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.entity.SaleOrderDetailInfo;
import com.cybelor.dealer.entity.SaleOrderProCat;
import com.cybelor.dealer.entity.SaleProInfo;
import com.cybelor.dealer.net.LoadingDialog;
import com.cybelor.dealer.page.DividerItemDecoration;
import com.cybelor.dealer.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class SaleOrderProdListActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

    private List<SaleProInfo> products;
    private SaleOrderProdListAdapter adapter;
    private SaleOrderProCat prodCat;
    private SaleOrderDetailInfo detailInfo;

    @BindView(R.id.common_title) CommonTitle commonTitle;

    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.product_name_count) TextView mNameCountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_order_prod_list);
        ButterKnife.bind(this);
        commonTitle.setOnTitleClickListener(this);

        products = new ArrayList<>();

        // detailInfo may be absent, and then no products are listed. prodCat is read without a
        // check, so its extra must be present.
        prodCat = (SaleOrderProCat) getIntent().getSerializableExtra("key_prod_cat");
        detailInfo = (SaleOrderDetailInfo) getIntent().getSerializableExtra("key_detail_info");

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SaleOrderProdListAdapter(this, R.layout.sale_order_prod_list_item, products);
        mRecyclerView.setAdapter(adapter);

        DividerItemDecoration decoration = new DividerItemDecoration(
                this, 1, 2, getResources().getColor(R.color.common_background));
        mRecyclerView.addItemDecoration(decoration);

        filterProducts();
    }

    @Override
    public void onTitleItemClick(int index) {
        if (index == 0) {
            finish();
        }
    }

    private void filterProducts() {
        final LoadingDialog loading = getRequestHelper();
        loading.show();
        new Thread() {
            @Override
            public void run() {
                // Filtering builds a new list off the UI thread. products, which the adapter
                // shows, is changed only inside runOnUiThread below.
                final List<SaleProInfo> filtered = new ArrayList<>();
                if (detailInfo != null) {
                    for (SaleProInfo info: detailInfo.mProducts) {
                        // TextUtils.equals treats two nulls as equal, so a product without mPid
                        // matches a category without one.
                        if (TextUtils.equals(info.mPid, prodCat.mPid)) {
                            filtered.add(info);
                        }
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The count shown comes from prodCat, not from the size of the filtered
                        // list, so the two can differ.
                        mNameCountView.setText(prodCat.mName + "     " + prodCat.mCount + "台");
                        products.clear();
                        products.addAll(filtered);
                        adapter.notifyDataSetChanged();
                        loading.cancel();
                    }
                });
            }
        }.start();
    }
}
