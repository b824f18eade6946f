/*
 * Collects products for a sale, either from barcodes read by an embedded camera fragment or from
 * codes typed by hand, and then hands the list to SaleSubmitActivity. queryProduct posts each
 * code, upper-cased, to the sale product endpoint. A result that has data goes to the head of
 * productList, unless its product code is already in scannedCodes. Swiping a row removes it from
 * both collections and refreshes the total. After each lookup and each failed decode,
 * restartScanPreview re-arms the camera after two seconds, but only while the screen is in scan
 * mode.
 */
package com.cybelor.dealer.page.sale;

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
import com.cybelor.dealer.entity.SaleProductInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.page.DividerItemDecoration;
import com.cybelor.dealer.util.ContactUtils;
import com.cybelor.dealer.util.DensityUtil;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleScanActivity extends BaseFragmentActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {

   @BindView(R.id.common_title) CommonTitle commonTitle;
   @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
   @BindView(R.id.bottom_btn) Button mCommitBtn;
   @BindView(R.id.total_num_txt) TextView mTotalNumTxt;
   @BindView(R.id.input_qr_code_layout) RelativeLayout mInputQrLayout;
   @BindView(R.id.btn_input_qrcode) TextView mInputQRBtn;
   @BindView(R.id.input_qr_edit) ClearEditText mEditText;
   @BindView(R.id.change_scan_btn) TextView mChangeScanBtn;
   @BindView(R.id.confirm_btn) TextView mConfirBtn;
   private View emptyView;
   /**
    * Static, so the torch state is shared by every instance of this activity; it is reset when
    * the screen is created, as the camera starts with the light off.
    */
   public static boolean flashOn;
   /**
    * One Paint reused for every swipe frame; its style is set again on each call to
    * onItemSwipeMoving.
    */
   private final Paint swipePaint = new Paint();

   /**
    * Newest scan first. This same object is the adapter's data and is sent whole to the submit
    * screen.
    */
   private LinkedList<SaleProductInfo> productList = new LinkedList<SaleProductInfo>();
   /**
    * Product codes currently in productList. It is updated on both add and swipe, so duplicates
    * can be found without walking the list.
    */
   private Set<String> scannedCodes = new HashSet<String>();
   private SaleScanListAdapter scanListAdapter;
   private ItemDragAndSwipeCallback swipeCallback;
   private ItemTouchHelper itemTouchHelper;
   private CaptureFragment captureFragment;

   /**
    * Taken from the launching intent's "func" extra and passed on unchanged to the submit screen.
    */
   private String funcName;

   OnItemSwipeListener swipeListener = new OnItemSwipeListener() {
      @Override public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {
         Log.d("SaleScanActivity", "view swiped start: " + pos);
      }

      @Override public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {
         Log.d("SaleScanActivity", "View reset: " + pos);
      }

      @Override public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
         Log.d("SaleScanActivity", "View Swiped: " + pos);
         // pos indexes productList directly because the adapter was built on this list. The code
         // is read before the row is removed so it can also be dropped from scannedCodes.
         SaleProductInfo info = productList.get(pos);
         scannedCodes.remove(info.mData.mProCode);
         productList.remove(pos);
         scanListAdapter.notifyDataSetChanged();
         // The total comes from the size after removal; swiping one of 3 rows shows 2.
         mTotalNumTxt.setText(getResources().getString(R.string.format_total_num1, productList.size()));
      }

      // Paints the swiped row's background red and draws a delete hint 20px from the left, at half
      // the row height plus 15px as the text baseline.
      @Override public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
         swipePaint.setAntiAlias(true);
         swipePaint.setTextSize(DensityUtil.dip2px(SaleScanActivity.this, 18.0F));
         swipePaint.setColor(Color.WHITE);
         canvas.drawColor(ContextCompat.getColor(SaleScanActivity.this, R.color.user_red1));
         canvas.drawText("滑动删除", 20, viewHolder.itemView.getHeight() / 2 + 15, swipePaint);
      }
   };

   @Override protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_sale_scan);
      ButterKnife.bind(this);
      flashOn = false;
      funcName = getIntent().getStringExtra("func");
      commonTitle.setOnTitleClickListener(this);
      mCommitBtn.setOnClickListener(this);
      mInputQRBtn.setOnClickListener(this);
      mChangeScanBtn.setOnClickListener(this);
      mConfirBtn.setOnClickListener(this);
      // scanCallback is already assigned when the field is initialised, so the fragment can take
      // it here. findViews creates scanListAdapter before bindViews gives it the empty view.
      initFragment();
      findViews();
      bindViews();
   }

   /**
    * Puts the scanner fragment in the container, with a custom camera layout, and sends its decode
    * results to scanCallback.
    */
   private void initFragment() {
      captureFragment = new CaptureFragment();
      CodeUtils.setFragmentArgs(captureFragment, R.layout.my_scan_camera);
      captureFragment.setAnalyzeCallback(scanCallback);
      getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment)
            .commit();
   }

   private void findViews() {
      // Inflated with the RecyclerView's parent for layout params but not attached; the adapter
      // shows it while productList is empty.
      emptyView = getLayoutInflater().inflate(R.layout.empty_in_stock_tip_view, (ViewGroup) mRecyclerView.getParent(), false);
      mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
      scanListAdapter = new SaleScanListAdapter(R.layout.sale_scan_list_item, productList, this);
      swipeCallback = new ItemDragAndSwipeCallback(scanListAdapter);
      itemTouchHelper = new ItemTouchHelper(swipeCallback);
      itemTouchHelper.attachToRecyclerView(mRecyclerView);
      // Swiping is allowed in both directions. The helper is attached and swiping is enabled on
      // the adapter so that onItemSwiped reaches swipeListener.
      swipeCallback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
      scanListAdapter.enableSwipeItem();
      scanListAdapter.setOnItemSwipeListener(swipeListener);
      mRecyclerView.setAdapter(scanListAdapter);
      DividerItemDecoration itemDecoration =
            new DividerItemDecoration(this, 1, 5, this.getResources().getColor(R.color.common_background));
      mRecyclerView.addItemDecoration(itemDecoration);
   }

   private void bindViews() {
      scanListAdapter.setEmptyView(emptyView);
   }

   /**
    * Title index 0 closes the screen and 1 toggles the torch. flashOn is flipped after the call,
    * so it records the state just requested.
    */
   @Override public void onTitleItemClick(int position) {
      if (position == 0) {
         finish();
      } else if (position == 1) {
         CodeUtils.isLightEnable(!flashOn);
         flashOn = !flashOn;
      }
   }

   CodeUtils.AnalyzeCallback scanCallback = new CodeUtils.AnalyzeCallback() {
      // Upper-casing makes scanned codes match typed codes, which confirm_btn upper-cases too. A
      // null result is passed on as it is.
      @Override public void onAnalyzeSuccess(Bitmap bitmap, String result) {
         Log.i("SaleScanActivity", result);
         if (result != null) {
            result = result.toUpperCase();
         }
         queryProduct(result);
      }

      @Override public void onAnalyzeFailed() {
         Toast.makeText(SaleScanActivity.this, "扫描失败", Toast.LENGTH_SHORT).show();
         // A failed decode also re-arms the scanner, so scanning goes on after the toast.
         restartScanPreview();
      }

   };

   @Override public void onClick(View v) {
      switch (v.getId()) {
         // Switches to manual entry. The button's visibility below is what restartScanPreview
         // reads as the current mode.
         case R.id.btn_input_qrcode:
            // Switches to manual entry. The button's visibility below is what restartScanPreview reads
            // as the current mode.
            captureFragment.setUserVisibleHint(false);
            captureFragment.onPause();
            mInputQRBtn.setVisibility(View.GONE);
            mInputQrLayout.setVisibility(View.VISIBLE);
            break;
         // Back to camera mode: the fragment resumes, the input button shows again and the
         // manual-entry panel hides.
         case R.id.change_scan_btn:
            captureFragment.setUserVisibleHint(true);
            captureFragment.onResume();
            mInputQRBtn.setVisibility(View.VISIBLE);
            mInputQrLayout.setVisibility(View.GONE);
            break;
         case R.id.confirm_btn:
            String imei = mEditText.getText().toString()
                  .trim();
            // After trimming, a code made only of spaces counts as empty and is not sent.
            if (TextUtils.isEmpty(imei)) {
               Toast.makeText(SaleScanActivity.this, "请输入条形码", Toast.LENGTH_SHORT).show();
            } else {
               ContactUtils.hideSoftInput(this);
               queryProduct(imei.toUpperCase());
            }
            break;
         case R.id.bottom_btn:
            // With nothing scanned only a hint is shown. Otherwise this screen finishes after
            // starting the submit screen, so going back does not return here.
            if (productList == null || productList.size() == 0) {
               Toast.makeText(SaleScanActivity.this, "请扫描商品条形码", Toast.LENGTH_SHORT).show();
            } else {
               Intent intent = new Intent(this, SaleSubmitActivity.class);
               Bundle bundle = new Bundle();
               // The list is stored under "intent_key" as one Serializable extra.
               bundle.putSerializable("intent_key", productList);
               intent.putExtras(bundle);
               intent.putExtra("func", funcName);
               startActivity(intent);
               finish();
            }
            break;
      }
   }

   private void restartScanPreview() {
      // In manual-entry mode the camera is paused, so nothing is re-armed. In scan mode a
      // restart_preview message goes to the capture fragment's handler with a 2000 ms delay.
      if (mInputQRBtn.getVisibility() == View.VISIBLE) {
         //如果是扫描模式下调用
         Message message = Message.obtain();
         message.what = R.id.restart_preview;
         captureFragment.getHandler()
               .sendMessageDelayed(message, 2000);
      }
   }

   private void queryProduct(String proCode) {
      JSONObject reqJSON = new JSONObject();
      try {
         reqJSON.put("ProCode", proCode);
      } catch (JSONException err) {
         err.printStackTrace();
      }

      // Every outcome ends in restartScanPreview (added, duplicate, empty result, exception or
      // error), so the camera keeps scanning.
      new HttpUtils().postJson(ApiUrls.saleProductInfoUrl, reqJSON, new HttpUtils.ResultCallback() {
         @Override
         public void onSuccess(Object result) {
            SaleProductInfo info = JsonParser.fromJson(SaleProductInfo.class, (JSONObject) result);
            // A response that fails to parse or has no data counts as empty.
            if (info != null && info.mData != null) {
               // The input box is cleared whenever a product is found, even a duplicate.
               mEditText.setText("");
               if (scannedCodes.contains(info.mData.mProCode)) {
                  Toast.makeText(SaleScanActivity.this, "此商品已扫描添加", Toast.LENGTH_SHORT).show();
                  restartScanPreview();
               } else {
                  scannedCodes.add(info.mData.mProCode);
                  // addFirst puts the newest scan at the top of the list.
                  productList.addFirst(info);
                  scanListAdapter.notifyDataSetChanged();
                  mTotalNumTxt.setText(getResources().getString(R.string.format_total_num1, productList.size()));
                  restartScanPreview();
               }
            } else {
               Toast.makeText(SaleScanActivity.this, "请求结果为空，请重试", Toast.LENGTH_SHORT).show();
               restartScanPreview();
            }
         }

         @Override
         public void onException(SAException exception) {
            handleError(exception);
            restartScanPreview();
         }

         @Override
         public void showError(String error) {
            super.showError(error);
            restartScanPreview();
         }
      });
   }

}
