/*
 * Shows the borrowable products for the category passed as key_type, lets the user set a count for
 * each product, and keeps a cart keyed by product id in selectedMap. Taps on the +/- buttons or
 * the number dialog, in either the main list or the slide-up selected panel, change
 * ProductInfo.mCount and update selectedMap. They also mirror the count onto the main list rows
 * and then refresh the badge and footer through updateCartSummary. The panel's list is rebuilt
 * from selectedMap each time the cart icon opens it. Each reload replaces the rows with fresh
 * objects and copies cart counts back by mPid, and submit hands selectedMap to the loan confirm
 * screen.
 */
package com.cybelor.dealer.page.loan;

import badge.view.core.BadgeView;
import badge.view.core.CartBadge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.dialog.CustomDialogs;
import com.cybelor.dealer.entity.MessageEvent;
import com.cybelor.dealer.entity.ProductInfo;
import com.cybelor.dealer.entity.SerializableMap;
import com.cybelor.dealer.entity.UserInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.page.DividerItemDecoration;
import com.cybelor.dealer.page.LoginActivity;
import com.cybelor.dealer.page.purchase.ProductDetailActivity;
import com.cybelor.dealer.page.purchase.ProductListAdapter;
import com.cybelor.dealer.page.purchase.SelectedProductAdapter;
import com.cybelor.dealer.util.FloatMath;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.widget.CommonTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for pull-to-refresh, plain clicks, item and item-child clicks of both
 * adapters, and title clicks, so each callback tells its source apart by adapter type or view id.
 */
public class LoanProductListActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener,
        CommonTitle.OnTitleClickListener {

    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    @BindView(R.id.product_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.selected_pro_list)
    RecyclerView mSelRecyclerView;
    @BindView(R.id.clear_pro_view)
    LinearLayout mClearProView;
    @BindView(R.id.cart_img)
    ImageView mCartImg;
    @BindView(R.id.not_pro_txt_tips)
    TextView mNoProTxtTips;
    @BindView(R.id.show_price_view)
    LinearLayout mShowPriceView;
    @BindView(R.id.total_price)
    TextView mTotalPriceTxt;
    @BindView(R.id.submit_btn)
    Button mSubmit;
    @BindView(R.id.selected_pro_view)
    RelativeLayout mSelProView;
    @BindView(R.id.mask_view)
    TextView mMaskView;

    private View errorView;
    private View emptyView;
    private CartBadge cartBadge;
    /**
     * Product category sent as the Type field of the list request; it comes from the key_type
     * extra and is 0 when that extra is absent.
     */
    private int type;
    /**
     * Rows backing productAdapter; loadProductList clears and refills this same list instance
     * because the adapter holds a reference to it.
     */
    private List<ProductInfo> productList;
    /**
     * Rows backing the selected panel; they are rebuilt from selectedMap only when the panel
     * opens, so this list can lag behind selectedMap while the panel is hidden.
     */
    private List<ProductInfo> selectedList;
    private ProductListAdapter productAdapter;
    private SelectedProductAdapter selectedAdapter;
    /**
     * Cart contents keyed by mPid. After each child-click handler it holds only products with
     * mCount above 0, because every reduce or dialog path removes the entry once the count reaches
     * 0. Its values can be the same objects as productList rows, or older objects left from a
     * previous load.
     */
    private Map<String, ProductInfo> selectedMap = new HashMap<String, ProductInfo>();
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_product_list);
        ButterKnife.bind(this);

        EventBus.getDefault().register(this);
        type = getIntent().getIntExtra("key_type", 0);
        userInfo = getUserManager().getUserInfo();
        commonTitle.setOnTitleClickListener(this);
        // The right title item is shown only to a logged-in user whose mIsMainUser is null, or who
        // is a main user with mCheckStatus other than 2.
        if (isLoggedIn() && (userInfo.mIsMainUser == null
        || userInfo.mIsMainUser && userInfo.mCheckStatus != 2)) {
            commonTitle.setRightVisibility(View.VISIBLE);
        } else {
            commonTitle.setRightVisibility(View.GONE);
        }
        // Inflated against the list's parent without being attached, so the adapter can show it as
        // its empty view; tapping it retries the load.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadProductList();
            }
        });
        // Shown by the adapter after a failed load; tapping it retries the load the same way.
        errorView = getLayoutInflater().inflate(R.layout.error_view, (ViewGroup) mRecyclerView.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadProductList();
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_blue_bright);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        productList = new ArrayList<ProductInfo>();
        productAdapter = new ProductListAdapter(R.layout.product_list_item, productList, userInfo, this);
        mRecyclerView.setAdapter(productAdapter);

        // The same decoration instance is added to both lists below.
        DividerItemDecoration decor = new DividerItemDecoration(this, 1, 5,
                getResources().getColor(R.color.common_background));
        mRecyclerView.addItemDecoration(decor);
        productAdapter.setOnItemClickListener(this);
        productAdapter.setOnItemChildClickListener(this);

        selectedList = new ArrayList<ProductInfo>();
        mMaskView.setOnClickListener(this);
        mClearProView.setOnClickListener(this);
        mSelRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        selectedAdapter = new SelectedProductAdapter(R.layout.product_list_sel_item, selectedList);
        mSelRecyclerView.setAdapter(selectedAdapter);

        mSelRecyclerView.addItemDecoration(decor);
        selectedAdapter.setOnItemClickListener(this);
        selectedAdapter.setOnItemChildClickListener(this);
        mCartImg.setOnClickListener(this);
        mSubmit.setOnClickListener(this);

        // The badge on the cart icon shows the total unit count in the cart; it starts at 0 until
        // updateCartSummary runs.
        cartBadge = new BadgeView(this).bindTarget(mCartImg).setBadgeNumber(0);
        mCartImg.setId(R.id.cart_img);
        // The first load starts at once; the swipe spinner is turned on inside loadProductList.
        loadProductList();
    }

    @Override
    public void onTitleItemClick(int index) {
        // Only index 0 closes the screen; other title items do nothing here.
        if (index == 0) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the subscription made in onCreate, so no more events reach this finished
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread; a MessageEvent whose content is close ends this screen, so
     * another screen can close it through the event bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventHandle(MessageEvent ev) {
        if (ev.msg_content.equals("close")) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        loadProductList();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only rows of the main list open the detail screen, with the product id passed as
        // intent_key; row clicks in the selected panel are ignored.
        if (adapter instanceof ProductListAdapter) {
            Intent intent = new Intent(this, ProductDetailActivity.class);
            intent.putExtra("intent_key", productList.get(position).mPid);
            startActivity(intent);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Ids starting with product_ come from main list rows and index productList, while
        // sel_pro_ ids come from the panel and index selectedList. The sel_pro_ cases also call
        // syncProductCount because a panel item can be a different object from the row that shows
        // the same product.
        switch (view.getId()) {
            case R.id.product_reduce: {
                ProductInfo ps = productList.get(position);
                ps.mCount = ps.mCount - 1;
                // The count is floored at 0 and the product leaves the cart; for example, a count
                // of 1 becomes 0 and its mPid is removed from selectedMap.
                if (ps.mCount <= 0) {
                    ps.mCount = 0;
                    selectedMap.remove(ps.mPid);
                } else {
                    selectedMap.put(ps.mPid, ps);
                }
                productAdapter.notifyDataSetChanged();
                break;
            }
            case R.id.product_num: {
                final ProductInfo ps = productList.get(position);
                // The dialog answers later, so the cart and footer are updated inside the
                // callback; the updateCartSummary after the switch runs before the user has
                // answered.
                CustomDialogs.showNumberDialog(this, "修改借用数量",
                        ps.mCount, new CustomDialogs.StringResultListener() {
                            @Override
                            public void onResult(int returnId, String returnStr) {
                                // Only a returnId of -1 applies the entered value; any other
                                // result leaves the count as it was.
                                if (-1 == returnId) {
                                    // An empty returnStr counts as 0, otherwise it must parse as a
                                    // decimal int; a negative value is clamped to 0 below.
                                    ps.mCount = returnStr.isEmpty() ? 0 : Integer.valueOf(returnStr);
                                    productAdapter.notifyDataSetChanged();
                                    if (ps.mCount <= 0) {
                                        ps.mCount = 0;
                                        selectedMap.remove(ps.mPid);
                                    } else {
                                        selectedMap.put(ps.mPid, ps);
                                    }
                                    updateCartSummary();
                                }
                            }
                        });
                break;
            }
            case R.id.product_add: {
                ProductInfo ps = productList.get(position);
                // Adding never removes anything; the row is put in the cart and replaces any older
                // object stored under the same mPid.
                ps.mCount = ps.mCount + 1;
                productAdapter.notifyDataSetChanged();
                selectedMap.put(ps.mPid, ps);
                break;
            }
            case R.id.sel_pro_reduce: {
                // position indexes selectedList, which matches the panel content as it was last
                // rebuilt when the panel opened.
                ProductInfo ps = selectedList.get(position);
                ps.mCount = ps.mCount - 1;
                if (ps.mCount <= 0) {
                    ps.mCount = 0;
                    selectedMap.remove(ps.mPid);
                } else {
                    selectedMap.put(ps.mPid, ps);
                }
                selectedAdapter.notifyDataSetChanged();
                // Copies the new count onto the matching main list row, so both lists show the
                // same number.
                syncProductCount(ps);
                break;
            }
            case R.id.sel_pro_num: {
                final ProductInfo ps = selectedList.get(position);
                CustomDialogs.showNumberDialog(this, "修改借用数量",
                        ps.mCount, new CustomDialogs.StringResultListener() {
                            @Override
                            public void onResult(int returnId, String returnStr) {
                                if (-1 == returnId) {
                                    ps.mCount = returnStr.isEmpty() ? 0 : Integer.valueOf(returnStr);
                                    selectedAdapter.notifyDataSetChanged();
                                    if (ps.mCount <= 0) {
                                        ps.mCount = 0;
                                        selectedMap.remove(ps.mPid);
                                    } else {
                                        selectedMap.put(ps.mPid, ps);
                                    }
                                    // The main list is synced before the footer refresh, as in the
                                    // other panel cases.
                                    syncProductCount(ps);
                                    updateCartSummary();
                                }
                            }
                        });
                break;
            }
            case R.id.sel_pro_add: {
                ProductInfo ps = selectedList.get(position);
                ps.mCount = ps.mCount + 1;
                selectedAdapter.notifyDataSetChanged();
                selectedMap.put(ps.mPid, ps);
                syncProductCount(ps);
                break;
            }
        }
        // Runs after each synchronous case so the badge and footer match selectedMap; for the two
        // dialog cases it also runs again inside the callback.
        updateCartSummary();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cart_img: {
                // The panel list is rebuilt from selectedMap only when the panel is about to open.
                // HashMap iteration order decides the item order, so it can differ from the main
                // list.
                if (mSelProView.getVisibility() != View.VISIBLE) {
                    selectedList.clear();
                    for(Map.Entry<String,ProductInfo> entry : selectedMap.entrySet()){
                        selectedList.add(entry.getValue());
                    }
                    selectedAdapter.notifyDataSetChanged();
                }
                // Passing the current visibility makes this a toggle: GONE opens the panel, and
                // any other value closes it.
                setSelectedPanelVisible(mSelProView.getVisibility());
                break;
            }
            case R.id.clear_pro_view:{
                clearCart();
                break;
            }
            case R.id.mask_view:{
                // Passing VISIBLE closes the panel and the mask, so a tap on the mask dismisses
                // the panel.
                setSelectedPanelVisible(View.VISIBLE);
                break;
            }
            case R.id.submit_btn:{
                // When there is no user info, the user is sent to log in instead of ordering.
                if (userInfo == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                // A null mIsMainUser, or a main user with mCheckStatus other than 2, is refused
                // with the cannot-buy message and stays on this screen.
                if (userInfo.mIsMainUser == null
                        || userInfo.mIsMainUser && userInfo.mCheckStatus != 2) {
                    Toast.makeText(this, R.string.cannot_buy_tip, Toast.LENGTH_SHORT).show();
                    return;
                }
                if(selectedMap.size() == 0){
                    Toast.makeText(this, "请选择借用产品", Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = new Intent(this, LoanConfirmOrderActivity.class);
                    // The cart map is wrapped in SerializableMap so it fits into the Bundle; it
                    // travels under the intent_key extra.
                    SerializableMap serializableMap = new SerializableMap();
                    serializableMap.setMap(selectedMap);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("intent_key", serializableMap);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            }
        }
    }

    /**
     * Takes the panel's current state rather than a target state: GONE shows the panel and mask
     * together, while VISIBLE or INVISIBLE hides both.
     */
    private void setSelectedPanelVisible(int visibility) {
        if (visibility == View.GONE) {
            mSelProView.setVisibility(View.VISIBLE);
            mMaskView.setVisibility(View.VISIBLE);
        } else {
            mSelProView.setVisibility(View.GONE);
            mMaskView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the cart footer from selectedMap. An empty cart shows the hint and a zero badge;
     * otherwise the badge and the total text show the summed unit count, so counts of 2 and 3 give
     * a badge of 5 and the text 5台.
     */
    private void updateCartSummary() {
        if(selectedMap.size() == 0){
            mNoProTxtTips.setVisibility(View.VISIBLE);
            mShowPriceView.setVisibility(View.GONE);
            cartBadge.setBadgeNumber(0);
        }else{
            mNoProTxtTips.setVisibility(View.GONE);
            mShowPriceView.setVisibility(View.VISIBLE);
            float totalPrice = 0;
            int totalNum = 0;
            for(Map.Entry<String,ProductInfo> entry : selectedMap.entrySet()){
                ProductInfo ps = entry.getValue();
                totalNum += ps.mCount;
                totalPrice = FloatMath.add2(totalPrice, ps.mPrice * ps.mCount);
            }
            cartBadge.setBadgeNumber(totalNum);
            mTotalPriceTxt.setText(totalNum+"台");
        }
    }

    /**
     * Matches by mPid rather than by object identity, because after a reload the cart entry and
     * the row can be separate objects; every row with that mPid gets the count.
     */
    private void syncProductCount(ProductInfo ps) {
        for (ProductInfo tmp : productList) {
            if (ps.mPid.equals(tmp.mPid)) {
                tmp.mCount = ps.mCount;
            }
        }
        productAdapter.notifyDataSetChanged();
    }

    /**
     * Empties both the cart map and the panel list, refreshes the footer, sets every main list row
     * count to 0 and then closes the panel.
     */
    private void clearCart() {
        selectedList.clear();
        selectedMap.clear();
        selectedAdapter.notifyDataSetChanged();
        updateCartSummary();
        // 清空商品列表中的数量
        for (int i=0; i<productList.size(); i++) {
            ProductInfo tmp = productList.get(i);
            tmp.mCount = 0;
        }
        productAdapter.notifyDataSetChanged();
        setSelectedPanelVisible(View.VISIBLE);
    }

    /**
     * Posts the category as the Type field and replaces productList with each reply; each callback
     * stops the refresh spinner first.
     */
    private void loadProductList() {
        mSwipeRefreshLayout.setRefreshing(true);
        JSONObject product = new JSONObject();
        try {
            product.put("Type", type);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        HttpUtils httpUtils = new HttpUtils(false);
        httpUtils.postJson(ApiUrls.productListUrl, product, new HttpUtils.ResultCallback() {

            @Override
            public void onSuccess(Object obj) {
                mSwipeRefreshLayout.setRefreshing(false);

                // Parses the Data array of the reply into ProductInfo rows.
                List<ProductInfo> products = JsonParser.parseList(ProductInfo.class, "Data", obj);
                // Null or empty data clears productList and sets the empty view.
                if (products == null || products.size() == 0) {
                    productList.clear();
                    productAdapter.setEmptyView(emptyView);
                    productAdapter.notifyDataSetChanged();
                    return;
                }
                productList.clear();
                productList.addAll(products);
                // Cart counts are copied onto the fresh rows by mPid.
                for (ProductInfo tmp : productList) {
                    ProductInfo sel = selectedMap.get(tmp.mPid);
                    if (sel != null) {
                        tmp.mCount = sel.mCount;
                    }
                }
                productAdapter.notifyDataSetChanged();
            }

            @Override
            public void onException(SAException e) {
                // A failed request empties the list and shows the tap-to-retry error view, then
                // passes the exception to handleError.
                mSwipeRefreshLayout.setRefreshing(false);
                productList.clear();
                productAdapter.setEmptyView(errorView);
                productAdapter.notifyDataSetChanged();
                handleError(e);
            }

            @Override
            public void showError(String tips) {
                // Shows the same error view as onException but does not call handleError.
                mSwipeRefreshLayout.setRefreshing(false);
                productList.clear();
                productAdapter.setEmptyView(errorView);
                productAdapter.notifyDataSetChanged();
            }
        });
    }
}
