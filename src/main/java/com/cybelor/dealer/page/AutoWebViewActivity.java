/*
 * Shows a web page in a WebView, taking the URL and a fallback title from the launching intent's
 * url and title extras. onCreate binds the views and calls loadPage, which configures the WebView,
 * installs the chrome client, download handler and page client, and registers JsBridge so the page
 * can open app screens or start a QR scan. File pickers and the scanner both leave through
 * startActivityForResult. onActivityResult routes request code 100 back to whichever upload
 * callback is pending and code 200 back into the page as a JavaScript call. Back navigation walks
 * the WebView history before closing.
 */
package com.cybelor.dealer.page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.util.CommonUtils;
import com.cybelor.dealer.widget.CommonTitle;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;

/**
 * 加载网页的Activity
 */

public class AutoWebViewActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

    /**
     * JS回调接口
     */
    private class JsBridge {

        @JavascriptInterface
        public void JsJumpToPage(String param) {
            // A null result means nothing happens; otherwise the intent and the finish flag act
            // independently, so a jump can open a screen, close this one, or both.
            CommonUtils.PageIntent pageIntent = CommonUtils.parsePageIntent(AutoWebViewActivity.this, param);
            if (null == pageIntent) {
                return;
            }
            if (pageIntent.intent != null) {
                startActivity(pageIntent.intent);
            }
            if (pageIntent.finishWebActivity) {
                AutoWebViewActivity.this.finish();
            }
        }

        @JavascriptInterface
        public void JsScanQRCode() {
            Intent intent = new Intent(AutoWebViewActivity.this, MyCaptureActivity.class);
            // Request code 200 brings the scanner's result to onActivityResult, which passes a
            // successful scan to the page's JsScanQRCodeCallBack function.
            AutoWebViewActivity.this.startActivityForResult(intent, 200);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // webview上传文件处理
    ///////////////////////////////////////////////////////////////////////////
    private ValueCallback<Uri> uploadCallback;
    /**
     * At most one of the two upload callbacks is pending: each chooser entry point sets its own
     * and clears the other, so onActivityResult can tell which form of answer the page expects.
     */
    private ValueCallback<Uri[]> filesUploadCallback;

    class FileChooserChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            Log.i("AutoWebView", "onReceivedTitle: " + title);
            super.onReceivedTitle(webView, title);
            // Falls back to the intent's title when the page gives none. Titles longer than 9
            // characters are cut to 9 and followed by "...", so a 12-character title shows as its
            // first 9 characters plus the dots.
            if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(pageTitle)) {
                title = pageTitle;
            }
            if (null != title && title.length() > 9) {
                commonTitle.setTitleText(title.substring(0, 9) + "...");
            } else {
                commonTitle.setTitleText(title);
            }

        }

        @Override
        public void onProgressChanged(WebView webview, int newProgress) {
            super.onProgressChanged(webview, newProgress);
            // At 100 the bar is hidden rather than filled.
            if (newProgress >= 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                mProgressBar.setProgress(newProgress);
            }

        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            Log.i("AutoWebView", "openFileChooser");
            uploadCallback = uploadMsg;
            filesUploadCallback = null;
            String mimeType = TextUtils.isEmpty(acceptType) ? "*/*" : acceptType;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(mimeType);
            startActivityForResult(Intent.createChooser(intent, "File Chooser"), 100);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            Log.i("AutoWebView", "onShowFileChooser");
            filesUploadCallback = filePathCallback;
            uploadCallback = null;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
                intent.setType(fileChooserParams.getAcceptTypes()[0]);
            } else {
                intent.setType("*/*");
            }
            startActivityForResult(Intent.createChooser(intent, "File Browser"), 100);
            // Returning true tells the WebView that this client handles the request and will
            // answer filePathCallback later.
            return true;
        }

    }

    ///////////////////////////////////////////////////////////////////////////
    // Overrides --- Activity事件回调
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_autowebview);

        // Binding must come before the title listener and loadPage use the bound views, which are
        // null until then.
        ButterKnife.bind(this);
        commonTitle.setOnTitleClickListener(this);
        pageTitle = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");

        loadPage(url);

    }

    @Override
    public void onTitleItemClick(int position) {
        // Position 0 steps back through the page history and closes only when there is none;
        // position 2 always closes; other positions are ignored.
        switch (position) {
            case 0: {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
            break;
            case 2: {
                finish();
            }
            break;
        }

    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
            super.onBackPressed();
        }
    }

    private void loadPage(String loadUrl) {
        if (loadUrl != null && !loadUrl.contains("http")) {
            loadUrl = "http://" + loadUrl;
        }
        // 设置dom缓存
        mWebView.getSettings().setDomStorageEnabled(true);
        // 设置Web的数据库缓存
        mWebView.getSettings().setDatabaseEnabled(true);
        // 不使用缓存
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置webview支持javascript脚本运行
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 设置支持缩放控制
        mWebView.getSettings().setSupportZoom(true);
        // 设置webview自适应屏幕大小
        mWebView.getSettings().setUseWideViewPort(true);
        // 设置宽度,适合屏幕
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // Joins an app prefix, the app version name and the system version, so version 1.2.0 on
        // system 9 ends in "/1.2.0/Android/9".
        String webUserAgent = "Cybelor/Android/" + CommonUtils.getVersionName(this) + "/" + "Android/" + CommonUtils.getSystemVersion();
        mWebView.getSettings().setUserAgentString(webUserAgent);
        mWebView.setInitialScale(1);
        mWebView.setDownloadListener(new DownloadHandler());
        mWebView.setWebChromeClient(new FileChooserChromeClient());
        // The page client and the load are set only for a non-empty URL, so a null or empty url
        // extra loads nothing and installs no PageWebViewClient.
        if (loadUrl != null && loadUrl.length() > 0) {
            mWebView.setWebViewClient(new PageWebViewClient());
            mWebView.loadUrl(loadUrl);
        }
        // Page scripts reach JsBridge's annotated methods through the global name
        // JSBridgeFunction.
        mWebView.addJavascriptInterface(new JsBridge(), "JSBridgeFunction");

    }

    /**
     * 下载链接交由系统打开
     */
    private class DownloadHandler implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            // Every download link is handed to the system as a view intent, so another app opens
            // it; the size, type and user agent are ignored.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    private class PageWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            Log.i("AutoWebView", "onPageFinished");
            // Uses the intent's title only if the bar is still empty, so a title already set by
            // onReceivedTitle is kept; the same 9-character cut applies.
            if (TextUtils.isEmpty(commonTitle.getTitleText()) && !TextUtils.isEmpty(pageTitle)) {
                if (pageTitle.length() > 9) {
                    commonTitle.setTitleText(pageTitle.substring(0, 9) + "...");
                } else {
                    commonTitle.setTitleText(pageTitle);
                }
            }
            super.onPageFinished(webView, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: and weixin: links go to the system as view intents, and returning true stops
            // the WebView from loading them; every other URL takes the default handling.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            } else if (url.startsWith("weixin:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result first answers a pending upload callback with null, which the WebView
        // treats as a cancelled pick; a cancelled scan just returns.
        if (resultCode != Activity.RESULT_OK) {
            if (filesUploadCallback != null) {
                filesUploadCallback.onReceiveValue(null);
                filesUploadCallback = null;
            } else if (uploadCallback != null) {
                uploadCallback.onReceiveValue(null);
                uploadCallback = null;
            }
            return;
        }
        // Wraps the single picked URI in a one-element array for the multi-file callback or passes
        // it directly to the single-file one. The callback is then cleared so it is answered only
        // once; with neither pending, a toast asks the user to retry.
        if (requestCode == 100) {
            if (filesUploadCallback != null) {
                Uri uri = data.getData();
                Log.i("AutoWebView", "uri5 = " + uri.toString());
                Uri[] results = new Uri[]{uri};
                filesUploadCallback.onReceiveValue(results);
                filesUploadCallback = null;
            } else if (uploadCallback != null) {
                Uri uri = data.getData();
                Log.i("AutoWebView", "uri4 = " + uri.toString());
                uploadCallback.onReceiveValue(uri);
                uploadCallback = null;
            } else {
                Toast.makeText(this, "出错了，请重试！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 200) { // 扫一扫回调
            if (null == data) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // result_type 1 carries the scanned text in result_string, which is passed to the
            // page; 2 means decoding failed and shows a toast; any other type is ignored.
            if (bundle.getInt("result_type") == 1) {
                String QRString = bundle.getString("result_string");
                Log.i("AutoWebView", "QRString = " + QRString);
                // 扫描内容作为转义后的字符串字面量传给页面
                mWebView.loadUrl("javascript:JsScanQRCodeCallBack(" + JSONObject.quote(QRString) + ")");
            } else if (bundle.getInt("result_type") == 2) {
                Toast.makeText(this, "解析二维码失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * These fields are not private because AutoWebViewActivity_ViewBinding assigns them directly.
     */
    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    @BindView(R.id.tbs_webview)
    WebView mWebView;
    @BindView(R.id.progressbar)
    ProgressBar mProgressBar;

    /**
     * Fallback title from the intent's title extra, read by both onReceivedTitle and
     * onPageFinished.
     */
    private String pageTitle;

}
