/*
 * Second step of adding a bank card: it verifies the logged-in user's phone by SMS and then
 * submits the card. Sending a code starts a 60-second countdown on the send button. CountdownTask
 * reposts itself through handler every second while countdownSeconds is above zero. Submitting
 * posts the activity's card info with the typed code and, on success, opens BankCardListActivity
 * and finishes the host.
 */
package com.cybelor.dealer.page.cash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.BankCardInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.widget.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加银行卡第2步 验证手机号
 */

public class BankFillSMSCodeFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private BankAddActivity activity;
    private ClearEditText codeEdit;
    private Button sendSmsButton;
    private Button okButton;
    private TextView tipText;
    /**
     * Value -1 marks the fragment as destroyed; a pending CountdownTask then neither reposts nor
     * re-enables the button.
     */
    private static int countdownSeconds;
    private CountdownTask countdownTask;
    public Handler handler = new Handler();
    private BankCardInfo cardInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (BankAddActivity) getActivity();
        activity.common_title.setTitleText("验证手机号");
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        cardInfo = activity.getCardInfo();
        rootView = inflater.inflate(R.layout.fragment_bank_fill_sms_code, container, false);

        tipText = (TextView) rootView.findViewById(R.id.bank_fill_tip);
        codeEdit = (ClearEditText) rootView.findViewById(R.id.bank_verify_edit);
        sendSmsButton = (Button) rootView.findViewById(R.id.bank_get_sms);
        sendSmsButton.setOnClickListener(this);
        okButton = (Button) rootView.findViewById(R.id.bank_ok_btn);
        okButton.setOnClickListener(this);
        // The tip keeps the first three and last two characters of mUserName, e.g. an 11-character
        // number shows characters 0–2, seven asterisks, then characters 9–10.
        String phoneNum = activity.getUserManager().getUserInfo().mUserName;

        tipText.setText("本次操作需要短信确认，请输入"
                + phoneNum.substring(0, 3) + "*******"
                + phoneNum.substring(phoneNum.length() - 2, phoneNum.length())
                + "收到的短信验证码");
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting -1 stops the countdown chain without touching the button of a destroyed view.
        countdownSeconds = -1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bank_get_sms:
                getSMSCode();
                break;
            case R.id.bank_ok_btn:
                // An empty code shows a prompt toast; any non-empty code is submitted.
                if (codeEdit.getText().toString() == null || "".equals(codeEdit.getText().toString())) {
                    Toast.makeText(activity, activity.getString(R.string.verification), Toast.LENGTH_SHORT).show();
                } else {
                    submitBankCard();
                }
            default:
                break;
        }
    }

    // 获取短信验证码
    private void getSMSCode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Phone", activity.getUserManager().getUserInfo().mUserName);
            // The code request sends the user's phone with Type 2.
            jsonObject.put("Type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.postJson(ApiUrls.smsCodeUrl, jsonObject, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // Resetting to 60 and removing the pending task before starting keeps a second
                // send from running two countdown chains at once.
                countdownSeconds = 60;
                handler.removeCallbacks(countdownTask);
                startCountdown();
                sendSmsButton.setEnabled(false);
                Toast.makeText(activity, getString(R.string.verification_code_effective),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(SAException exp) {
                activity.handleError(exp);
            }

        });
    }

    // 每秒刷新倒计时按钮
    private class CountdownTask implements Runnable {
        @Override
        public void run() {
            // Trace: the first run, after 1 s, sees 60, reposts, shows 60 and drops to 59. The run
            // that sees 1 shows 1 and drops to 0. The run that sees 0 restores the label, enables
            // the button and drops to -1 without reposting.
            if (countdownSeconds > 0) {
                startCountdown();
                sendSmsButton.setText(countdownSeconds + getString(R.string.second));
            } else if (-1 != countdownSeconds) {
                sendSmsButton.setText(getString(R.string.get_verification));
                sendSmsButton.setEnabled(true);
            }
            countdownSeconds--;
        }
    }

    /**
     * 启动倒计时
     */
    private synchronized void startCountdown() {
        // A single task instance is reused, so handler.removeCallbacks can cancel the pending run.
        if (countdownTask == null) {
            countdownTask = new CountdownTask();
        }
        handler.postDelayed(countdownTask, 1000);
    }

    // 提交银行卡信息
    private void submitBankCard() {
        // 添加银行卡
        JSONObject jsonObject = new JSONObject();
        try {
            // Sends the card info serialized as JSON with the SMS code and the card's mPid.
            jsonObject.put("BankInfo", JsonParser.toJson(cardInfo));
            jsonObject.put("SMSCode", codeEdit.getText().toString());
            jsonObject.put("Pid", cardInfo.mPid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpUtils().postJson(ApiUrls.addBankCardUrl, jsonObject, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                Toast.makeText(activity, "添加银行卡成功", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(activity, BankCardListActivity.class));
                activity.finish();
            }

            @Override
            public void onException(SAException exception) {
                activity.handleError(exception);
            }
        });
    }

}
