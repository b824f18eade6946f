/*
 * Runs a scan-and-submit screen for product codes in one of four modes, "instock", "return",
 * "loan_rec_pro" or "loan_return", taken from the "func" intent extra. Codes come from the
 * embedded camera capture fragment or from the manual entry box, and both go through
 * addScannedProduct, which asks the server for the item. A new item is put at the head of
 * scannedItems and its code into scannedCodes; these two collections back the swipe-to-delete list
 * and the duplicate check. The bottom button picks a submit path by mode, which sends every
 * collected code and opens a follow-up screen. Camera preview restarts after each lookup only
 * while scan mode is showing.
 */
package com.cybelor.dealer.page.stock;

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
import com.cybelor.dealer.entity.StockProItemInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.page.ListDividerDecoration;
import com.cybelor.dealer.page.loan.LoanOrderListActivity;
import com.cybelor.dealer.page.loan.LoanReturnActivity;
import com.cybelor.dealer.page.returns.DealerReturnsRecordActivity;
import com.cybelor.dealer.page.returns.ReturnReasonDialog;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for its own clicks, for the reason chosen in ReturnReasonDialog (return mode only) and
 * for taps on the title bar.
 */
public class InStockActivity extends BaseFragmentActivity implements View.OnClickListener,
        ReturnReasonDialog.ReasonSubmitListener, CommonTitle.OnTitleClickListener {
    private static final String TAG = "InStockActivity";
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

    private CaptureFragment captureFragment;
    private InStockListAdapter adapter;
    /**
     * Newest item first. This same list object is the adapter's data, so each change here is
     * followed by notifyDataSetChanged, and it is also put into intents as a Serializable extra.
     */
    private LinkedList<StockProItemInfo> scannedItems = new LinkedList<>();
    /**
     * Holds the mProCode of every item in scannedItems, so a repeat can be found without scanning
     * the list. Codes are added and removed together with their items.
     */
    private Set<String> scannedCodes = new HashSet<>();
    private View emptyView;
    private ReturnReasonDialog reasonDialog;
    /**
     * Compared with equals in onCreate, onClick and addScannedProduct to pick titles, endpoints
     * and the submit path.
     */
    private String mode;
    private Activity activity;
    private ItemTouchHelper itemTouchHelper;
    private ItemDragAndSwipeCallback swipeCallback;

    /**
     * Static, so the torch state is shared by every instance of this activity; it is reset when
     * the screen is created, as the camera starts with the light off.
     */
    public static boolean flashOn;
    /**
     * Reused for every swipe frame instead of creating a Paint on each draw.
     */
    private final Paint swipePaint = new Paint();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_stock);
        ButterKnife.bind(this);
        activity = this;
        flashOn = false;

        Intent intent = getIntent();
        mode = intent.getStringExtra("func");
        // A missing or empty extra falls back to stock-in mode.
        if (TextUtils.isEmpty(mode)) {
            mode = "instock";
        }

        commonTitle.setOnTitleClickListener(this);
        mInStockBtn.setOnClickListener(this);
        mInputQRBtn.setOnClickListener(this);
        mChangeScanBtn.setOnClickListener(this);
        mConfirBtn.setOnClickListener(this);

        if (mode.equals("instock")) {
            commonTitle.setTitleText("扫码入库");
            mInStockBtn.setText("确认入库");
        } else if (mode.equals("return")) {
            commonTitle.setTitleText("扫码退货");
            mInStockBtn.setText("确认退货");
        } else if (mode.equals("loan_rec_pro")) {
            commonTitle.setTitleText("扫码收货");
            mInStockBtn.setText("确认收货");
        } else if (mode.equals("loan_return")) {
            commonTitle.setTitleText("扫码归还");
            mInStockBtn.setText("确认归还");
        } else {
            // An unknown mode shows a toast and returns before the camera fragment and the list
            // are set up.
            Toast.makeText(this, "无法识别输入参数" + mode, Toast.LENGTH_SHORT).show();
            return;
        }

        // The fragment uses the custom scan layout and reports each decode to captureCallback;
        // replace puts it into the container view.
        captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        com.uuzuche.lib_zxing.activity.CodeUtils.setFragmentArgs(captureFragment, R.layout
                .my_scan_camera);
        // 设置扫描回调
        captureFragment.setAnalyzeCallback(captureCallback);

        // 开始扫描
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).
                commit();

        // 初始化数据视图
        emptyView = getLayoutInflater()
                .inflate(R.layout.empty_in_stock_tip_view, (ViewGroup) mRecyclerView
                        .getParent(), false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InStockListAdapter(R.layout.in_stock_list_item, scannedItems, this);
        // The two loan modes hide the order-code field in each row.
        if (mode.equals("loan_rec_pro") || mode
                .equals("loan_return")) {
            adapter.setShowOrderCode(false);
        }
        // The callback wraps the adapter and the helper attaches it to the list. START | END
        // allows swiping either way, and finished swipes reach swipeListener.
        swipeCallback = new ItemDragAndSwipeCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        swipeCallback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
        adapter.enableSwipeItem();
        adapter.setOnItemSwipeListener(swipeListener);
        mRecyclerView.setAdapter(adapter);
        ListDividerDecoration dividerDecoration = new ListDividerDecoration(this,
                1, 5, getResources()
                .getColor(R.color.common_background));
        mRecyclerView.addItemDecoration(dividerDecoration);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void onTitleItemClick(int which) {
        // Item 0 closes the screen; item 1 switches the torch to the opposite of flashOn, then
        // records the new state.
        if (which == 0) {
            finish();
        } else if (which == 1) {
            com.uuzuche.lib_zxing.activity.CodeUtils.isLightEnable(!flashOn);
            flashOn = !flashOn;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                // Manual codes are trimmed and upper-cased, as camera results are, before the
                // lookup. An empty box stops here with a toast.
                String proCode = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(proCode)) {
                    Toast.makeText(this, "请输入条形码", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    ContactUtils.hideSoftInput(this);
                    addScannedProduct(proCode.toUpperCase());
                }
                break;
            case R.id.btn_input_qrcode:
                // 停止扫描
                captureFragment.setUserVisibleHint(false);
                captureFragment.onPause();
                // restartScanPreview only restarts the preview while this button is visible, so hiding
                // it keeps the camera stopped during manual entry.
                mInputQRBtn.setVisibility(View.GONE);
                mInputQrLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.change_scan_btn:
                // Reverses the manual-entry switch: the fragment is made visible and resumed so
                // decoding starts again.
                captureFragment.setUserVisibleHint(true);
                // 恢复扫描
                captureFragment.onResume();
                // Showing the button again re-enables the delayed preview restarts in
                // restartScanPreview.
                mInputQRBtn.setVisibility(View.VISIBLE);
                mInputQrLayout.setVisibility(View.GONE);
                break;
            case R.id.instock_btn:
                // Stock-in and loan-receive submit at once; return first fetches reasons, and the
                // submit follows from onSubmit; loan-return posts nothing here.
                if (mode.equals("instock")) {
                    submitInStock();
                } else if (mode.equals("return")) {
                    requestReturnReasons();
                } else if (mode.equals("loan_rec_pro")) {
                    submitLoanReceive();
                } else  if (mode.equals("loan_return")) {
                    if (scannedItems.size() == 0) {
                        Toast.makeText(this, "请扫描商品添加", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Loan-return hands the whole list to LoanReturnActivity under "intent_key"
                    // and closes this screen.
                    Intent intent = new Intent(this, LoanReturnActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("intent_key",
                            scannedItems);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    OnItemSwipeListener swipeListener = new OnItemSwipeListener() {
        @Override
        public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {
            Log.d(TAG, "view swiped start: " + pos);
        }

        @Override
        public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {
            Log.d(TAG, "View reset: " + pos);
        }

        @Override
        public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
            Log.d(TAG, "View Swiped: " + pos);
            // The code is removed first, while pos still points at the swiped item; after the item
            // is gone, get(pos) would return its neighbour.
            scannedCodes.remove(scannedItems.get(pos).mProCode);
            scannedItems.remove(pos);
            // Refreshes the whole list and shows the new count through the format_total_num1
            // string.
            adapter.notifyDataSetChanged();
            mTotalNumTxt.setText(getResources().getString(R.string.format_total_num1,
                    scannedItems.size()));
        }

        @Override
        public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float
                dY, boolean isCurrentlyActive) {
            // Called on every frame of a swipe: it fills the row area with the red colour and
            // draws the white label, sized 18dp in pixels, near the left edge and around the row's
            // vertical middle.
            swipePaint.setAntiAlias(true);
            swipePaint.setTextSize(DensityUtil.dp2px(InStockActivity.this, 18.0F));
            swipePaint.setColor(Color.WHITE);

            // draw background
            canvas.drawColor(ContextCompat.getColor(InStockActivity.this, R.color
                    .user_red1));
            canvas.drawText("滑动删除", 20, (viewHolder
                    .itemView.getHeight() / 2) + 15, swipePaint);
        }
    };

    /**
     * Looks up a code on the server and, if it is new, puts the returned item at the top of the
     * list. Every result path ends in restartScanPreview, so camera scanning resumes.
     */
    private void addScannedProduct(String proCode) {
        // The mode picks the endpoint and Type. The stock modes use stockProductInfoUrl and the
        // loan modes loanProductInfoUrl; the return modes send Type 1, the others 0. For example,
        // "loan_return" posts Type 1 to loanProductInfoUrl.
        String url = null;
        int type = 0;
        if (mode.equals("instock")) {
            url = ApiUrls.stockProductInfoUrl;
        } else if (mode.equals("return")) {
            url = ApiUrls.stockProductInfoUrl;
            type = 1;
        } else if (mode.equals("loan_rec_pro")) {
            url = ApiUrls.loanProductInfoUrl;
        } else if (mode.equals("loan_return")) {
            url = ApiUrls.loanProductInfoUrl;
            type = 1;
        }
        final HttpUtils http = new HttpUtils();
        JSONObject object = new JSONObject();
        try {
            object.put("Type", type);
            object.put("ProCode", proCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        http.postJson(url, object, new HttpUtils.ResultCallback() {
            @Override
            public void showError(String message) {
                super.showError(message);
                restartScanPreview();
            }

            @Override
            public void onSuccess(Object data) {
                StockProItemInfo info = null;
                // Loan endpoints return the item as the response object itself, while stock
                // endpoints wrap it under "Data".
                if (mode.equals("loan_rec_pro") || mode.equals("loan_return")) {
                    info = JsonParser.parseObject(StockProItemInfo
                            .class, (JSONObject) data);
                } else {
                    info = JsonParser.parseObject(StockProItemInfo
                            .class, JsonHelper.getJsonObject(((JSONObject) data), "Data"));
                }
                if (info == null) {
                    Toast.makeText(InStockActivity.this, "请求结果为空，请重试", Toast
                            .LENGTH_SHORT).show();
                    restartScanPreview();
                    return;
                }

                // The entry box is cleared once a result parses, even when the item turns out to
                // be a duplicate.
                mEditText.setText("");
                // The duplicate check uses the code the server returned, not the input string.
                if (scannedCodes.contains(info.mProCode)) {
                    Toast.makeText(InStockActivity.this, "此商品已扫描添加", Toast
                            .LENGTH_SHORT).show();
                    restartScanPreview();
                    return;
                }

                scannedCodes.add(info.mProCode);
                // addFirst puts the newest scan at the top of the list.
                scannedItems.addFirst(info);
                adapter.notifyDataSetChanged();
                mTotalNumTxt.setText(getResources().getString(R.string.format_total_num1,
                        scannedItems
                                .size()));
                restartScanPreview();
            }

            @Override
            public void onException(SAException e) {
                handleError(e);
                restartScanPreview();
            }
        });
    }

    /**
     * Scan mode is detected by the manual-entry button being visible. In that case a
     * restart_preview message reaches the capture fragment's handler after 2000 ms. In manual mode
     * nothing is sent and the camera stays paused.
     */
    private void restartScanPreview() {
        // 扫描模式下延时重新开始预览
        if (mInputQRBtn.getVisibility() == View.VISIBLE) {
            Message message = Message.obtain();
            message.what = R.id.restart_preview;
            captureFragment.getHandler().sendMessageDelayed(message, 2000);
        }
    }

    private void submitInStock() {
        // Sends every collected code, newest first, as "ProCodes". An empty list stops with a
        // toast before any request.
        List<String> proCodes = new ArrayList<>();
        if (scannedItems.size() == 0) {
            Toast.makeText(this, "请扫描商品添加", Toast.LENGTH_SHORT).show();
            return;
        }
        for (StockProItemInfo entity : scannedItems) {
            proCodes.add(entity.mProCode);
        }

        final HttpUtils http = new HttpUtils();
        JSONObject object = new JSONObject();
        try {
            object.put("ProCodes", JsonParser.toJsonArray(proCodes));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        http.postJson(ApiUrls.inStockUrl, object, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                List<StockProItemInfo> items = JsonParser.parseList(StockProItemInfo
                        .class, "Data", data);
                // An empty or missing "Data" list shows a toast and keeps the screen. Otherwise it
                // opens the detail screen with scannedItems, posts "buyorder_refresh" on the
                // EventBus and closes.
                if (items == null || items.size() == 0) {
                    Toast.makeText(InStockActivity.this, "请求结果为空", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(InStockActivity.this, InStockDetailActivity
                            .class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("intent_key",
                            scannedItems);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    // 刷新入库单列表
                    EventBus.getDefault().post("buyorder_refresh");
                    finish();
                }
            }

            @Override
            public void onException(SAException e) {
                handleError(e);
            }
        });
    }

    private void submitLoanReceive() {
        // Posts the same code array to receiptProductsUrl. On success the response body is not
        // read: it opens the loan order list and closes.
        List<String> proCodes = new ArrayList<>();
        if (scannedItems.size() == 0) {
            Toast.makeText(this, "请扫描商品添加", Toast.LENGTH_SHORT).show();
            return;
        }
        for (StockProItemInfo entity : scannedItems) {
            proCodes.add(entity.mProCode);
        }

        final HttpUtils http = new HttpUtils();
        JSONObject object = new JSONObject();
        try {
            object.put("ProCodes", JsonParser.toJsonArray(proCodes));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        http.postJson(ApiUrls.receiptProductsUrl, object, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                Intent intent = new Intent(InStockActivity.this, LoanOrderListActivity
                        .class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onException(SAException e) {
                handleError(e);
            }
        });
    }

    private void submitReturnWithReason(String reason, String memo) {
        // Reached through onSubmit after a reason is picked. The codes go under "ProCodeList", and
        // "Reason" is reason and memo joined with no separator, so "A" and "B" send "AB". On
        // success it opens the returns record screen and closes.
        List<String> proCodes = new ArrayList<>();
        if (scannedItems.size() == 0) {
            Toast.makeText(this, "请扫描商品添加", Toast.LENGTH_SHORT).show();
            return;
        }
        for (StockProItemInfo entity : scannedItems) {
            proCodes.add(entity.mProCode);
        }

        final HttpUtils http = new HttpUtils();
        JSONObject object = new JSONObject();
        try {
            object.put("ProCodeList", JsonParser.toJsonArray(proCodes));
            object.put("Reason", reason + memo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        http.postJson(ApiUrls.dealerReturnCommitUrl, object, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                startActivity(new Intent(InStockActivity.this, DealerReturnsRecordActivity
                        .class));
                finish();
            }

            @Override
            public void onException(SAException e) {
                handleError(e);
            }
        });
    }

    /**
     * （经销商）获取退货原因列表
     */
    private void requestReturnReasons() {
        // The list is checked before any request, so the reason dialog opens only when there is
        // something to return.
        if (scannedItems.size() == 0) {
            Toast.makeText(this, "请扫描退货商品", Toast.LENGTH_SHORT).show();
            return;
        }

        final HttpUtils http = new HttpUtils(true);
        JSONObject object = new JSONObject();
        try {
            object.put("Type", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        http.postJson(ApiUrls.returnReasonListUrl, object, new HttpUtils.ResultCallback() {
            @Override
            public void showError(String message) {
                super.showError(message);
            }

            @Override
            public void onSuccess(Object data) {
                List<String> reasons = JsonParser.parseList(String.class,
                        "Data", data);
                if (reasons != null && reasons.size() > 0) {
                    // The dialog is built once and reused for later taps. Its submit comes back to
                    // this activity's onSubmit.
                    if (reasonDialog == null) {
                        reasonDialog = new ReturnReasonDialog(activity).create()
                                .setListener(InStockActivity.this).setCancelable(true)
                                .setCanceledOnTouchOutside(true);
                    }

                    reasonDialog.showReasons(reasons);
                } else {
                    Toast.makeText(InStockActivity.this, "获取原因列表失败", Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void onException(SAException e) {
                handleError(e);
            }
        });
    }

    /**
     * Callback from ReturnReasonDialog; it forwards the chosen reason and memo to the return
     * submit.
     */
    @Override
    public void onSubmit(String reason, String memo) {
        submitReturnWithReason(reason, memo);
    }

    /**
     * 扫描回调
     */
    com.uuzuche.lib_zxing.activity.CodeUtils.AnalyzeCallback captureCallback = new com.uuzuche.lib_zxing.activity
            .CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result) {
            Log.i("InStockActivity", result);
            // Results are upper-cased to match manually typed codes; a null result is passed on
            // unchanged.
            if (result != null) {
                result = result.toUpperCase();
            }
            addScannedProduct(result);
        }

        @Override
        public void onAnalyzeFailed() {
            // A failed decode still schedules a preview restart, so scanning goes on.
            Toast.makeText(InStockActivity.this, "扫描失败", Toast.LENGTH_SHORT).show();
            restartScanPreview();
        }
    };
}
