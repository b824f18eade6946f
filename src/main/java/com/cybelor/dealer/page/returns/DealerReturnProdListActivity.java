/*
 * Lists the returned devices, one IMEI per row, for one product in a dealer return order. It needs
 * an order code and a product id from intent extras, posts both once, and fills the list. It also
 * sets a header line from the first entry's date and the number of entries. If either extra is
 * empty it shows a toast and stops before building the list or requesting anything.
 */
package com.cybelor.dealer.page.returns;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.entity.ReturnImeiInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.page.DividerItemDecoration;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DealerReturnProdListActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

    @BindView(R.id.common_title)
    CommonTitle commonTitle;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.product_name_count)
    TextView mNameCountView;

    private DealerReturnProdListAdapter adapter;

    private List<ReturnImeiInfo> imeiList;

    private String orderCode, proPid;   // 订单编号，型号编号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dealer_return_prod_list);
        ButterKnife.bind(this);

        commonTitle.setOnTitleClickListener(this);

        imeiList = new ArrayList<>();

        orderCode = getIntent().getStringExtra("key_order_code");
        proPid = getIntent().getStringExtra("key_pro_pid");

        // On this path the screen stays open but empty, and adapter stays null, so no later code
        // may rely on it here.
        if (TextUtils.isEmpty(orderCode) || TextUtils.isEmpty(proPid)) {
            Toast.makeText(this, "输入参数为空，请重试", Toast.LENGTH_SHORT).show();

            return;
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new DealerReturnProdListAdapter(this, R.layout.dealer_return_prod_list_item, imeiList);
        mRecyclerView.setAdapter(adapter);

        DividerItemDecoration divider = new DividerItemDecoration(this,
                1, 2,
                getResources().getColor(R.color.common_background));
        mRecyclerView.addItemDecoration(divider);

        loadImeiList();
    }

    @Override
    public void onTitleItemClick(int flag) {
        switch (flag) {
            case 0:
                finish();

                break;
        }
    }

    private void loadImeiList() {
        JSONObject param = new JSONObject();
        try {
            param.put("OrderCode", orderCode);
            param.put("Pid", proPid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.postJson(ApiUrls.dealerReturnImeiListUrl, param, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // The response is parsed as a bare list, unlike the records screen, which reads
                // its list under a "Data" key.
                List<ReturnImeiInfo> temp = JsonParser.parseList(ReturnImeiInfo.class, data);
                // The list is cleared before the empty check, so a null or empty result returns
                // without notifying the adapter or touching the header.
                imeiList.clear();
                if (temp == null || temp.size() <= 0) {
                    return;
                }

                imeiList.addAll(temp);
                adapter.notifyDataSetChanged();

                // The header takes its date from the first entry, and the count is the list size,
                // so three entries give a quantity of 3.
                mNameCountView.setText(imeiList.get(0).mDate + "  退货数量：" + imeiList.size() + "台");
            }

            @Override
            public void onException(SAException error) {
                handleError(error);
            }
        });
    }
}
