/*
 * Shows the stock items chosen for return, grouped by product with a unit count, loads the address
 * they should be sent to, and submits the courier name and tracking number. The item list arrives
 * as a serializable intent extra; if it is null or empty the screen shows a message and neither
 * builds the product rows nor loads the address. On submit, each item's mProCode is sent with the
 * courier details. On success the screen moves to the loan order list and closes.
 */
package com.cybelor.dealer.page.loan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Priority;
import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.entity.AddressInfo;
import com.cybelor.dealer.entity.LoanProductInfo;
import com.cybelor.dealer.entity.StockProItemInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.util.ImageLoader;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退回借用产品
 */
public class LoanReturnActivity extends BaseActivity
        implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    @BindView(R.id.addr_name)
    TextView mConsigneeName;
    @BindView(R.id.addr_phone)
    TextView mConsigneePhone;
    @BindView(R.id.detail_addr)
    TextView mDetailAddr;
    @BindView(R.id.right_icon)
    ImageView mAddrRightIcon;
    @BindView(R.id.product_view)
    LinearLayout mProductView;
    @BindView(R.id.express_name_edit)
    ClearEditText mExpressNameEdit;
    @BindView(R.id.express_no_edit)
    ClearEditText mExpressNoEdit;
    @BindView(R.id.submit_btn)
    Button mSubmit;

    /**
     * Replaced in onCreate by the intent_key extra, so it can be null afterwards; each entry is
     * one returned unit.
     */
    private List<StockProItemInfo> stockItems = new ArrayList<StockProItemInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_return);
        ButterKnife.bind(this);

        commonTitle.setOnTitleClickListener(this);
        mAddrRightIcon.setVisibility(View.GONE);
        mSubmit.setOnClickListener(this);
        stockItems = (List<StockProItemInfo>)getIntent().getSerializableExtra("intent_key");
        // With no items the screen stays open but empty; submitExpress checks for null again.
        if (stockItems == null || stockItems.size() == 0) {
            Toast.makeText(this, "数据为空", Toast.LENGTH_SHORT).show();
            return;
        }
        showProducts();
        loadAddress();
    }

    @Override
    public void onTitleItemClick(int index) {
        if (index == 0) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:{
                String expressName = mExpressNameEdit.getText().toString().trim();
                String expressNo = mExpressNoEdit.getText().toString().trim();
                // Both fields are trimmed and must be non-empty before anything is sent.
                if (TextUtils.isEmpty(expressName) || TextUtils.isEmpty(expressNo)) {
                    Toast.makeText(this, "请填写物流公司和单号", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitExpress(expressName,expressNo);
                break;
            }
        }
    }

    /**
     * 显示产品列表
     */
    private void showProducts(){
        // Groups units by mPid, with the first unit of each product supplying name, description,
        // image and price; items with pids A, A and B give A with count 2 and B with count 1.
        Map<String, LoanProductInfo> returnMap = new HashMap<String, LoanProductInfo>();
        for (int i=0; i < stockItems.size(); i++) {
            String pid = stockItems.get(i).mPid;
            StockProItemInfo ps = stockItems.get(i);
            if (returnMap.containsKey(pid)) {
                LoanProductInfo tmp = returnMap.get(pid);
                tmp.mCount = tmp.mCount + 1;
            } else {
                LoanProductInfo rp = new LoanProductInfo();
                rp.mCount = 1;
                rp.mPid = ps.mPid;
                rp.mName = ps.mName;
                rp.mDesc = ps.mDesc;
                rp.mDetailName = ps.mDetailName;
                rp.mProImg = ps.mProImg;
                rp.mPrice = ps.mPrice;
                returnMap.put(rp.mPid, rp);
            }
        }
        // Clears any earlier rows so that a repeated call does not duplicate them.
        mProductView.removeAllViews();
        LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (returnMap.size() == 0) {
            return;
        }
        // Row order follows HashMap iteration, not the order of stockItems.
        for (LoanProductInfo productInfo : returnMap.values()) {
            LinearLayout root = (LinearLayout)inflater.inflate(R.layout.order_product_item_loan_view, mProductView, false);
            ImageView productImg = (ImageView)root.findViewById(R.id.product_img);
            TextView productName = (TextView)root.findViewById(R.id.product_name);
            TextView productDesc = (TextView)root.findViewById(R.id.product_desc);
            TextView productPrice = (TextView)root.findViewById(R.id.product_price);
            TextView productNum = (TextView)root.findViewById(R.id.product_number);
            ImageLoader.loadImageWithPlaceholder(this, productInfo.mProImg, R.drawable.def_img_large,
                    productImg, Priority.NORMAL);
            productName.setText(productInfo.mName);
            productDesc.setText(productInfo.mDesc);
            // Prefixes the ¥ sign and formats the price with two decimals in the default locale,
            // so 12.5 becomes ¥12.50.
            productPrice.setText("\u00A5" + String.format("%.2f", productInfo.mPrice));
            productNum.setText("x" + productInfo.mCount);
            mProductView.addView(root);
        }
    }

    /**
     * 加载收货地址
     */
    private void loadAddress(){
        HttpUtils httpUtils = new HttpUtils();
        // No request body is sent; the reply is taken as the address the returned items go to.
        httpUtils.postJson(ApiUrls.returnAddrInfoUrl, (JSONObject)null, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                // The reply object is parsed into an AddressInfo whose consignee name, phone and
                // detailed address fill the header.
                AddressInfo addr = JsonParser.parseObject(AddressInfo.class, (JSONObject)obj);
                mConsigneeName.setText(addr.mConsigneeName);
                mConsigneePhone.setText(addr.mPhone);
                mDetailAddr.setText(addr.mDetailAddress);
            }

            @Override
            public void onException(SAException e) {
                handleError(e);
            }
        });
    }

    /**
     * 提交快递单号
     */
    private void submitExpress(String expressName, String expressNo){
        if (stockItems == null) {
            Toast.makeText(this, "数据为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Codes are taken per unit from the ungrouped stockItems, so two units of one product send
        // two codes.
        List<String> returnIds = new ArrayList<String>();
        for(StockProItemInfo item : stockItems){
            returnIds.add(item.mProCode);
        }
        JSONObject exInfo = new JSONObject();
        try {
            // The body carries the code array plus the two courier fields under these keys.
            exInfo.put("ProCodes", JsonParser.toJsonArray(returnIds));
            exInfo.put("ExpressName", expressName);
            exInfo.put("ExpressNO", expressNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.postJson(ApiUrls.returnProductsUrl, exInfo, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                // On success the loan order list opens and this screen finishes, so Back does not
                // return to the submitted form.
                Intent intent = new Intent(LoanReturnActivity.this, LoanOrderListActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onException(SAException e) {
                handleError(e);
            }
        });
    }
}
