/*
 * Drives opening an ETC card through a connected reader: one button press runs a chain of server
 * round trips, and each may return a command that is written to the card before the next request
 * is sent. The order status from the intent picks where the chain starts: 2 begins with the open
 * request for file 0015, 3 goes straight to the open confirmation, and 4 or 5 start the charge
 * request or the charge confirmation for card type 23. Every step reuses the card info read once
 * in onCreate and the reader from EtcCardReader.getInstance. The button stays disabled while a
 * chain runs; rejected responses and error callbacks turn it back on.
 */
package com.cybelor.dealer.page.etc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.dialog.CustomDialogs;
import com.cybelor.dealer.entity.EtcCardAddInfo;
import com.cybelor.dealer.entity.EtcCardInfo;
import com.cybelor.dealer.entity.EtcUserInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.page.home.HomeActivity;
import com.cybelor.dealer.util.JsonHelper;
import com.cybelor.dealer.widget.CommonTitle;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开卡界面
 *
 */
public class OCBtCardActivity extends BaseActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    @BindView(R.id.txt_tips)
    TextView mTips;
    @BindView(R.id.open_card)
    Button mOpenCard;
    private EtcCardReader etcManager;
    private String orderId;
    /**
     * Defaults to -1 when the extra is missing; no branch of processOrder matches it, so a press
     * only re-enables the button.
     */
    private int orderStatus;
    /**
     * Assigned only in onCreate, so later steps all use this first read; null means the read
     * failed, and processOrder then refuses to start.
     */
    private EtcCardInfo cardInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oc_btcard);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        orderStatus = intent.getIntExtra("orderStatus", -1);
        commonTitle.setOnTitleClickListener(this);
        mOpenCard.setOnClickListener(this);
        etcManager = EtcCardReader.getInstance(this);
        cardInfo = etcManager.readCardInfo();
    }

    /**
     * Title item 0 closes the screen; other indices are ignored.
     */
    @Override
    public void onTitleItemClick(int index) {
        if (index == 0) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_card:
                // Disabled before any request so repeated taps cannot send a second chain for the
                // same order.
                mOpenCard.setEnabled(false);
                processOrder(orderId, orderStatus);
                break;
            default:
                break;
        }
    }


    /**
     * Chooses the first step from orderStatus. Status 4 and 5 also need the reader to report an
     * empty card number and the card type to be 23; for example, status 4 with type 22 matches no
     * step and just re-enables the button.
     */
    private void processOrder(String orderId, int orderStatus) {
        if (cardInfo == null) {
            Toast.makeText(this, "读卡0015失败", Toast.LENGTH_SHORT).show();
            mOpenCard.setEnabled(true);
            return;
        }
        Log.i("OCBtCardActivity", "orderStatus: " + orderStatus);
        if (orderStatus == 2) {
            // For file 0015 only requesterTag and cardNetNo are added per file, so the 0016 and
            // 000E arguments can be null or 0 here; random is a fresh reader response taken at
            // call time.
            sendOpenRequest(
                    "1001",
                    orderId,
                    "0015",
                    cardInfo.cardNo,
                    cardInfo.phyCardNum,
                    cardInfo.cardType,
                    cardInfo.getVersion,
                    1000,
                    cardInfo.cardIssue,
                    cardInfo.cardExpire,
                    etcManager.readTrimmedResponse(),
                    cardInfo.requesterTag.toUpperCase(),
                    cardInfo.cardNetNo,
                    null,
                    null,
                    null,
                    0,
                    null,
                    null,
                    0
            );
        } else if (orderStatus == 3) {
            // The pattern gives the date with dashes, a literal T, then hours, minutes and seconds
            // with no separators; every tradeTime and requestTime in this class uses it.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HHmmss");
            sendConfirmRequest(orderId, format.format(new Date()), cardInfo.cardType);
        } else if (etcManager.isCardNoEmpty() && orderStatus == 4 && cardInfo.cardType == 23) {
            // The charge request below reads seqNo, shortId, randomNum and macKey from the reader
            // right after this call, with beforeBalance fixed at "0".
            etcManager.initSessionKeys(String.valueOf(2100000000L), "1001");
            sendChargeRequest("1001", orderId, cardInfo.cardNo, etcManager.seqNo, etcManager.shortId, etcManager.randomNum, etcManager.macKey, "0");
        } else if (etcManager.isCardNoEmpty() && orderStatus == 5 && cardInfo.cardType == 23) {
            sendChargeConfirm(orderId, 2100000000L);
        } else {
            mOpenCard.setEnabled(true);
        }
    }

    /**
     * Sends one open request for the card file named by writeFileName. When the server returns a
     * write command that succeeds on the card, the method calls itself with the next file: 0015,
     * then 0016, then either the confirmation (card number unset) or 000E followed by the
     * confirmation. Each nested call reads a fresh random and passes price 1000 again.
     */
    private void sendOpenRequest(String terminalNo, String orderId, String writeFileName, String cardNo, String phyCardNum,
                                 int cardType, int getVersion, long price, String cardIssue, String cardExpire, String random,
                                 String requesterTag, String cardNetNo, String identityTag, String employeeTag, String bankCardNo,
                                 int packetType, String packetPara1, String packetPara2, int testCardTag) {
        JSONObject requestObject = new JSONObject();
        try {
            // The prefix decides the payload: only 5201 adds the terminal, card, price, date and
            // per-file keys below; any other prefix sends just the eight common keys.
            String cardClassNo = etcManager.getCardPrefix();
            requestObject.put("cardClassNo", cardClassNo);
            requestObject.put("userId", getUserManager().getUserInfo().mUserName);
            requestObject.put("orderId", orderId);
            requestObject.put("writeFileName", writeFileName);
            requestObject.put("phyCardNum", phyCardNum);
            requestObject.put("cardType", cardType);
            requestObject.put("getVersion", getVersion);
            requestObject.put("random", random);

            if (TextUtils.equals(cardClassNo, "5201")) {
                requestObject.put("terminalNo", terminalNo);
                requestObject.put("cardNo", cardNo);
                requestObject.put("price", price);
                requestObject.put("cardIssue", cardIssue);
                requestObject.put("cardExpire", cardExpire);
                if (writeFileName.equals("0015")) {
                    requestObject.put("requesterTag", requesterTag);
                    requestObject.put("cardNetNo", cardNetNo);
                } else if (writeFileName.equals("0016")) {
                    requestObject.put("identityTag", identityTag);
                    requestObject.put("employeeTag", employeeTag);
                } else if (writeFileName.equals("000E")) {
                    requestObject.put("bankCardNo", bankCardNo);
                    requestObject.put("packetType", packetType);
                    requestObject.put("packetPara1", packetPara1);
                    requestObject.put("packetPara2", packetPara2);
                    requestObject.put("testCardTag", testCardTag);
                }

                // Tests the cardInfo field rather than the cardType argument; along any chain
                // started by processOrder both hold the same value.
                if (cardInfo.cardType == 23) {
                    requestObject.put("chargeOrg", 5);
                    requestObject.put("chargeType", 5);
                    requestObject.put("chargeLimit", 100000);
                }
            }
        } catch (JSONException e) {
            // On a JSONException the request is still posted with the keys added before the
            // failure.
            e.printStackTrace();
        }

        new HttpUtils().postJson(ApiUrls.ocRequestUrl, requestObject, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object msg) {
                JSONObject object = (JSONObject) msg;
                int rc = JsonHelper.getInt2(object, "rc", -1);
                String writeCmd = JsonHelper.getString2(object, "writeCmd", "");
                // Needs both a zero rc and a non-empty writeCmd; a zero rc with no command goes to
                // the error dialog like a rejection.
                if (rc == 0 && !TextUtils.isEmpty(writeCmd)) {
                    Log.i("OCBtCardActivity", "writeCmd: " + writeCmd);
                    // A false result from checkResponse for the server's writeCmd stops the chain
                    // with a write-failed toast.
                    boolean writeOk = etcManager.checkResponse(writeCmd);
                    Log.i("OCBtCardActivity", "writeCmd ret: " + writeOk);
                    if (!writeOk) {
                        Toast.makeText(OCBtCardActivity.this, "写卡失败", Toast.LENGTH_SHORT).show();
                        mOpenCard.setEnabled(true);
                        return;
                    }
                    if (writeFileName.equals("0015")) {
                        // The user info read after 0015 supplies identityTag and employeeTag for
                        // the 0016 request; a null read ends the chain with only the button
                        // re-enabled.
                        EtcUserInfo etcUserInfo = etcManager.readUserInfo();
                        if (etcUserInfo == null) {
                            mOpenCard.setEnabled(true);
                            return;
                        }
                        sendOpenRequest(terminalNo, orderId, "0016", cardNo, phyCardNum, cardType,
                                getVersion, 1000, cardIssue, cardExpire, etcManager.readTrimmedResponse(), requesterTag,
                                cardNetNo, etcUserInfo.identityTag,
                                etcUserInfo.employeeTag, "", 0, "", "", 0);
                    } else if (writeFileName.equals("0016")) {
                        // An unset card number finishes with the confirmation; otherwise the
                        // additional info is read and file 000E is written first.
                        if (etcManager.isCardNoUnset()) {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HHmmss");
                            sendConfirmRequest(orderId, format.format(new Date()), cardType);
                        } else {
                            EtcCardAddInfo etcCardAddInfo = etcManager.readCardAddInfo();
                            if (etcCardAddInfo == null) {
                                mOpenCard.setEnabled(true);
                                return;
                            }
                            sendOpenRequest(terminalNo, orderId, "000E", cardNo, phyCardNum, cardType,
                                    getVersion, 1000, cardIssue, cardExpire, etcManager.readTrimmedResponse(), requesterTag,
                                    cardNetNo, "",
                                    "", etcCardAddInfo.bankCardNo, etcCardAddInfo.packetType, etcCardAddInfo.packetPara1, etcCardAddInfo.packetPara2, etcCardAddInfo.testCardTag);
                        }
                    } else if (writeFileName.equals("000E")) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HHmmss");
                        sendConfirmRequest(orderId, format.format(new Date()), cardType);
                    }
                } else {
                    // The stage tag appended to rmsg ([OCRequest] here, and a different tag in
                    // each of the other three requests) shows which step failed.
                    String rmsg = JsonHelper.getString2(object, "rmsg", "");
                    CustomDialogs.showAlertDialog(OCBtCardActivity.this, 1,
                            "出错", rmsg + "[OCRequest]", null);
                    mOpenCard.setEnabled(true);
                }
            }

            // Both error callbacks re-enable the button after reporting, so the user can retry
            // from the start; the other three requests handle errors the same way.
            @Override
            public void onException(SAException exception) {
                handleError(exception);
                mOpenCard.setEnabled(true);
            }

            @Override
            public void showError(String errorMsg) {
                super.showError(errorMsg);
                mOpenCard.setEnabled(true);
            }
        });
    }

    /**
     * Confirms the opened card. The reader state at send time picks the extra keys: an empty card
     * number adds tradeTime, an unset one adds phyCardNum and cardType from cardInfo, and
     * otherwise only the three base keys go out. The cardType argument, not the reader, picks the
     * success path.
     */
    private void sendConfirmRequest(String orderId, String tradeTime, final int cardType) {
        final JSONObject requestObject = new JSONObject();
        try {
            String cardClassNo = etcManager.getCardPrefix();
            requestObject.put("cardClassNo", cardClassNo);
            requestObject.put("userId", getUserManager().getUserInfo().mUserName);
            requestObject.put("orderId", orderId);
            if (EtcCardReader.getInstance(this).isCardNoEmpty()) {
                requestObject.put("tradeTime", tradeTime);
            } else if (EtcCardReader.getInstance(this).isCardNoUnset()) {
                requestObject.put("phyCardNum", cardInfo.phyCardNum);
                requestObject.put("cardType", cardInfo.cardType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpUtils().postJson(ApiUrls.ocConfirmUrl, requestObject, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object msg) {
                JSONObject object = (JSONObject) msg;
                int rc = JsonHelper.getInt2(object, "rc", -1);
                if (rc == 0) {
                    // Type 22 or an unset card number ends with the success dialog; type 23 goes
                    // on to charge, using the order id returned in this response.
                    if (cardType == 22 || etcManager.isCardNoUnset()) {
                        CustomDialogs.showAlertDialog(OCBtCardActivity.this, 3,
                                "", "开卡成功了", new CustomDialogs.IntResultListener() {
                                    @Override
                                    public void onResult(int result) {
                                        // Only a result of -1 disconnects the reader and opens
                                        // HomeActivity; any other result leaves the screen open
                                        // with the button still disabled.
                                        if (-1 == result) {
                                            if (etcManager != null) {
                                                etcManager.disconnect();
                                            }
                                            Intent intent = new Intent(OCBtCardActivity.this, HomeActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                });
                    } else if (cardType == 23) {
                        if (cardInfo == null) {
                            Toast.makeText(OCBtCardActivity.this, "读卡0015失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        etcManager.initSessionKeys(String.valueOf(2100000000L), "1001");
                        String orderId = JsonHelper.getString2(object, "orderId", "");
                        sendChargeRequest("1001", orderId, cardInfo.cardNo, etcManager.seqNo, etcManager.shortId, etcManager.randomNum, etcManager.macKey, "0");
                    }
                } else {
                    String rmsg = JsonHelper.getString2(object, "rmsg", "");
                    CustomDialogs.showAlertDialog(OCBtCardActivity.this, 1,
                            "出错", rmsg + "[OCConfirm]", null);
                    mOpenCard.setEnabled(true);
                }
            }

            @Override
            public void onException(SAException exception) {
                handleError(exception);
                mOpenCard.setEnabled(true);
            }

            @Override
            public void showError(String errorMsg) {
                super.showError(errorMsg);
                mOpenCard.setEnabled(true);
            }
        });
    }

    /**
     * Posts the charge request with the reader's session values under the server's names: seqNo as
     * rechargeTradeNo, shortId as customTradeNo, randomNum as randNum and macKey as mac1.
     */
    private void sendChargeRequest(String terminalNo, String orderId, String cardNo, String rechargeTradeNo, String customTradeNo,
                                   String randNum, String mac1, String beforeBalance) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HHmmss");
        final JSONObject requestObject = new JSONObject();
        try {
            String cardClassNo = etcManager.getCardPrefix();
            requestObject.put("cardClassNo", cardClassNo);
            requestObject.put("userId", getUserManager().getUserInfo().mUserName);
            requestObject.put("terminalNo", terminalNo);
            requestObject.put("orderId", orderId);
            requestObject.put("cardNo", cardNo);
            requestObject.put("rechargeTradeNo", rechargeTradeNo);
            requestObject.put("customTradeNo", customTradeNo);
            requestObject.put("randNum", randNum);
            requestObject.put("mac1", mac1);
            requestObject.put("beforeBalance", beforeBalance);
            requestObject.put("requestTime", format.format(new Date()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpUtils().postJson(ApiUrls.ocChargeRequestUrl, requestObject, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object msg) {
                JSONObject object = (JSONObject) msg;
                int rc = JsonHelper.getInt2(object, "rc", -1);
                if (rc == 0) {
                    String writeCmd = JsonHelper.getString2(object, "writeCmd", "");
                    Log.i("OCBtCardActivity", "writeCmd: " + writeCmd);
                    // After the card accepts the command, the confirmation uses the order id from
                    // this response.
                    if (etcManager.checkResponse(writeCmd)) {
                        String orderId = JsonHelper.getString2(object, "orderId", "");
                        sendChargeConfirm(orderId, 2100000000L);
                    } else {
                        Toast.makeText(OCBtCardActivity.this, "写卡失败", Toast.LENGTH_SHORT).show();
                        mOpenCard.setEnabled(true);
                    }
                } else if (rc == 1030052) {
                    String orderId = JsonHelper.getString2(object, "orderId", "");
                    sendChargeConfirm(orderId, 2100000000L);
                } else {
                    String rmsg = JsonHelper.getString2(object, "rmsg", "");
                    CustomDialogs.showAlertDialog(OCBtCardActivity.this, 1,
                            "出错", rmsg + "[OCChargeRequest]", null);
                    mOpenCard.setEnabled(true);
                }
            }

            @Override
            public void onException(SAException exception) {
                handleError(exception);
                mOpenCard.setEnabled(true);
            }

            @Override
            public void showError(String errorMsg) {
                super.showError(errorMsg);
                mOpenCard.setEnabled(true);
            }
        });
    }

    /**
     * Last charge step: reports tradeTime and the given balance for orderId, and on rc 0 shows the
     * same success dialog as the open confirmation.
     */
    private void sendChargeConfirm(String orderId, long balance) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HHmmss");

        final JSONObject requestObject = new JSONObject();
        try {
            String cardClassNo = etcManager.getCardPrefix();
            requestObject.put("cardClassNo", cardClassNo);
            requestObject.put("userId", getUserManager().getUserInfo().mUserName);
            requestObject.put("orderId", orderId);
            requestObject.put("tradeTime", format.format(new Date()));
            requestObject.put("balance", balance);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpUtils().postJson(ApiUrls.ocChargeConfirmUrl, requestObject, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object msg) {
                JSONObject object = (JSONObject) msg;
                int rc = JsonHelper.getInt2(object, "rc", -1);
                if (rc == 0) {
                    CustomDialogs.showAlertDialog(OCBtCardActivity.this, 3,
                            "", "开卡成功了", new CustomDialogs.IntResultListener() {
                                @Override
                                public void onResult(int result) {
                                    if (-1 == result) {
                                        if (etcManager != null) {
                                            etcManager.disconnect();
                                        }
                                        Intent intent = new Intent(OCBtCardActivity.this, HomeActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            });
                } else {
                    String rmsg = JsonHelper.getString2(object, "rmsg", "");
                    CustomDialogs.showAlertDialog(OCBtCardActivity.this, 1,
                            "出错", rmsg + "[OCChargeConfirm]", null);
                    mOpenCard.setEnabled(true);
                }
            }

            @Override
            public void onException(SAException exception) {
                handleError(exception);
                mOpenCard.setEnabled(true);
            }

            @Override
            public void showError(String errorMsg) {
                super.showError(errorMsg);
                mOpenCard.setEnabled(true);
            }
        });
    }
}
