/*
 * Shows a payment page in a web view and turns the page flow into an activity result. The
 * pay-web-url extra carries HTML that is loaded with no base URL, and an empty value closes the
 * activity at once. PayWebViewClient checks each page start: a path ending in PayPage/PaySucceed
 * or PayPage/PayFail returns RESULT_OK with pay-web-ewsult set to true or false, and close.html
 * just finishes. Any other page gets a loading dialog that onPageFinished dismisses.
 */
package com.cybelor.dealer.wxapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.net.LoadingDialog;

public class PayWebActivity extends BaseActivity {

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_web);

        String url = this.getIntent().getStringExtra("pay-web-url");

        webView = (WebView) this.findViewById(R.id.pay_web_webview);
        if (!TextUtils.isEmpty(url)) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new PayWebViewClient());
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            // Scale 1 combined with wide viewport and overview mode starts the page zoomed out to
            // fit the screen width.
            webView.setInitialScale(1);
            webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
        } else {
            Toast.makeText(this, "输入网页数据为空，请重试", Toast.LENGTH_SHORT).show();
            this.finish();
        }

    }

    private class PayWebViewClient extends WebViewClient {
        /**
         * Created lazily on a page start and dropped when the page finishes, so each load gets a
         * fresh dialog from getRequestHelper.
         */
        LoadingDialog loadingDialog = null;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            synchronized (this) {
                if (!PayWebActivity.this.isFinishing()) {
                    if (loadingDialog == null) {
                        loadingDialog = PayWebActivity.this.getRequestHelper();
                    }
                    loadingDialog.show();
                }
            }

            String currentPageUrl;
            // The query string is stripped before matching, so …/PayPage/PaySucceed?order=7
            // becomes …/PayPage/PaySucceed and counts as success.
            if (url.indexOf('?') < 0) {
                currentPageUrl = url;
            } else {
                currentPageUrl = url.substring(0, url.indexOf('?'));
            }
            if (currentPageUrl.endsWith("PayPage/PaySucceed")) {
                Intent intent = new Intent();
                intent.putExtra("pay-web-ewsult", true);
                setResult(RESULT_OK, intent);
                PayWebActivity.this.finish();
            } else if (currentPageUrl.endsWith("PayPage/PayFail")) {
                Intent intent = new Intent();
                intent.putExtra("pay-web-ewsult", false);
                setResult(RESULT_OK, intent);
                PayWebActivity.this.finish();
            } else if (currentPageUrl.toLowerCase().contains("close.html")) {
                PayWebActivity.this.finish();
            } else {
                super.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            synchronized (this) {
                // The isFinishing check avoids dismissing after the activity has begun closing,
                // for example after a success redirect.
                if (loadingDialog != null && !PayWebActivity.this.isFinishing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
            super.onPageFinished(view, url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the web history first and leaves only when no earlier page remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            this.finish();
            super.onBackPressed();
        }
    }
}
