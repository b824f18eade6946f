/*
 * Lists the products of one type fetched from the server and lets the user build a cart by
 * changing per-product counts, then passes the cart to the order-confirmation screen. Counts are
 * stored on the ProductInfo objects themselves. selectedMap holds, by mPid, the products whose
 * count is above zero, and selectedList is a copy of its values rebuilt when the cart panel opens.
 * Every count change ends in refreshSummary, which recomputes the badge number and total from
 * selectedMap. A reload that returns products replaces the list and then empties the cart.
 */
package com.cybelor.dealer.page.purchase;

import badge.view.core.BadgeView;

import android.app.Activity;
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
import com.cybelor.dealer.DealerApplicationLike;
import com.cybelor.dealer.R;
import com.cybelor.dealer.dialog.CustomDialogs;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.session.UserInfoPreferences;
import com.cybelor.dealer.util.FloatMath;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.entity.ProductInfo;
import com.cybelor.dealer.entity.SerializableMap;
import com.cybelor.dealer.entity.UserInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.page.DividerItemDecoration;
import com.cybelor.dealer.page.LoginActivity;
import com.cybelor.dealer.widget.CommonTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品列表
 *
 */
public class ProductListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener,
        CommonTitle.OnTitleClickListener {

    @BindView(R.id.common_title)
    CommonTitle commonTitle;

    @BindView(R.id.product_list)
    RecyclerView mRecyclerView;


    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;


    /**
     * Backing list of productAdapter, which holds this same list, so it is always cleared and
     * refilled in place and never reassigned, or the adapter would stop seeing changes.
     */
    private List<ProductInfo> productList;

    private ProductListAdapter productAdapter;

    /**
     * Product type taken from the launching intent's "key_type" extra (default 0) and sent as
     * "Type" in each list request.
     */
    private int type;

    /**
     * Shown by productAdapter instead of rows when a load fails; tapping it retries loadProducts.
     */
    private View errorView;

    /**
     * Shown by productAdapter when a load returns no products; tapping it retries loadProducts.
     */
    private View emptyView;

    /**
     * Read once in onCreate; the submit handler treats null as not logged in.
     */
    private UserInfo user;

    @BindView(R.id.selected_pro_list)
    RecyclerView mSelRecyclerView;

    /**
     * Rows of the cart panel, rebuilt from selectedMap only when the cart icon opens the panel, so
     * its order follows HashMap iteration rather than the order products were added.
     */
    private List<ProductInfo> selectedList;
    private SelectedProductAdapter selectedAdapter;

    /**
     * Cart contents keyed by mPid; add and reduce taps in the main list store the row's own
     * ProductInfo here, and entries are removed as soon as a count reaches 0.
     */
    private Map<String, ProductInfo> selectedMap = new HashMap<>();


    /**
     * Badge drawn on mCartImg; its number is the sum of counts in selectedMap, set by
     * refreshSummary.
     */
    private badge.view.core.CartBadge cartBadge;


    @BindView(R.id.clear_pro_view)
    LinearLayout mClearProView;

    @BindView(R.id.show_price_view)
    LinearLayout mShowPriceView;

    @BindView(R.id.cart_img)
    ImageView mCartImg;

    @BindView(R.id.not_pro_txt_tips)
    TextView mNoProTxtTips;

    @BindView(R.id.total_price)
    TextView mTotalPriceTxt;

    /**
     * Overlay shown together with the cart panel; tapping it closes the panel.
     */
    @BindView(R.id.mask_view)
    TextView mMaskView;

    @BindView(R.id.submit_btn)
    Button mSubmit;

    /**
     * Cart panel container; its visibility is the open or closed state that showSelectedPanel
     * toggles.
     */
    @BindView(R.id.selected_pro_view)
    RelativeLayout mSelProView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        ButterKnife.bind(this);

        // Must be read before loadProducts at the end of onCreate, which sends it.
        type = getIntent().getIntExtra("key_type", 0);
        user = getUserManager().getUserInfo();
        commonTitle.setOnTitleClickListener(this);
        // The right title item, which logs out through onTitleItemClick position 1, shows only for
        // a logged-in account whose mIsMainUser is null, or true with mCheckStatus other than 2.
        // This is the same test that makes submit refuse to buy.
        if (isLoggedIn() && (user.mIsMainUser == null || (user.mIsMainUser && user.mCheckStatus != 2))) {
            commonTitle.setRightVisibility(View.VISIBLE);
        } else {
            commonTitle.setRightVisibility(View.GONE);
        }
        // Inflated against the RecyclerView's parent without attaching, so its layout params
        // resolve while the adapter decides where it is placed.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view,
                (ViewGroup) mRecyclerView.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadProducts();
            }
        });
        errorView = getLayoutInflater().inflate(R.layout.error_view,
                (ViewGroup) mRecyclerView.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadProducts();
            }
        });
        // 设置刷新监听器
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_blue_bright);
        // 配置RecyclerView视图管理器和数据适配器
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        productList = new ArrayList<>();
        productAdapter = new ProductListAdapter(R.layout.product_list_item, productList, user, this);
        mRecyclerView.setAdapter(productAdapter);
        // One decoration instance is added to both lists (also below for mSelRecyclerView).
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                1, 5, getResources().getColor(R.color.common_background));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        // 添加监听器响应用户点击事件
        productAdapter.setOnItemClickListener(this);
        productAdapter.setOnItemChildClickListener(this);

        selectedList = new ArrayList<>();
        // 设置蒙版
        mMaskView.setOnClickListener(this);
        // 设置清空按钮
        mClearProView.setOnClickListener(this);
        // 配置RecyclerView视图管理器和数据适配器
        mSelRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Backed by selectedList by reference, so the panel shows whatever onClick last copied
        // into it.
        selectedAdapter = new SelectedProductAdapter(R.layout.product_list_sel_item, selectedList);
        mSelRecyclerView.setAdapter(selectedAdapter);
        mSelRecyclerView.addItemDecoration(dividerItemDecoration);
        // 添加监听器响应用户点击事件
        selectedAdapter.setOnItemClickListener(this);
        selectedAdapter.setOnItemChildClickListener(this);
        mCartImg.setOnClickListener(this);
        // 设置"确认订单"按钮
        mSubmit.setOnClickListener(this);
        // Badge starts at 0 and changes only through refreshSummary.
        cartBadge = new BadgeView(this).bindTarget(mCartImg).setBadgeNumber(0);
        // Sets the id back to R.id.cart_img after bindTarget so onClick's cart_img case keeps
        // matching this view.
        mCartImg.setId(R.id.cart_img);
        // Called last because its callbacks use both adapters and the views set up above.
        loadProducts();
    }

    @Override
    public void onTitleItemClick(int position) {
        // Position 0 is the back item and 1 the logout item; other positions are ignored.
        if (position == 0) {
            finish();
        } else if (position == 1) {
            logout();
        }
    }

    @Override
    public void onRefresh() {
        loadProducts();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Cart panel rows also report here and are ignored; only main-list rows open details, with
        // the product's mPid as "intent_key".
        if (adapter instanceof ProductListAdapter) {
            Intent intent = new Intent(this, ProductDetailActivity.class);
            intent.putExtra("intent_key", productList.get(position).mPid);
            startActivity(intent);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Ids starting product_ come from main-list rows and index productList; ids starting
        // sel_pro_ come from cart panel rows and index selectedList.
        switch (view.getId()) {
            case R.id.product_add:
                ProductInfo product = productList.get(position);
                // Putting an existing mPid again just overwrites the same entry, so repeated taps
                // never duplicate a cart line.
                product.mCount++;
                productAdapter.notifyDataSetChanged();
                selectedMap.put(product.mPid, product);
                break;
            case R.id.product_reduce:
                product = productList.get(position);
                // Clamped at 0. For example, count 1 becomes 0 and the product leaves the cart;
                // the adapter then hides the reduce button and number.
                product.mCount--;
                if (product.mCount <= 0) {
                    product.mCount = 0;
                    selectedMap.remove(product.mPid);
                } else {
                    selectedMap.put(product.mPid, product);
                }
                productAdapter.notifyDataSetChanged();
                break;
            case R.id.product_num:
                final ProductInfo productInfo = productList.get(position);

                // The dialog answers asynchronously, so the refreshSummary after the switch runs
                // before the user answers; the listener calls refreshSummary again itself.
                CustomDialogs.showNumberDialog(this, "", productInfo.mCount,
                        new CustomDialogs.StringResultListener() {

                            @Override
                            public void onResult(int requestCode, String result) {
                                if (Activity.RESULT_OK == requestCode) {
                                    // 更新用户修改后的数量
                                    productInfo.mCount = result.isEmpty() ? 0 : Integer.valueOf(result);
                                    productAdapter.notifyDataSetChanged();
                                    if (productInfo.mCount <= 0) {
                                        productInfo.mCount = 0;
                                        selectedMap.remove(productInfo.mPid);
                                    } else {
                                        selectedMap.put(productInfo.mPid, productInfo);
                                    }
                                    refreshSummary();
                                }
                            }
                        });
                break;
            case R.id.sel_pro_add:
                // Cart-panel rows stay in selectedList even when their count drops to 0; they
                // disappear only when the panel is rebuilt on the next opening.
                product = selectedList.get(position);
                product.mCount++;
                selectedAdapter.notifyDataSetChanged();
                selectedMap.put(product.mPid, product);
                // Copies the new count onto the productList entry with the same mPid, so the main
                // list shows the same number as the panel.
                syncProductCount(product);
                break;
            case R.id.sel_pro_reduce:
                product = selectedList.get(position);
                product.mCount--;
                if (product.mCount <= 0) {
                    product.mCount = 0;
                    selectedMap.remove(product.mPid);
                } else {
                    selectedMap.put(product.mPid, product);
                }
                selectedAdapter.notifyDataSetChanged();
                syncProductCount(product);
                break;
            case R.id.sel_pro_num:
                final ProductInfo productInfo2 = selectedList.get(position);
                CustomDialogs.showNumberDialog(this, "", productInfo2.mCount,
                        new CustomDialogs.StringResultListener() {

                            @Override
                            public void onResult(int requestCode, String result) {
                                if (Activity.RESULT_OK == requestCode) {
                                    // 更新用户修改后的数量
                                    productInfo2.mCount = result.isEmpty() ? 0 : Integer.valueOf(result);
                                    selectedAdapter.notifyDataSetChanged();
                                    if (productInfo2.mCount <= 0) {
                                        productInfo2.mCount = 0;
                                        selectedMap.remove(productInfo2.mPid);
                                    } else {
                                        selectedMap.put(productInfo2.mPid, productInfo2);
                                    }
                                    syncProductCount(productInfo2);
                                    refreshSummary();
                                }
                            }
                        });
                break;
        }
        // Runs for every id, including ones no case matches, so the badge and total always reflect
        // selectedMap after a tap.
        refreshSummary();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cart_img:
                // The copy is rebuilt only when the panel is about to open, so it is not reordered
                // while the user is editing it.
                if (mSelProView.getVisibility() != View.VISIBLE) {
                    selectedList.clear();
                    for (Map.Entry<String, ProductInfo> entry : selectedMap.entrySet()) {
                        selectedList.add(entry.getValue());
                    }
                    selectedAdapter.notifyDataSetChanged();
                }
                // Passing the current visibility makes this a toggle: GONE opens the panel,
                // VISIBLE closes it.
                showSelectedPanel(mSelProView.getVisibility());
                break;
            case R.id.clear_pro_view:
                clearCart();
                break;
            case R.id.mask_view:
                // Passing VISIBLE always closes the panel.
                showSelectedPanel(View.VISIBLE);
                break;
            case R.id.submit_btn:
                // A null user goes to login instead of buying.
                if (user == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }

                // Same account test as the title's right item in onCreate; such accounts may
                // browse but not order.
                if (user.mIsMainUser == null || (user.mIsMainUser && user.mCheckStatus != 2)) {
                    Toast.makeText(this, R.string.cannot_buy_tip, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (selectedMap.size() == 0) {
                    Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, ConfirmOrderActivity.class);
                    // The cart map is wrapped in SerializableMap so it can travel in the Bundle
                    // under "intent_key", together with the current counts.
                    SerializableMap sMap = new SerializableMap();
                    sMap.setMap(selectedMap);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("intent_key", sMap);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Shows the selected-products panel when the given visibility is GONE, otherwise hides it.
     */
    private void showSelectedPanel(int visibility) {
        // Any value other than GONE, including INVISIBLE, closes the panel.
        if (visibility == View.GONE) {
            mSelProView.setVisibility(View.VISIBLE);
            mMaskView.setVisibility(View.VISIBLE);
        } else {
            mSelProView.setVisibility(View.GONE);
            mMaskView.setVisibility(View.GONE);
        }
    }

    /**
     * Sums counts and price×count over selectedMap with FloatMath.add. For example, 2 units at 2.5
     * and 3 at 1.0 give a badge of 5 and a total of 8.0. An empty map shows the tip instead of the
     * price.
     */
    private void refreshSummary() {
        if (selectedMap.size() == 0) {
            mNoProTxtTips.setVisibility(View.VISIBLE);
            mShowPriceView.setVisibility(View.GONE);
            cartBadge.setBadgeNumber(0);
        } else {
            mNoProTxtTips.setVisibility(View.GONE);
            mShowPriceView.setVisibility(View.VISIBLE);
            float totalPrice = 0;
            int count = 0;
            for (Map.Entry<String, ProductInfo> entry : selectedMap.entrySet()) {
                ProductInfo product = entry.getValue();
                count += product.mCount;
                totalPrice = FloatMath.add(totalPrice, product.mPrice * product.mCount);
            }
            cartBadge.setBadgeNumber(count);
            mTotalPriceTxt.setText("" + String.format("", totalPrice));
        }
    }

    /**
     * Matches on mPid against every product in productList; a product that is no longer listed is
     * left alone.
     */
    private void syncProductCount(ProductInfo model) {
        for (ProductInfo product : productList) {
            if (model.mPid.equals(product.mPid)) {
                product.mCount = model.mCount;
            }
        }
        productAdapter.notifyDataSetChanged();
    }

    /**
     * Empties both cart structures, sets every listed product's count to 0 and closes the panel,
     * so the UI and the data agree on an empty cart.
     */
    private void clearCart() {
        selectedList.clear();
        selectedMap.clear();
        selectedAdapter.notifyDataSetChanged();
        // Called before the counts are zeroed; this is harmless because it reads only selectedMap,
        // which is already empty.
        refreshSummary();
        for (int i = 0; i < productList.size(); i++) {
            productList.get(i).mCount = 0;
        }
        productAdapter.notifyDataSetChanged();
        showSelectedPanel(View.VISIBLE);
    }

    /**
     * 加载产品列表
     */
    private void loadProducts() {
        // All three callbacks turn the spinner off again.
        mSwipeRefreshLayout.setRefreshing(true);
        JSONObject object = new JSONObject();
        try {
            object.put("Type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 建立网络连接
        HttpUtils httpUtils = new HttpUtils(false);
        httpUtils.postJson(ApiUrls.productListUrl, object, new HttpUtils.ResultCallback() {

            @Override
            public void onSuccess(Object result) {
                mSwipeRefreshLayout.setRefreshing(false);
                List<ProductInfo> list = JsonParser.parseList(ProductInfo.class,
                        "Data", result);
                // An empty or unparsable answer clears the rows and shows emptyView; selectedMap
                // is not touched on this path.
                if (list == null || list.size() == 0) {
                    productList.clear();
                    productAdapter.setEmptyView(emptyView);
                    productAdapter.notifyDataSetChanged();
                } else {
                    productList.clear();
                    productList.addAll(list);
                    productAdapter.notifyDataSetChanged();
                    // Runs after the list is replaced, so counts on the fresh objects start at 0
                    // and the cart holds no objects from the previous load.
                    clearCart();
                }
            }

            @Override
            public void showError(String error) {
                mSwipeRefreshLayout.setRefreshing(false);
                productList.clear();
                productAdapter.setEmptyView(errorView);
                productAdapter.notifyDataSetChanged();
            }

            @Override
            public void onException(SAException e) {
                mSwipeRefreshLayout.setRefreshing(false);
                productList.clear();
                productAdapter.setEmptyView(errorView);
                productAdapter.notifyDataSetChanged();
                // BaseActivity's handleError receives the exception after the error view is shown.
                handleError(e);
            }

        });
    }

    /**
     * Sends the logout request with empty callbacks and clears the local session right away,
     * without waiting for the response.
     */
    private void logout() {
        HttpUtils httpUtils = new HttpUtils(false);
        httpUtils.postJson(ApiUrls.logoutUrl, (JSONObject) null, new HttpUtils.ResultCallback() {

            @Override
            public void showError(String error) {
            }

            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onException(SAException e) {
            }

        });
        // A blank UserInfo replaces the current one in memory, and the saved copy is cleared; init
        // must run before clearUserInfo.
        DealerApplicationLike.getUserManager().setUserInfo(new UserInfo());
        UserInfoPreferences.init(this);
        UserInfoPreferences.clearUserInfo();
        // 跳转到"登录页面"
        startActivity(new Intent(this, LoginActivity.class));
        // Finishing keeps Back from returning to this list after logout.
        finish();
    }



}
