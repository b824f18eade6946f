/*
 * Shows one dealer return request fetched from the server and lets the dealer add shipping details
 * once the request is approved. onCreate reads the order code from the intent and calls
 * loadDetail. The reply is parsed and passed to showDetail, which fills the header, picks the
 * sections for the status and rebuilds the product rows. Tapping the write button opens
 * WriteExpressActivity under request 3100, and its result is posted by submitExpress, whose reply
 * also goes through showDetail. showDetail records returnOrderCode and expressNumber, which
 * submitExpress and the copy button read later, so both depend on a detail having been shown
 * first.
 */
package com.cybelor.dealer.page.returns;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import com.cybelor.dealer.entity.DealerReturnDetailInfo;
import com.cybelor.dealer.entity.ProductInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.util.ImageLoader;
import com.cybelor.dealer.util.JsonHelper;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.widget.CommonTitle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 退货申请详情
 *
 */
public class DealerReturnsDetailActivity extends BaseActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener{

	@BindView(R.id.common_title)
	CommonTitle commonTitle;
	@BindView(R.id.product_view)
	LinearLayout mProductView;
	@BindView(R.id.btn_write)
	Button mBtnWrite;
	@BindView(R.id.order_code)
	TextView mOrderCode;
	@BindView(R.id.order_date)
	TextView mOrderDate;
	@BindView(R.id.total_price)
	TextView mTotalPrice;
	@BindView(R.id.total_num)
	TextView mTotalNum;
	@BindView(R.id.status_text)
	TextView mStatusTxt;
	@BindView(R.id.reject_layout)
	RelativeLayout mRejectLayout;
	@BindView(R.id.return_reason)
	TextView mReasonTxt;
	@BindView(R.id.reject_reason)
	TextView mRejectReason;
	@BindView(R.id.express_layout)
	LinearLayout mExpLayout;
	@BindView(R.id.express_name)
	TextView mExpName;
	@BindView(R.id.express_num)
	TextView mExpNumber;
	@BindView(R.id.copy_btn)
	Button mCopyBtn;
	@BindView(R.id.express_send_date)
	TextView mExpSendDate;
	
	/**
	 * Code passed in the "intent_key" extra; it is sent by loadDetail and forwarded to the screen
	 * opened from each product row.
	 */
	private String orderCode;
	/**
	 * Set from the loaded detail in showDetail and sent as ReturnOrderCode by submitExpress; it is
	 * null until a detail has been shown.
	 */
	private String returnOrderCode;
	/**
	 * Starts empty, so the copy button only shows a toast until a detail in status 2 or 3 with
	 * express info sets it.
	 */
	private String expressNumber = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dealer_returns_detail);
		ButterKnife.bind(this);

		orderCode = getIntent().getStringExtra("intent_key");
		// On a missing or empty code the method returns before any listener is attached or any
		// request is sent, leaving the layout unfilled.
		if (TextUtils.isEmpty(orderCode)) {
			Toast.makeText(this, "输入订单号为空了", Toast.LENGTH_SHORT).show();
			return;
		}

		commonTitle.setOnTitleClickListener(this);
		mBtnWrite.setOnClickListener(this);
		mCopyBtn.setOnClickListener(this);

		loadDetail(orderCode);
	}


	@Override
	public void onTitleItemClick(int mode) {
		// Only mode 0 is handled, and it closes this screen.
		switch (mode) {
		case 0:
			this.finish();
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_write:
			Intent intent = new Intent(this, WriteExpressActivity.class);
			// The request code 3100 is matched in onActivityResult to recognise this request's
			// result.
			startActivityForResult(intent, 3100);
			break;
		case R.id.copy_btn:
			if (TextUtils.isEmpty(expressNumber)) {
				Toast.makeText(this, "物流单号为空", Toast.LENGTH_SHORT).show();
				return;
			}
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// The clip has a null label and carries only the tracking number text.
			ClipData clip = ClipData.newPlainText(null, expressNumber);
			cmb.setPrimaryClip(clip);
			Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
			break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results, other request codes and a null data intent send nothing to the
		// server.
		if (requestCode == 3100 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				String expName = data.getStringExtra("exp_name");
				String expNum = data.getStringExtra("exp_num");
				submitExpress(expName, expNum);
			}
		}
	}


	private void showDetail(DealerReturnDetailInfo detail) {
		if (detail == null) {
			Toast.makeText(this, "请求结果为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// Kept for submitExpress, which sends the return's own code rather than the code from the
		// intent.
		returnOrderCode = detail.mOrderCode;
		mOrderCode.setText(detail.mOrderCode);
		mOrderDate.setText(detail.mDate);
		// Formats with two decimals in the default locale, e.g. 128.5 becomes "¥128.50".
		mTotalPrice.setText(String.format("¥%.2f", detail.mTotalPrice));
		mReasonTxt.setText(detail.mReason);

		// All three optional sections are hidden first, so redisplaying after submitExpress does
		// not leave a section from the previous status visible.
		mBtnWrite.setVisibility(View.GONE);
		mExpLayout.setVisibility(View.GONE);
		mRejectLayout.setVisibility(View.GONE);

		// Status 0 is under review and 1 is approved with the write button shown. Statuses 2
		// (awaiting receipt) and 3 (completed) show the express block only when mExpInfo exists,
		// and 4 is rejected with the reason shown. Any other value leaves the three sections
		// hidden and the earlier status text unchanged.
		switch (detail.mStatus) {
		case 0:
			mStatusTxt.setText("审核中");
			mStatusTxt.setTextColor(getResources().getColor(R.color.server_item_color));
			break;

		case 1:
			mStatusTxt.setText("审核通过");
			mStatusTxt.setTextColor(getResources().getColor(R.color.user_blue1));
			mBtnWrite.setVisibility(View.VISIBLE);
			break;

		case 2:
			mStatusTxt.setText("待收货");
			mStatusTxt.setTextColor(getResources().getColor(R.color.server_item_color));
			if (detail.mExpInfo != null) {
				expressNumber = detail.mExpInfo.mOddNumber;
				mExpLayout.setVisibility(View.VISIBLE);
				mExpName.setText(detail.mExpInfo.mCompany);
				mExpNumber.setText(detail.mExpInfo.mOddNumber);
				mExpSendDate.setText(detail.mExpInfo.mSendDate);
			}
			break;

		case 3:
			mStatusTxt.setText("完结");
			mStatusTxt.setTextColor(getResources().getColor(R.color.server_item_color));
			if (detail.mExpInfo != null) {
				expressNumber = detail.mExpInfo.mOddNumber; 
				mExpLayout.setVisibility(View.VISIBLE);
				mExpName.setText(detail.mExpInfo.mCompany);
				mExpNumber.setText(detail.mExpInfo.mOddNumber);
				mExpSendDate.setText(detail.mExpInfo.mSendDate);
			}
			break;

		case 4:
			mStatusTxt.setText("审核驳回");
			mStatusTxt.setTextColor(getResources().getColor(R.color.user_red1));
			mRejectLayout.setVisibility(View.VISIBLE);
			mRejectReason.setText(detail.mRejectReason);
			break;

		default:
			break;
		}

		// Old rows are removed before rebuilding, so a second call does not duplicate the list.
		mProductView.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// With no product list the method stops here, and mTotalNum keeps its earlier text.
		if (detail.mProducts == null) {
			return;
		}

		int sumGoods = 0;
		for (int i = 0; i < detail.mProducts.size(); i++) {
			final ProductInfo product = detail.mProducts.get(i);			

			// Inflated with the container as parent but not attached, so the row gets the
			// container's layout params and is added explicitly below.
			final LinearLayout itemView = (LinearLayout)inflater.inflate(R.layout.order_product_item_view, mProductView, false);
			ImageView productImage = (ImageView) itemView.findViewById(R.id.product_img);
			TextView productName = (TextView) itemView.findViewById(R.id.product_name);
			TextView productDesc = (TextView) itemView.findViewById(R.id.product_desc);
			TextView productPrice = (TextView) itemView.findViewById(R.id.product_price);
			TextView productNumber = (TextView) itemView.findViewById(R.id.product_number);
			TextView productTotalPrice = (TextView) itemView.findViewById(R.id.product_total_price);

			ImageLoader.loadImageWithPlaceholder(this, product.mProImg,
					R.drawable.def_img_large, productImage, Priority.NORMAL);
			productName.setText(product.mName);
			productDesc.setText(product.mDesc);
			productPrice.setText("¥" + String.format("%.2f", product.mPrice));
			productNumber.setText("x" + product.mCount);
			// The row total is price times count, e.g. 12.5 x 3 gives "¥37.50".
			productTotalPrice.setText("¥" + String.format("%.2f", product.mPrice * product.mCount));
			// The pid is stored as the row's tag and read back as a String in the click handler.
			itemView.setTag(product.mPid);
			itemView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(DealerReturnsDetailActivity.this, DealerReturnProdListActivity.class);
					// Sends the intent's orderCode, not returnOrderCode, together with the row's
					// pid.
					intent.putExtra("key_order_code", orderCode);
					intent.putExtra("key_pro_pid", (String)itemView.getTag());
					startActivity(intent);
				}
			});

			mProductView.addView(itemView);

			// Counts units, not rows: two products with counts 2 and 3 give 5.
			sumGoods += product.mCount;
		}

		mTotalNum.setText("" + sumGoods);
	}


	private void loadDetail(String orderNumber) {

		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("OrderCode", orderNumber);
		} catch (JSONException exception) {
			exception.printStackTrace();
		}

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.postJson(ApiUrls.dealerReturnDetailUrl, jsonObj, new HttpUtils.ResultCallback() {

			@Override
			public void onSuccess(Object object) {
				// The reply's "Data" object is parsed into a DealerReturnDetailInfo; if the result
				// is null, showDetail reports it with a toast.
				DealerReturnDetailInfo detail = 
						JsonParser.parse(DealerReturnDetailInfo.class, JsonHelper.getJsonObject((JSONObject)object, "Data"));
				showDetail(detail);
			}

			@Override
			public void onException(SAException e) {
				// Failures go to the inherited handleError, and the screen keeps whatever it
				// showed before.
				handleError(e);
			}
		});
	}




	/**
	 * Posts the courier name and tracking number for returnOrderCode to commitExpressInfoUrl. It
	 * redisplays the detail parsed from the reply's "Data", so the status and express block
	 * refresh without a separate loadDetail call.
	 */
	private void submitExpress(String expName, String expNum) {

		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("ReturnOrderCode", returnOrderCode);
			jsonObj.put("ExpressName", expName);
			jsonObj.put("Number", expNum);
		} catch (JSONException exception) {
			exception.printStackTrace();
		}

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.postJson(ApiUrls.commitExpressInfoUrl, jsonObj, new HttpUtils.ResultCallback() {

			@Override
			public void onSuccess(Object object) {
				// Parsed the same way as in loadDetail, so the reply is expected to carry a full
				// detail object.
				DealerReturnDetailInfo detail = 
						JsonParser.parse(DealerReturnDetailInfo.class, JsonHelper.getJsonObject((JSONObject)object, "Data"));
				showDetail(detail);
			}

			@Override
			public void onException(SAException e) {
				handleError(e);
			}
		});
	}


}
