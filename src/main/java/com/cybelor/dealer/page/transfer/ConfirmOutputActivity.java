/*
 * Shows the items passed in the launching intent as one row per product pid with a count, lets the
 * user pick a destination warehouse and enter a courier name and tracking number, then posts the
 * item codes with those details. The warehouse list is fetched from the server on the first pick,
 * cached in warehouses and handed to SelectWarehouseActivity; the chosen pid comes back through
 * onActivityResult into selectedWarehousePid. submitOutput reads products, both edit fields and
 * selectedWarehousePid, so a warehouse must be chosen before anything is sent. When the server
 * returns an order code, it opens TransferRecordDetailActivity with that code and closes itself.
 */
package com.cybelor.dealer.page.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Priority;
import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.entity.StockProItemInfo;
import com.cybelor.dealer.entity.Warehouse;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.util.ImageLoader;
import com.cybelor.dealer.util.JsonHelper;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOutputActivity extends BaseActivity implements
        View.OnClickListener, CommonTitle.OnTitleClickListener {
    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    @BindView(R.id.confirm_btn)
    Button mConfirmBtn;
    @BindView(R.id.product_view)
    LinearLayout mProductView;
    @BindView(R.id.express_name_edit)
    ClearEditText mExpressNameEdit;
    @BindView(R.id.express_num_edit)
    ClearEditText mExpressNumEdit;
    @BindView(R.id.sel_warehouse)
    RelativeLayout mSelWarehouseView;
    @BindView(R.id.warehouse_name)
    TextView mWarehouseName;

    /**
     * Serves both as the request code for the selector and as the result code the selector must
     * return; onActivityResult acts only when both equal 120.
     */
    private static int REQUEST_CODE_SELECT_WAREHOUSE = 120;

    /**
     * Items from the launching intent; onCreate replaces this initial empty list and leaves it
     * null if the extra is missing.
     */
    private List<StockProItemInfo> products = new ArrayList<StockProItemInfo>();
    /**
     * Cache of the warehouse list, filled by the first successful fetch in selectWarehouse and
     * passed to the selector on every later pick.
     */
    private List<Warehouse> warehouses = new ArrayList<Warehouse>();
    /**
     * Pid of the chosen warehouse; it stays null until a selector result arrives, and submitOutput
     * refuses to send while it is empty.
     */
    private String selectedWarehousePid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_output);
        ButterKnife.bind(this);
        commonTitle.setOnTitleClickListener(this);

        // The extra must hold a List of StockProItemInfo; the cast is unchecked, so a list of
        // another type fails only when its elements are read.
        products = (List<StockProItemInfo>) getIntent().getSerializableExtra(
                "intent_key");
        // On null or empty input the screen stays open with an empty list and no click listeners,
        // so neither the warehouse row nor the confirm button responds.
        if (products == null || products.size() == 0) {
            Toast.makeText(ConfirmOutputActivity.this, "数据为空",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        mConfirmBtn.setOnClickListener(this);
        mSelWarehouseView.setOnClickListener(this);
        refreshProductList();
    }

    @Override
    public void onTitleItemClick(int id) {
        // Only title item 0 is handled, and it closes the screen.
        if (id == 0) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sel_warehouse:
                selectWarehouse();
                break;
            case R.id.confirm_btn:
                submitOutput();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must equal 120; any other result code leaves the previous choice and label
        // unchanged.
        if (requestCode == REQUEST_CODE_SELECT_WAREHOUSE
                && resultCode == REQUEST_CODE_SELECT_WAREHOUSE) {
            selectedWarehousePid = data.getStringExtra("data");
            String name = "";
            // A linear scan of the cached list finds the name. If the pid is not found, the label
            // is set to an empty string. The loop has no break, so with duplicate pids the last
            // match wins.
            for (int i = 0; i < warehouses.size(); i++) {
                if (warehouses.get(i).mPid.equals(selectedWarehousePid)) {
                    name = warehouses.get(i).mName;
                }
            }
            mWarehouseName.setText(name);
        }
    }

    private void refreshProductList() {
        mProductView.removeAllViews();
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //按商品pid分组
        HashMap<String, List<StockProItemInfo>> map = new HashMap<>();
        // Groups items by mPid, so, for example, three items with pids A, A and B give two rows: A
        // with x2 and B with x1.
        for (int i = 0; i < products.size(); i++) {
            String pid = products.get(i).mPid;
            if (map.containsKey(pid)) {
                map.get(pid).add(products.get(i));
            } else {
                List<StockProItemInfo> list = new ArrayList<StockProItemInfo>();
                list.add(products.get(i));
                map.put(pid, list);
            }
        }
        // Rows appear in HashMap iteration order, not in the order of the intent list.
        Set<Map.Entry<String, List<StockProItemInfo>>> entrySet = map.entrySet();
        for (Map.Entry<String, List<StockProItemInfo>> entry : entrySet) {
            List<StockProItemInfo> list = entry.getValue();
            // Image, name and price come from the first item of each group; every group holds at
            // least one item, so index 0 exists.
            StockProItemInfo item = list.get(0);
            LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.order_product_item_view3,
                    mProductView, false);
            ImageView img = (ImageView) view.findViewById(R.id.product_img);
            TextView name = (TextView) view.findViewById(R.id.product_name);
            TextView price = (TextView) view.findViewById(R.id.product_price);
            TextView amount = (TextView) view.findViewById(R.id.product_number);

            ImageLoader.loadImageWithPlaceholder(this, item.mProImg,
                    R.drawable.def_img_large, img, Priority.NORMAL);
            name.setText(item.mName);
            // The price is formatted to two decimals in the default locale, so 12.5 becomes 12.50.
            price.setText(getResources().getString(
                    R.string.format_reference_price,
                    String.format("%.2f", item.mRetailPrice)));
            amount.setText("x" + list.size());

            mProductView.addView(view);
        }
    }

    private void openWarehouseSelector() {
        Intent intent = new Intent(ConfirmOutputActivity.this,
                SelectWarehouseActivity.class);
        //传值
        Bundle bundle = new Bundle();
        // The cached list goes out as a Serializable extra under intent_key; the cast holds
        // because warehouses is always an ArrayList here.
        bundle.putSerializable("intent_key", (Serializable) warehouses);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_SELECT_WAREHOUSE);
    }

    private void selectWarehouse() {
        // Uses the cache when it has entries. Otherwise it fetches with a null request body and
        // opens the selector only after a non-empty reply.
        if (warehouses != null && warehouses.size() > 0) {
            openWarehouseSelector();
        } else {
            new HttpUtils().postJson(ApiUrls.warehouseListUrl,
                    (JSONObject) null, new HttpUtils.ResultCallback() {//获取调入仓列表

                        @Override
                        public void onSuccess(Object value) {
                            List<Warehouse> list = JsonParser.parseList(Warehouse.class, "Data", value);
                            if (list == null || list.size() == 0) {
                                Toast.makeText(ConfirmOutputActivity.this,
                                        "请求结果为空", Toast.LENGTH_SHORT).show();
                            } else {
                                // Refills the cache in place instead of reassigning it, so the
                                // same list object is passed on later selector launches.
                                warehouses.clear();
                                warehouses.addAll(list);
                                //打开选择仓库页面
                                openWarehouseSelector();
                            }
                        }

                        @Override
                        public void onException(SAException e) {
                            ConfirmOutputActivity.this.handleError(e);
                        }
                    });
        }
    }

    /**
     * Checks run in this order and stop at the first failure: courier name, tracking number, then
     * warehouse. Both inputs are trimmed, so text of only whitespace counts as empty.
     */
    private void submitOutput() {
        List<String> keys = new ArrayList<>();

        // Collects the mProCode of every item in intent order, one entry per item, including items
        // that share a single display row.
        for (int i = 0; i < products.size(); i++) {
            keys.add(products.get(i).mProCode);
        }
        String expressName = mExpressNameEdit.getText().toString().trim();
        String expressNum = mExpressNumEdit.getText().toString().trim();

        if (TextUtils.isEmpty(expressName)) {
            Toast.makeText(ConfirmOutputActivity.this, "请输入物流公司名称",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(expressNum)) {
            Toast.makeText(ConfirmOutputActivity.this, "请输入物流单号",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(selectedWarehousePid)) {
            Toast.makeText(ConfirmOutputActivity.this, "请选择调入仓库",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        //提交拨出信息
        JSONObject postDatas = new JSONObject();
        // A JSONException here is only printed, and the request is still sent with whatever fields
        // were added before it.
        try {
            postDatas.put("ProImeis", JsonParser.listToJson(keys));
            postDatas.put("ExpressName", expressName);
            postDatas.put("ExpressNum", expressNum);
            postDatas.put("WarehousePid", selectedWarehousePid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpUtils().postJson(ApiUrls.outputProductsUrl, postDatas,
                new HttpUtils.ResultCallback() {
                    @Override
                    public void onSuccess(Object value) {
                        // The callback value is cast to JSONObject. A missing OrderCode falls back
                        // to an empty string, which shows a toast instead of navigating.
                        JSONObject json = (JSONObject) value;
                        //拨出成功，进入拨出单详情
                        String orderCode = JsonHelper.getString2(json, "OrderCode", "");
                        if (TextUtils.isEmpty(orderCode)) {
                            Toast.makeText(ConfirmOutputActivity.this,
                                    "获取调拨单号为空", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(ConfirmOutputActivity.this, TransferRecordDetailActivity.class);
                            intent.putExtra("intent_key", orderCode);
                            ConfirmOutputActivity.this.startActivity(intent);
                            // Closing this screen after starting the detail page means back
                            // navigation skips the confirmation form.
                            ConfirmOutputActivity.this.finish();
                        }

                    }

                    @Override
                    public void onException(SAException e) {
                        ConfirmOutputActivity.this.handleError(e);
                    }
                });
    }

}
