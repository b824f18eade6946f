/*
 * Lets the user pay the bill passed in the intent with one of up to seven payment types, and also
 * receives WeChat pay results as the SDK's entry activity. onCreate reads the BillInfo, shows only
 * the types listed in mShowPayType and preselects the first one, while onCheckedChanged keeps the
 * radio buttons mutually exclusive by hand through selectedPayViewId. The pay button maps that
 * view id to a type code, asks for a password for cash, and posts the bill to the server. The
 * reply either succeeds at once or starts WeChat, Alipay, a web page, an offline receipt screen or
 * an external app, whose results come back through onResp, aliPayHandler or onActivityResult.
 * Every success path ends in navigateAfterPay, which picks the next screen from requestType.
 */
package com.cybelor.dealer.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.dialog.CustomDialogs;
import com.cybelor.dealer.entity.AliPayResult;
import com.cybelor.dealer.entity.BillInfo;
import com.cybelor.dealer.entity.PaymentInfo;
import com.cybelor.dealer.entity.WXPayInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.page.cash.CashActivity;
import com.cybelor.dealer.page.credit.CreditBillDetailActivity;
import com.cybelor.dealer.page.purchase.MyBuyOrderActivity;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.widget.CommonTitle;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线支付页面
 */
public class WXPayEntryActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, CommonTitle.OnTitleClickListener, IWXAPIEventHandler {

	@BindView(R.id.common_title)
	CommonTitle commonTitle;
	@BindView(R.id.pay_order_money_text)
	TextView mShowPayMoneyTxt;
	@BindView(R.id.pay_submit_btn)
	Button mPayBtn;

	@BindView(R.id.pay_credit_select_checkbox)
	RadioButton mCreditCheckBox;
	@BindView(R.id.pay_cash_select_checkbox)
	RadioButton mCashCheckBox;
	@BindView(R.id.pay_offline_select_checkbox)
	RadioButton mOfflineCheckBox;
	@BindView(R.id.pay_tianfu_select_checkbox)
	RadioButton mTianfuCheckBox;
	@BindView(R.id.pay_ali_select_checkbox)
	RadioButton mAliPayCheckBox;
	@BindView(R.id.pay_weixin_select_checkbox)
	RadioButton mWeixinPayCheckBox;
	@BindView(R.id.pay_jkb_select_checkbox)
	RadioButton mJkbCheckBox;

	/**
	 * Bill to pay, read once from the "pay-bill-info" extra; onCreate finishes early when it is
	 * absent, so later code uses it without null checks.
	 */
	private BillInfo billInfo;
	/**
	 * Id of the radio button currently treated as selected; 0 until onCreate preselects one, then
	 * updated by onCheckedChanged. Both confirmPayment and the server reply branch on it.
	 */
	private int selectedPayViewId = 0;
	/**
	 * Type code sent as PaymentType; confirmPayment recomputes it from selectedPayViewId before
	 * each request.
	 */
	private int selectedPayType = -1;// 支付方式
	private IWXAPI wxApi;
	/**
	 * Read from the "key_req_type" extra, -1 when missing; navigateAfterPay sends 0 and 1 to
	 * specific screens and anything else to the order list.
	 */
	private int requestType;

	/**
	 * Outcome of the external app started with request code 1, read from its "result" extra in
	 * onActivityResult.
	 */
	private int resultCode = -1;
	private String resultMessage = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		ButterKnife.bind(this);

		billInfo = (BillInfo) getIntent().getSerializableExtra("pay-bill-info");
		if (billInfo == null) {
			Toast.makeText(this, R.string.pay_bill_info_empty, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		requestType = getIntent().getIntExtra("key_req_type", -1);

		// The API is created and registered before handleIntent so that, when WeChat launches this
		// activity with a pay result, onResp is called from here.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		// 将该app注册到微信
		wxApi.registerApp("YOUR_WX_APP_ID");
		wxApi.handleIntent(getIntent(), this);

		commonTitle.setOnTitleClickListener(this);
		// The amount is shown with two decimals, e.g. 12.5 becomes "¥12.50".
		mShowPayMoneyTxt.setText("¥" + String.format("%.2f", billInfo.mMoney));
		mCreditCheckBox.setOnCheckedChangeListener(this);
		mCashCheckBox.setOnCheckedChangeListener(this);
		mTianfuCheckBox.setOnCheckedChangeListener(this);
		mAliPayCheckBox.setOnCheckedChangeListener(this);
		mWeixinPayCheckBox.setOnCheckedChangeListener(this);
		mOfflineCheckBox.setOnCheckedChangeListener(this);
		mJkbCheckBox.setOnCheckedChangeListener(this);
		mPayBtn.setOnClickListener(this);

		// With no types offered nothing is preselected and selectedPayViewId stays 0.
		if (billInfo.mShowPayType == null || billInfo.mShowPayType.size() == 0) {
			Toast.makeText(this, "没有在线支付方式可用", Toast.LENGTH_SHORT).show();
			selectedPayType = -1;
		} else {
			// Integer.valueOf makes this remove the element equal to 4 rather than index 4, and it
			// changes the list held by billInfo itself.
			billInfo.mShowPayType.remove(Integer.valueOf(4));
			if (billInfo.mShowPayType.size() > 0) {
				// The first remaining type is preselected, e.g. [4, 2, 3] becomes [2, 3] and the
				// Alipay button is checked. The id is stored before setChecked, so the
				// onCheckedChanged call that setChecked fires finds a matching id and does
				// nothing.
				switch (billInfo.mShowPayType.get(0)) {
				case 0: // 信用付款
					selectedPayViewId = R.id.pay_credit_select_checkbox;
					mCreditCheckBox.setChecked(true);
					selectedPayType = 0;
					break;
				case 1: // 现金付款
					selectedPayViewId = R.id.pay_cash_select_checkbox;
					mCashCheckBox.setChecked(true);
					selectedPayType = 1;
					break;
				case 4: // 天府联动
					selectedPayViewId = R.id.pay_tianfu_select_checkbox;
					mTianfuCheckBox.setChecked(true);
					selectedPayType = 4;
					break;
				case 2: // 支付宝支付
					selectedPayViewId = R.id.pay_ali_select_checkbox;
					mAliPayCheckBox.setChecked(true);
					selectedPayType = 2;
					break;
				case 3: // 微信支付
					selectedPayViewId = R.id.pay_weixin_select_checkbox;
					mWeixinPayCheckBox.setChecked(true);
					selectedPayType = 3;
					break;
				case 5://线下支付
					selectedPayViewId = R.id.pay_offline_select_checkbox;
					mOfflineCheckBox.setChecked(true);
					selectedPayType = 5;
					break;
				case 6:
					selectedPayViewId = R.id.pay_jkb_select_checkbox;
					mJkbCheckBox.setChecked(true);
					selectedPayType = 6;
					break;
				}
			}

			if (billInfo.mShowPayType != null && billInfo.mShowPayType.size() > 0) {

				// The divider and heading for other options appear only when at least one of types
				// 0 and 1 and at least one of types 2, 3 and 4 are offered together.
				if ((billInfo.mShowPayType.contains(0) ||
						billInfo.mShowPayType.contains(1)) &&
						(billInfo.mShowPayType.contains(2) ||
								billInfo.mShowPayType.contains(3) ||
								billInfo.mShowPayType.contains(4))) {
					findViewById(R.id.other_gap_line_view).setVisibility(View.VISIBLE);
					findViewById(R.id.other_pay_tip).setVisibility(View.VISIBLE);
					findViewById(R.id.other_pay_line).setVisibility(View.VISIBLE);
				}

				// Each offered type reveals its own layout; type 1 also fills in the available
				// cash balance with two decimals.
				for (int type : billInfo.mShowPayType) {
					switch (type) {
					case 0:
						findViewById(R.id.credit_layout).setVisibility(View.VISIBLE);
						break;
					case 1:
						findViewById(R.id.cash_layout).setVisibility(View.VISIBLE);
						TextView txt = (TextView) findViewById(R.id.cash_balance_txt);
						txt.setText(getResources().getString(R.string.format_ava_cash_balance,
								String.format("%.2f", billInfo.mCashAvaBalance)));
						break;
					case 2:
						findViewById(R.id.ali_layout).setVisibility(View.VISIBLE);
						break;
					case 3:
						findViewById(R.id.weixin_layout).setVisibility(View.VISIBLE);
						break;
					case 4:
						findViewById(R.id.tianfu_layout).setVisibility(View.VISIBLE);
						break;
					case 5:
						findViewById(R.id.offline_layout).setVisibility(View.VISIBLE);
						break;
					case 6:
						findViewById(R.id.jkb_layout).setVisibility(View.VISIBLE);
						break;
					}
				}
			}
		}
	}

	@Override
	public void onTitleItemClick(int position) {
		switch (position) {
		case 0:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_submit_btn:
			confirmPayment();
			break;
		default:
			break;
		}
	}

	/**
	 * When an existing instance receives a new intent, such as a later result from WeChat, the
	 * intent is stored and passed to the SDK so onResp runs again.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	/**
	 * Manual single choice across buttons that are not in one group. setChecked(false) on the old
	 * button re-enters this listener before selectedPayViewId changes, so that nested call sees a
	 * matching id and returns. Only then is the new id stored.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() != selectedPayViewId) {
			final RadioButton tempView = (RadioButton) findViewById(selectedPayViewId);
			tempView.setChecked(false);
			selectedPayViewId = buttonView.getId();
		}
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);

		// Only responses of type 5 are handled. errCode 0 leads to the next screen, -1, -3, -4 and
		// -5 show a failure dialog that carries the code as text, and any other code is ignored.
		if (resp.getType() == 5) {
			switch (resp.errCode) {
			case 0:
				// 支付成功
				navigateAfterPay();
				break;
			case -1:
			case -3:
			case -4:
			case -5:
				// 支付失败
				CustomDialogs.showAlertDialog(this, 3, String.valueOf(resp.errCode),
						getString(R.string.pay_fail), null);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Request codes that tell the web pay page from the offline receipt page; the external app
	 * uses the literal request code 1 instead.
	 */
	private static final int REQUEST_WEB_PAY = 1000;
	private static final int REQUEST_OFFLINE_PAY = 1001;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// RESULT_OK covers the two screens started with the constants above, while the external
		// app answers with result code 10 for request code 1 in the second branch.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_WEB_PAY:
				// The web page reports success through a boolean extra, and a missing extra counts
				// as failure.
				if (data.getBooleanExtra("pay-web-ewsult", false)) {
					// 支付成功
					navigateAfterPay();
				} else {
					// 支付失败
					CustomDialogs.showAlertDialog(this, 3, "",
							getString(R.string.pay_fail), null);
				}
				break;

			case REQUEST_OFFLINE_PAY:
				// After the receipt is submitted, confirming the dialog opens the order list and
				// closes this page.
				CustomDialogs.showAlertDialog(this, 3, "", "回执单已提交，请耐心等待处理",
						new CustomDialogs.IntResultListener() {
							@Override
							public void onResult(int index) {
								Intent nextPage = new Intent(WXPayEntryActivity.this, MyBuyOrderActivity.class);
								startActivity(nextPage);
								finish();
							}
						});
				break;
			default:
				break;
			}
		} else if (resultCode == 10 && requestCode == 1) {
			Log.i("tag", "onActivityResult2");
			// 执行成功后返回10
			// 判断result的值 0 成功 -1取消 非0失败
			this.resultCode = data.getIntExtra("result", 1);
			Log.i("result", "调用者返回的数据:" + this.resultCode);
			resultMessage = data.getStringExtra("msg");
			Log.i("msg", "msg:" + resultMessage);

			if (this.resultCode == 0) {// 支付成功
				Toast.makeText(this, "交易成功", Toast.LENGTH_SHORT).show();
				navigateAfterPay();
			} else if (this.resultCode == -1) {// 支付取消
				Toast.makeText(this, "交易取消", Toast.LENGTH_SHORT).show();
			} else {// 支付失败
				if (!TextUtils.isEmpty(resultMessage)) {
					Toast.makeText(this, resultMessage, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "交易失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Copies the fields from the server's WXPayInfo into a PayReq and hands it to WeChat; the
	 * outcome arrives later in onResp, not here.
	 */
	private void startWeixinPay(WXPayInfo payInfo) {
		PayReq req = new PayReq();
		req.appId = payInfo.mAppid;
		req.partnerId = payInfo.mPartnerid;
		req.prepayId = payInfo.mPrepayid;
		req.packageValue = payInfo.mPackageValue;
		req.nonceStr = payInfo.mNoncestr;
		req.timeStamp = payInfo.mTimestamp;
		req.sign = payInfo.mSign;
		wxApi.sendReq(req);
	}

	/**
	 * Runs on the main thread and receives what the thread in startAliPay posts with what = 1.
	 * Only resultStatus "9000" leads on to the next screen, and any other status shows a failure
	 * toast.
	 */
	@SuppressLint("HandlerLeak")
	private Handler aliPayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				@SuppressWarnings("unchecked")
				AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
				payResult.getResult();
				if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
					// 判断resultStatus 为等于“9000”
					navigateAfterPay();
				} else {
					Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The pay call runs on a new thread and its result map goes back through aliPayHandler,
	 * because the toast and activity start that follow must run on the main thread.
	 */
	private void startAliPay(String orderString) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask aliPay = new PayTask(WXPayEntryActivity.this);
				// 调用支付接口，获取支付结果
				Map<String, String> result = aliPay.payV2(orderString, true);

				Log.i("msp", result.toString());

				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				aliPayHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 用户确认使用该支付方式后
	 */
	private void confirmPayment() {
		// Maps the checked button to its type code, the same codes that mShowPayType uses.
		switch (selectedPayViewId) {
		case R.id.pay_credit_select_checkbox:
			selectedPayType = 0;
			break;
		case R.id.pay_cash_select_checkbox:
			selectedPayType = 1;
			break;
		case R.id.pay_offline_select_checkbox:
			selectedPayType = 5;
			break;
		case R.id.pay_tianfu_select_checkbox:
			selectedPayType = 4;
			break;
		case R.id.pay_ali_select_checkbox:
			selectedPayType = 2;
			break;
		case R.id.pay_weixin_select_checkbox:
			selectedPayType = 3;
			break;
		case R.id.pay_jkb_select_checkbox:
			selectedPayType = 6;
			break;
		}

		// Only type 1 asks for a password first. The dialog result is acted on only when type is
		// -1, and an empty entry shows an alert instead of paying.
		if (selectedPayType == 1) {
			CustomDialogs.showInputDialog(WXPayEntryActivity.this, "", getString(R.string.pay_input_pay_pwd_title),
					new CustomDialogs.StringResultListener() {
						@Override
						public void onResult(int type, String content) {
							if (-1 == type) {
								if (content != null && content.length() > 0) {
									requestPayment(billInfo.mMoney, selectedPayType, content);
								} else {
									CustomDialogs.showAlertDialog(WXPayEntryActivity.this,
											1, "",
											getString(R.string.pay_input_pay_pwd_title), null);
								}
							}
						}
					});
		} else {
			requestPayment(billInfo.mMoney, selectedPayType, null);
		}
	}

	/**
	 * 请求支付
	 * 
	 * @param money
	 * @param payType
	 * @param pwd
	 */
	private void requestPayment(float money, int payType, String pwd) {
		// 保留2位小数
		BigDecimal tempMoney = new BigDecimal(money);
		// new BigDecimal(float) takes the float's exact binary value, which is then rounded half
		// up to two decimals, e.g. 19.999f gives 20.00.
		float payMoney = tempMoney.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("BillCode", billInfo.mBillCode);
			// Going through String.valueOf keeps the short decimal form, e.g. 12.34f is sent as
			// 12.34 instead of the widened double 12.34000015258789.
			jsonObj.put("PayMoney", Double.parseDouble(String.valueOf(payMoney)));
			jsonObj.put("PaymentType", payType);

			// The password key is set only for credit and cash; for credit pwd is null, because
			// only cash asks for one.
			if (selectedPayViewId == R.id.pay_credit_select_checkbox
					|| selectedPayViewId == R.id.pay_cash_select_checkbox) {
				jsonObj.put("PayPassword", pwd);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpUtils httpUtils = new HttpUtils();
		// The reply is dispatched on selectedPayViewId as it is when the reply arrives, so a
		// selection changed while the request is pending picks a different branch.
		httpUtils.postJson(ApiUrls.payBillUrl, jsonObj, new HttpUtils.ResultCallback() {

			@Override
			public void onSuccess(Object response) {
				JSONObject jsonObj = (JSONObject) response;
				// PaymentInfo carries a different field for each branch below, and each branch
				// reads only its own.
				PaymentInfo payInfo = JsonParser.parseObject(PaymentInfo.class, jsonObj);

				switch (selectedPayViewId) {
				case R.id.pay_credit_select_checkbox:
				case R.id.pay_cash_select_checkbox:
					// For credit and cash a successful reply is itself the payment, so the next
					// screen opens at once.
					navigateAfterPay();
					break;
				case R.id.pay_tianfu_select_checkbox:
					// Opens the web page with the mPayHtmlCode value from the reply; its outcome
					// returns under REQUEST_WEB_PAY.
					Intent nextPage = new Intent(getApplicationContext(), PayWebActivity.class);
					nextPage.putExtra("pay-web-url", payInfo.mPayHtmlCode);
					startActivityForResult(nextPage, REQUEST_WEB_PAY);
					break;
				case R.id.pay_ali_select_checkbox:
					startAliPay(payInfo.mAlipayOrderString);
					break;
				case R.id.pay_weixin_select_checkbox:
					startWeixinPay(payInfo.mWXPayInfo);
					break;
				case R.id.pay_offline_select_checkbox:
					// The receipt screen gets the bank info HTML and the bill code, and its result
					// returns under REQUEST_OFFLINE_PAY.
					Intent offlineIntent = new Intent(getApplicationContext(), OfflinePayActivity.class);
					offlineIntent.putExtra("bank_info_html", payInfo.mBankInfoHtml);
					offlineIntent.putExtra("bill_code", billInfo.mBillCode);
					startActivityForResult(offlineIntent, REQUEST_OFFLINE_PAY);
					break;
				case R.id.pay_jkb_select_checkbox:
					// startActivityForResult throws when no installed app handles the implicit
					// action, and the catch turns this into a toast asking the user to install the
					// app.
					try {
						Intent eLinkPayIntent = new Intent();
						// 设置接口API支付的接收action
						eLinkPayIntent.setAction("com.elink.pay.cashin");
						eLinkPayIntent.setFlags(101);
						// 创建绑带
						Bundle bundle = new Bundle();
						// PRDORDNO 订单号
						bundle.putString("prdordNo", payInfo.mELinkInfo.mOrderCode);
						// MERCHANTNO 商户编号
						bundle.putString("merchantNo", payInfo.mELinkInfo.mMerchantNO);
						// MERCHANTNAME 商户名称
						bundle.putString("merchantName", payInfo.mELinkInfo.mMerchantName);
						// ORDERAMT 交易金额
						bundle.putString("orderAmt", String.valueOf(payInfo.mELinkInfo.mMoney));
						// CALLBACK 回调
						bundle.putString("callBack", payInfo.mELinkInfo.mCallBack);
						// SIGN 签名字符串
						bundle.putString("sign",payInfo.mELinkInfo.mSign);
						// PRIVATEDATA 私有数据
						bundle.putString("privateData",payInfo.mELinkInfo.mPrivateData);
						eLinkPayIntent.putExtras(bundle);
						// Request code 1 together with the app's result code 10 is what
						// onActivityResult matches for this flow.
						startActivityForResult(eLinkPayIntent, 1);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(WXPayEntryActivity.this, "请安装金卡包", Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}

			@Override
			public void onException(SAException exception) {
				// Server and network failures are passed to handleError.
				handleError(exception);
			}
		});
	}

	/**
	 * 支付成功后跳转到哪里
	 */
	private void navigateAfterPay() {
		// The next screen is started without finishing this activity, so the pay page stays on the
		// back stack.
		Intent nextPage = null;
		switch (requestType) {
		case 0:
			nextPage = new Intent(this, CashActivity.class);
			break;
		case 1:
			nextPage = new Intent(this, CreditBillDetailActivity.class);
			break;
		default:
			nextPage = new Intent(this, MyBuyOrderActivity.class);
			break;
		}

		startActivity(nextPage);
	}
}
