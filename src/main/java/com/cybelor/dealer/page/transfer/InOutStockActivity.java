/*
 * Runs the transfer screen: it collects products into a list, by camera scan or by typed code, and
 * then submits them as a transfer out or a transfer in. The "func" intent extra picks the mode in
 * onCreate. Scan results and typed codes both go to queryProductByCode (out) or
 * queryStockItemByImei (in), whose success callbacks check proCodes for duplicates and put new
 * items at the head of stockItems. The swipe listener edits stockItems and proCodes too, so the
 * two are always changed together. After each lookup, restartScanPreview re-arms the scanner two
 * seconds later, but only in scan mode.
 */
package com.cybelor.dealer.page.transfer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseFragmentActivity;
import com.cybelor.dealer.entity.ProductInfo;
import com.cybelor.dealer.entity.StockProItemInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.page.DividerItemDecoration;
import com.cybelor.dealer.page.stock.InStockDetailActivity;
import com.cybelor.dealer.page.stock.InStockListAdapter;
import com.cybelor.dealer.util.ContactUtils;
import com.cybelor.dealer.util.DensityUtil;
import com.cybelor.dealer.util.JsonHelper;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调拨入库 出库
 */
public class InOutStockActivity extends BaseFragmentActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.total_num_txt)
    TextView mTotalNumTxt;
    @BindView(R.id.instock_btn)
    Button mInStockBtn;

    @BindView(R.id.input_qr_code_layout)
    RelativeLayout mInputQrLayout;
    @BindView(R.id.btn_input_qrcode)
    TextView mInputQRBtn;
    @BindView(R.id.input_qr_edit)
    ClearEditText mEditText;
    @BindView(R.id.change_scan_btn)
    TextView mChangeScanBtn;
    @BindView(R.id.confirm_btn)
    TextView mConfirBtn;


    private Activity activity;

    // 界面参数
    private String funcType;

    private View emptyView;
    private InStockListAdapter stockAdapter;

    private CaptureFragment captureFragment;


    /**
     * Shared by onItemSwipeMoving for every frame of a swipe instead of making a Paint per draw;
     * its settings are reapplied on each call.
     */
    private final Paint paint = new Paint();
    /**
     * Static, so the torch state is shared by every instance of this screen; it is reset when the
     * screen is created, as the camera starts with the light off.
     */
    public static boolean torchOn = false;

    private ItemTouchHelper itemTouchHelper;
    private ItemDragAndSwipeCallback swipeCallback;

    /**
     * Backing list of the adapter, newest first; the adapter holds this same instance, so it is
     * changed in place and followed by notifyDataSetChanged rather than replaced. Its LinkedList
     * type is also what goes into the Bundle as a Serializable.
     */
    private LinkedList<StockProItemInfo> stockItems = new LinkedList<>();
    /**
     * Codes already in stockItems, used to reject a second add of the same product; every add and
     * every swipe removal updates both collections so they stay matched.
     */
    private Set<String> proCodes = new HashSet<>();

    OnItemSwipeListener swipeListener = new OnItemSwipeListener() {
        @Override
        public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {
            Log.d("InOutStockActivity", "view swiped start: " + pos);
        }

        @Override
        public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {
            Log.d("InOutStockActivity", "View reset: " + pos);

        }

        @Override
        public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
            Log.d("InOutStockActivity", "View Swiped: " + pos);
            // The code is taken out of proCodes before the item leaves the list, because pos
            // indexes stockItems and the lookup needs the item still there; afterwards the same
            // product can be added again.
            proCodes.remove(stockItems.get(pos).mProCode);
            stockItems.remove(pos);
            stockAdapter.notifyDataSetChanged();
            // The total is recomputed from the list size, so 3 items minus one swiped shows 2.
            mTotalNumTxt.setText(getResources().getString(R.string.format_total_num1, stockItems.size()));
        }

        @Override
        public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
            paint.setAntiAlias(true);//设置画笔为抗锯齿
            paint.setTextSize(DensityUtil.dp2px(InOutStockActivity.this, 18f));
            paint.setColor(Color.WHITE); //设置画笔颜色
            canvas.drawColor(ContextCompat.getColor(InOutStockActivity.this, R.color.user_red1));
            // The label sits 20 px from the left with its baseline at half the row height plus 15
            // px; a 120 px row draws it at y = 75.
            canvas.drawText("滑动删除", 20, (viewHolder.itemView.getHeight()) / 2 + 15, paint);
        }
    };

    /**
     * Binds views, picks the mode, embeds the scanner and sets up the swipeable list. For an
     * unrecognised func value it shows a toast and returns before the scanner and list are set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_stock);
        ButterKnife.bind(this);
        activity = this;
        torchOn = false;

        funcType = getIntent().getStringExtra("func");
        // A missing or empty "func" extra falls back to transfer-out mode.
        if (TextUtils.isEmpty(funcType)) {
            funcType = "outstock";
        }

        commonTitle.setOnTitleClickListener(this);
        mInStockBtn.setOnClickListener(this);
        mInputQRBtn.setOnClickListener(this);
        mChangeScanBtn.setOnClickListener(this);
        mConfirBtn.setOnClickListener(this);

        if (funcType.equals("outstock")) {
            commonTitle.setTitleText("调拨出库");
            mInStockBtn.setText("确认出库");
        } else if (funcType.equals("instock")) {
            commonTitle.setTitleText("调拨入库");
            mInStockBtn.setText("确认入库");
        } else {
            Toast.makeText(this, "无法识别输入参数" + funcType, Toast.LENGTH_SHORT).show();
            return;
        }

        // The scanner fragment uses the my_scan_camera layout and goes into fl_my_container;
        // scanListener is attached before the commit, so the first decoded code already reaches
        // it.
        captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        com.uuzuche.lib_zxing.activity.CodeUtils.setFragmentArgs(captureFragment, R.layout.my_scan_camera);

        captureFragment.setAnalyzeCallback(scanListener);

        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();

        // Inflated with the RecyclerView's parent for layout params but not attached; the adapter
        // shows it while stockItems is empty.
        emptyView = getLayoutInflater().inflate(R.layout.empty_in_stock_tip_view, (ViewGroup) mRecyclerView.getParent(), false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        stockAdapter = new InStockListAdapter(R.layout.in_stock_list_item, stockItems, this);
        swipeCallback = new ItemDragAndSwipeCallback(stockAdapter);
        itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        // Swipes in either horizontal direction remove a row through swipeListener.
        swipeCallback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
        // 开始滑动删除
        stockAdapter.enableSwipeItem();
        stockAdapter.setOnItemSwipeListener(swipeListener);
        // 为Activity 的RecycleView设置自定义分隔线样式
        mRecyclerView.setAdapter(stockAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, 1, 5, getResources().getColor(R.color.common_background));
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        stockAdapter.setEmptyView(emptyView);
    }

    /**
     * Title position 1 toggles the torch and 0 closes the screen; other positions do nothing. The
     * library gets the opposite of the current flag, then the flag is flipped to match.
     */
    @Override
    public void onTitleItemClick(int position) {
        if (position == 1) {
            com.uuzuche.lib_zxing.activity.CodeUtils.isLightEnable(!torchOn);
            torchOn = !torchOn;
        } else if (position == 0) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.instock_btn:
                // Transfer out makes no request here: the list goes to ConfirmOutputActivity under
                // "intent_key" and this screen finishes. Transfer in submits first through
                // submitInStock.
                if (funcType.equals("outstock")) {
                    if (stockItems.size() == 0) {
                        Toast.makeText(this, "请扫描商品添加", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent confirmIntent = new Intent(this, ConfirmOutputActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("intent_key", stockItems);
                    confirmIntent.putExtras(bundle);
                    startActivity(confirmIntent);

                    finish();
                } else if (funcType.equals("instock")) {
                    submitInStock();
                }
                break;
            case R.id.change_scan_btn:
                // Scan mode is marked by mInputQRBtn being visible; restartScanPreview reads that
                // visibility, so it has to stay in step with the scanner state.
                captureFragment.setUserVisibleHint(true);
                captureFragment.onResume();

                mInputQRBtn.setVisibility(View.VISIBLE);
                mInputQrLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_input_qrcode:
                // Typed-input mode pauses the scanner and hides the input button, which also stops
                // restartScanPreview from re-arming it.
                captureFragment.setUserVisibleHint(false);
                captureFragment.onPause();

                mInputQRBtn.setVisibility(View.GONE);
                mInputQrLayout.setVisibility(View.VISIBLE);

                break;
            case R.id.confirm_btn:
                // Typed codes are trimmed and upper-cased like scanned results, so " ab12 " is
                // looked up as "AB12".
                String code = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this, "请输入条形码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The keyboard is hidden only once a non-empty code is accepted.
                ContactUtils.hideSoftInput(this);
                if (funcType.equals("outstock")) {
                    queryProductByCode(code.toUpperCase());
                } else if (funcType.equals("instock")) {
                    queryStockItemByImei(code.toUpperCase());
                }

                break;
        }
    }

    // 扫描模式下，2秒后重新开始扫描预览
    private void restartScanPreview() {

        // Posts restart_preview to the capture fragment's handler with a 2000 ms delay, so the
        // next scan starts two seconds after this result was handled.
        if (mInputQRBtn.getVisibility() == View.VISIBLE) {
            Message message = Message.obtain();
            message.what = R.id.restart_preview;
            captureFragment.getHandler().sendMessageDelayed(message, 2000);
        }
    }

    com.uuzuche.lib_zxing.activity.CodeUtils.AnalyzeCallback scanListener = new com.uuzuche.lib_zxing.activity.CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result) {
            //这里拿到result可以自由发挥了~
            Log.i("InOutStockActivity", result);
            // A null result is passed on to the lookup unchanged.
            if (result != null) {
                result = result.toUpperCase();
            }
            if (funcType.equals("outstock")) {
                queryProductByCode(result);
            } else if (funcType.equals("instock")) {
                queryStockItemByImei(result);
            }

        }

        @Override
        public void onAnalyzeFailed() {
            Toast.makeText(InOutStockActivity.this, "扫描失败", Toast.LENGTH_SHORT).show();
            // A failed decode shows a toast and re-arms the scanner the same way a finished lookup
            // does.
            restartScanPreview();
        }
    };

    /**
     * Transfer-out lookup: posts UseType 1 and ProCode to saleProductInfoUrl and reads the product
     * from the reply's Data object. Every outcome, success, empty, duplicate or error, ends by
     * re-arming the scanner.
     */
    private void queryProductByCode(String proCode) {

        JSONObject reqData = new JSONObject();
        try {
            reqData.put("UseType", 1);
            reqData.put("ProCode", proCode);
        } catch (JSONException e) {
            // A failed put is only printed; the request is still sent with whatever fields were
            // set.
            e.printStackTrace();
        }

        new HttpUtils().postJson(ApiUrls.saleProductInfoUrl, reqData, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject respObj = JsonHelper.getJsonObject((JSONObject) response, "Data");
                ProductInfo productInfo = JsonParser.parseObject(ProductInfo.class, respObj);

                if (productInfo == null) {
                    Toast.makeText(InOutStockActivity.this, "请求结果为空，请重试", Toast.LENGTH_SHORT).show();
                    restartScanPreview();
                    return;
                }
                // The input box is cleared as soon as a product comes back, before the duplicate
                // check, so a duplicate code is cleared too.
                mEditText.setText("");
                //  非空去重
                if (proCodes.contains(productInfo.mProCode)) {
                    Toast.makeText(InOutStockActivity.this, "此商品已扫描添加", Toast.LENGTH_SHORT).show();
                    restartScanPreview();
                    return;
                }
                // Only five product fields are copied into the list item; other StockProItemInfo
                // fields keep their defaults.
                proCodes.add(productInfo.mProCode);


                StockProItemInfo stockInDetail = new StockProItemInfo();
                stockInDetail.mPid = productInfo.mPid;
                stockInDetail.mProCode = productInfo.mProCode;
                stockInDetail.mName = productInfo.mName;
                stockInDetail.mProImg = productInfo.mProImg;
                stockInDetail.mRetailPrice = productInfo.mRetailPrice;

                // Added at the head so the newest item shows on top; adding A then B shows B, A.
                stockItems.addFirst(stockInDetail);

                stockAdapter.notifyDataSetChanged();
                mTotalNumTxt.setText(getResources().getString(R.string.format_total_num1, stockItems.size()));

                restartScanPreview();
            }

            @Override
            public void onException(SAException e) {

                // Errors go to the base class's handleError before the scanner is re-armed.
                handleError(e);
                restartScanPreview();

            }

            @Override
            public void showError(String des) {
                // Keeps the callback's default error display, then re-arms the scanner.
                super.showError(des);

                restartScanPreview();
            }
        });
    }

    /**
     * Transfer-in lookup: posts ProImei to transferProductInfoUrl and parses the whole reply, not
     * a Data child, as a StockProItemInfo. Duplicates are checked against the returned mProCode
     * rather than the typed or scanned value.
     */
    private void queryStockItemByImei(String imei) {

        JSONObject reqData = new JSONObject();
        try {
            reqData.put("ProImei", imei);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpUtils().postJson(ApiUrls.transferProductInfoUrl, reqData, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject respObj = (JSONObject) response;
                StockProItemInfo stockInDetail = JsonParser.parseObject(StockProItemInfo.class, respObj);

                if (stockInDetail == null) {
                    Toast.makeText(InOutStockActivity.this, "请求结果为空，请重试", Toast.LENGTH_SHORT).show();
                    restartScanPreview();
                    return;
                }
                mEditText.setText("");


                //  非空去重
                if (proCodes.contains(stockInDetail.mProCode)) {
                    Toast.makeText(InOutStockActivity.this, "此商品已扫描添加", Toast.LENGTH_SHORT).show();
                    restartScanPreview();
                    return;
                }
                // Both modes share proCodes; a screen only ever runs in one mode.
                proCodes.add(stockInDetail.mProCode);
                stockItems.addFirst(stockInDetail);
                stockAdapter.notifyDataSetChanged();
                mTotalNumTxt.setText(getResources().getString(R.string.format_total_num1, stockItems.size()));

                restartScanPreview();
            }

            @Override
            public void onException(SAException e) {
                handleError(e);
                restartScanPreview();
            }

            @Override
            public void showError(String des) {
                super.showError(des);
                restartScanPreview();
            }
        });

    }

    /**
     * Sends every collected code to inputProductsUrl as ProImeis, in display order (newest first).
     * Only a non-empty Data list in the reply counts as success; then the local stockItems, not
     * the returned list, goes to InStockDetailActivity and this screen closes.
     */
    private void submitInStock() {

        List<String> codes = new ArrayList<>();
        // An empty list never reaches the server.
        if (stockItems.size() == 0) {
            Toast.makeText(InOutStockActivity.this, "请扫描商品添加", Toast.LENGTH_SHORT).show();
            return;
        }
        // 条形码集合
        for (StockProItemInfo item : stockItems) {
            codes.add(item.mProCode);
        }

        JSONObject reqData = new JSONObject();
        try {
            // ProImeis holds the code list as converted by JsonParser.toJson.
            reqData.put("ProImeis", JsonParser.toJson(codes));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpUtils().postJson(ApiUrls.inputProductsUrl, reqData, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                List<StockProItemInfo> list = JsonParser.parseList(StockProItemInfo.class, "Data", response);
                if (null == list || list.size() == 0) {
                    Toast.makeText(InOutStockActivity.this, "请求结果为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent confirmIntent = new Intent(InOutStockActivity.this, InStockDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("intent_key", stockItems);
                confirmIntent.putExtras(bundle);
                startActivity(confirmIntent);

                finish();

            }

            @Override
            public void onException(SAException e) {
                // Errors go to handleError and the screen stays open with its list, so the user
                // can submit again.
                handleError(e);
            }
        });
    }
}
