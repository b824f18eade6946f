/*
 * Shows one product's detail, fetched by the pid given in the intent, and lets the user order it.
 * onCreate decides from the user's main-user flag and check status whether prices are shown.
 * loadDetail then posts the pid and, on success, stores the result in productDetail and fills the
 * views through showDetail, showImages and showLabels. The buy button repeats the login and buyer
 * checks, then opens the reused attribute dialog with productDetail. The dialog's onConfirm wraps
 * the chosen product in a one-entry SerializableMap for ConfirmOrderActivity.
 */
package com.cybelor.dealer.page.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Priority;
import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.entity.LabelInfo;
import com.cybelor.dealer.entity.ProductDetailInfo;
import com.cybelor.dealer.entity.ProductInfo;
import com.cybelor.dealer.entity.SerializableMap;
import com.cybelor.dealer.entity.UserInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.page.LoginActivity;
import com.cybelor.dealer.util.ImageLoader;
import com.cybelor.dealer.util.JsonHelper;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.widget.CommonTitle;
import com.cybelor.dealer.widget.imgscroll.MyImgScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 * <p>
 * Opened from the product lists with the product's mPid in the "intent_key" extra. Loads the
 * detail (Product/GetProductDetail), shows its images, fields and labels, and "立即购买" lets the
 * user choose the quantity in ProductAttrSelectDialog; the chosen product goes on to
 * ConfirmOrderActivity the same way the list's cart does (a SerializableMap under "intent_key").
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener,
        CommonTitle.OnTitleClickListener, ProductAttrSelectDialog.OnConfirmListener {

    private CommonTitle commonTitle;
    private MyImgScroll mImgScroll;
    private TextView mNameTxt;
    private TextView mDescTxt;
    private LinearLayout mPriceLayout;
    private TextView mPriceTxt;
    private TextView mRetailPriceTxt;
    private TextView mSaledCountTxt;
    private TextView mStockTxt;
    private TextView mShipAddrTxt;
    private LinearLayout mLabelTabs;
    private WebView mLabelWeb;
    private Button mBuyBtn;

    /**
     * Read from the "intent_key" extra; loadDetail sends it under "Pid".
     */
    private String pid;
    /**
     * Null until loadDetail succeeds; the buy button passes it to the dialog as it is.
     */
    private ProductDetailInfo productDetail;
    /**
     * Created on the first buy click and reused afterwards, so its confirm listener is set only
     * once.
     */
    private ProductAttrSelectDialog attrDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);

        commonTitle = (CommonTitle) findViewById(R.id.common_title);
        mImgScroll = (MyImgScroll) findViewById(R.id.detail_img_scroll);
        mNameTxt = (TextView) findViewById(R.id.detail_name);
        mDescTxt = (TextView) findViewById(R.id.detail_desc);
        mPriceLayout = (LinearLayout) findViewById(R.id.detail_price_layout);
        mPriceTxt = (TextView) findViewById(R.id.detail_price);
        mRetailPriceTxt = (TextView) findViewById(R.id.detail_retail_price);
        mSaledCountTxt = (TextView) findViewById(R.id.detail_saled_count);
        mStockTxt = (TextView) findViewById(R.id.detail_stock);
        mShipAddrTxt = (TextView) findViewById(R.id.detail_ship_addr);
        mLabelTabs = (LinearLayout) findViewById(R.id.detail_label_tabs);
        mLabelWeb = (WebView) findViewById(R.id.detail_label_web);
        mBuyBtn = (Button) findViewById(R.id.detail_buy_btn);

        commonTitle.setOnTitleClickListener(this);
        mBuyBtn.setOnClickListener(this);

        // Prices are shown to the same users as in the product list.
        UserInfo user = getUserManager().getUserInfo();
        // Prices show when the flag is set and the user is either not a main user or a main user
        // with check status 2; they are hidden when the flag is null. For example, mIsMainUser
        // true with mCheckStatus 1 hides prices, while false shows them.
        if (user.mIsMainUser != null && !(user.mIsMainUser && user.mCheckStatus != 2)) {
            mPriceLayout.setVisibility(View.VISIBLE);
        } else {
            mPriceLayout.setVisibility(View.GONE);
        }

        pid = getIntent().getStringExtra("intent_key");
        // Without a pid nothing is loaded, but the screen stays open and empty.
        if (TextUtils.isEmpty(pid)) {
            Toast.makeText(this, R.string.product_detail_no_pid, Toast.LENGTH_SHORT).show();
            return;
        }
        loadDetail();
    }

    @Override
    public void onTitleItemClick(int position) {
        if (position == 0) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_buy_btn:
                // The same checks as the list's "确认订单" button.
                if (!isLoggedIn()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                UserInfo user = getUserManager().getUserInfo();
                // This is the negation of the price rule in onCreate, so only users who can see
                // prices reach the dialog.
                if (user.mIsMainUser == null || (user.mIsMainUser && user.mCheckStatus != 2)) {
                    Toast.makeText(this, R.string.cannot_buy_tip, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (attrDialog == null) {
                    attrDialog = new ProductAttrSelectDialog(this).create().setOnConfirmListener(this);
                }
                attrDialog.showProduct(productDetail);
                break;
        }
    }

    /**
     * The product chosen in the dialog, with its count, is ordered on its own.
     */
    @Override
    public void onConfirm(ProductInfo pro) {
        // A new map is built per confirm, keyed by mPid, so the order holds only this product.
        Map<String, ProductInfo> products = new HashMap<String, ProductInfo>();
        products.put(pro.mPid, pro);
        SerializableMap sMap = new SerializableMap();
        sMap.setMap(products);
        Bundle bundle = new Bundle();
        // The same "intent_key" name now carries a SerializableMap, whereas this screen received a
        // String under it.
        bundle.putSerializable("intent_key", sMap);
        Intent intent = new Intent(this, ConfirmOrderActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void loadDetail() {
        JSONObject params = new JSONObject();
        try {
            // A failure here is only logged, and the request is then sent without "Pid".
            params.put("Pid", pid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both callbacks touch views and Toasts, so they need to run on the UI thread.
        new HttpUtils().postJson(ApiUrls.productDetailUrl, params, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // The detail is read from the response's "Data" object. A null parse result shows
                // the empty-detail message and leaves productDetail as it was.
                JSONObject data = JsonHelper.getJsonObject((JSONObject) result, "Data");
                ProductDetailInfo detail = JsonParser.parseObject(ProductDetailInfo.class, data);
                if (detail == null) {
                    Toast.makeText(ProductDetailActivity.this, R.string.product_detail_empty,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                productDetail = detail;
                showDetail(detail);
            }

            @Override
            public void onException(SAException e) {
                // Errors go to the inherited handleError, and productDetail keeps its previous
                // value.
                handleError(e);
            }
        });
    }

    private void showDetail(ProductDetailInfo detail) {
        showImages(detail);
        // The detail name is shown when present; otherwise the plain name is used.
        if (TextUtils.isEmpty(detail.mDetailName)) {
            mNameTxt.setText(detail.mName);
        } else {
            mNameTxt.setText(detail.mDetailName);
        }
        mDescTxt.setText(detail.mDesc);
        // Prices get two decimals, so 12.5 is shown as "¥12.50".
        mPriceTxt.setText(String.format("¥%.2f", detail.mPrice));
        mRetailPriceTxt.setText(getString(R.string.format_retail_price,
                String.format("%.2f", detail.mRetailPrice)));
        mSaledCountTxt.setText(getString(R.string.format_saled_count, detail.mSaledCount));
        mStockTxt.setText(getString(R.string.format_stock_count, detail.mStock));
        // A null ship address is passed as "" so the format string doesn't print "null".
        mShipAddrTxt.setText(getString(R.string.format_ship_addr,
                detail.mShipAddr == null ? "" : detail.mShipAddr));
        showLabels(detail.mLabelInfo);
    }

    /**
     * The large images in a pager; the list image when the product has none.
     */
    private void showImages(ProductDetailInfo detail) {
        List<String> urls = new ArrayList<String>();
        // Falls back to the single list image mProImg when there are no large images, so the pager
        // always gets at least one view.
        if (detail.mProBigImgURLs != null && detail.mProBigImgURLs.size() > 0) {
            urls.addAll(detail.mProBigImgURLs);
        } else {
            urls.add(detail.mProImg);
        }
        List<View> views = new ArrayList<View>();
        for (String url : urls) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.loadImageWithPlaceholder(this, url, R.drawable.def_img_large, imageView,
                    Priority.NORMAL);
            views.add(imageView);
        }
        mImgScroll.setRatio(true, 1, 1);
        mImgScroll.init(this, views, 0, false, null, 0, 0, 0, 0);
    }

    /**
     * One tab per label; the selected label's html fills the web view below the tabs.
     */
    private void showLabels(final List<LabelInfo> labels) {
        // Old tabs are removed first, so loading again doesn't duplicate them.
        mLabelTabs.removeAllViews();
        if (labels == null || labels.size() == 0) {
            mLabelTabs.setVisibility(View.GONE);
            mLabelWeb.setVisibility(View.GONE);
            return;
        }
        mLabelTabs.setVisibility(View.VISIBLE);
        mLabelWeb.setVisibility(View.VISIBLE);
        for (int i = 0; i < labels.size(); i++) {
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.product_detail_label_tab,
                    mLabelTabs, false);
            tab.setText(labels.get(i).mName);
            // Each tab carries its index as a tag, which the click listener reads back to pick the
            // label.
            tab.setTag(i);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectLabel(labels, (int) v.getTag());
                }
            });
            mLabelTabs.addView(tab);
        }
        // Selecting the first label right away fills the web view as soon as the tabs appear.
        selectLabel(labels, 0);
    }

    private void selectLabel(List<LabelInfo> labels, int index) {
        for (int i = 0; i < mLabelTabs.getChildCount(); i++) {
            // Marks exactly the tab at index as selected and clears all the others.
            mLabelTabs.getChildAt(i).setSelected(i == index);
        }
        String html = labels.get(index).mHtmlCode;
        // A missing html string is loaded as "", with no base URL.
        mLabelWeb.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "utf-8", null);
    }
}
