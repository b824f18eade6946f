package com.cybelor.dealer.entity;

import android.text.TextUtils;

import java.util.Map;

/**
 * The result of an Alipay payment, read from the map that PayTask.payV2 returns: its keys are
 * "resultStatus" (9000 means paid), "result" (the signed answer of the payment) and "memo".
 */
public class AliPayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public AliPayResult(Map<String, String> rawResult) {
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
