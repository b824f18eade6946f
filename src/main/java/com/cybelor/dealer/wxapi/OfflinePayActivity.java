/*
 * Lets the user pay a bill offline by showing bank-transfer details as HTML in a web view,
 * reminding them to note the bill code, and collecting a photo of the remittance receipt. The
 * chosen photo comes back through onActivityResult, is compressed by Luban when over 1 MiB, and
 * its path is kept in imagePath and previewed. Commit checks that a path exists, then uploads the
 * file through S3Uploader on an IO thread and stores the returned value in receiptBase64. It then
 * posts that value with billCode as JSON, and once the server accepts, the activity finishes with
 * RESULT_OK.
 */
package com.cybelor.dealer.wxapi;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import top.zibin.luban.OnCompressListener;
import top.zibin.luban.Luban;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.dealer.R;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.net.LoadingDialog;
import com.cybelor.dealer.util.CommonUtils;
import com.cybelor.dealer.util.ImageCaptureUtil;
import com.cybelor.dealer.util.S3Uploader;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.widget.CommonTitle;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 线下支付页面
 */
public class OfflinePayActivity extends BaseActivity implements
        CommonTitle.OnTitleClickListener {

    @BindView(R.id.common_title)
    CommonTitle common_title;

    @BindView(R.id.offline_web_webview)
    WebView mWebView;
    @BindView(R.id.upload_layout)
    RelativeLayout mUploadLayout;
    @BindView(R.id.delete_image)
    ImageView mDeleteView;
    @BindView(R.id.upload_img)
    ImageView mUploadView;
    @BindView(R.id.offline_tips)
    TextView mTipsView;

    /**
     * Created once in onCreate and passed to ImageCaptureUtil's pick dialog for permission
     * requests.
     */
    private RxPermissions rxPermissions;
    /**
     * Local path of the receipt image to upload. Null or empty means no receipt, which blocks
     * commit. It is set by onActivityResult or the compression callback and cleared by the delete
     * button.
     */
    private String imagePath;

    /**
     * Bill code from the launching intent, shown in the tip and sent as BillCode.
     */
    private String billCode;
    /**
     * Holds the string returned by S3Uploader.uploadFile, which is sent as ReceiptUrl. It is
     * written on the IO thread before the main-thread subscriber reads it.
     */
    private String receiptBase64;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_pay);
        ButterKnife.bind(this);

        common_title.setOnTitleClickListener(this);

        rxPermissions = new RxPermissions(this);

        // The extra is HTML markup, not a URL, and nothing is loaded when it is missing or empty.
        String bank_info_html = getIntent().getStringExtra("bank_info_html");
        if (!TextUtils.isEmpty(bank_info_html)) {
            mWebView.loadData(bank_info_html, "text/html; charset=UTF-8", null);
        }

        billCode = getIntent().getStringExtra("bill_code");

        // If the bill_code extra is absent, billCode is null and Java string concatenation shows
        // the text null in the tip.
        mTipsView.setText("温馨提示：汇款时请备注账单编号" + billCode);

        mUploadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageCaptureUtil.showImagePickDialog(OfflinePayActivity.this, rxPermissions);
            }
        });

        mDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both values makes clickCommitBtn reject a commit until a new image is
                // chosen.
                imagePath = "";
                receiptBase64 = "";

                // The preview is found through the delete button's parent, so both views must
                // share a parent in the layout.
                ImageView imageView = (ImageView) ((View)
                        v.getParent()).findViewById(R.id.upload_img);

                imageView.setImageResource(R.drawable.photo);
                v.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onTitleItemClick(int itemId) {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick leaves the current image and preview untouched.
        if (resultCode == RESULT_OK) {

            // 1001: 从相册选择图片
            if (requestCode == 1001) {
                if (data != null && data.getData() != null) {
                    String path = CommonUtils.getFilePathFromUri(this, data.getData());

                    // A Uri that can't be resolved to a file path ends handling with a toast and
                    // no change.
                    if (TextUtils.isEmpty(path)) {
                        Toast.makeText(this, "选择图片出错，请重试", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    File file = new File(path);
                    // 1048576 bytes is 1 MiB. A 3 MB photo goes to Luban and is shown only after
                    // compression finishes, while a 400 KB photo is shown at once and uploaded as
                    // is.
                    if (file.length() > 1048576L) {
                        compressAndUpload(file);
                    } else {
                        imagePath = path;
                        mUploadView.setImageDrawable(Drawable.createFromPath(path));
                        mDeleteView.setVisibility(View.VISIBLE);
                    }
                }
            // 1002: 拍照
            } else if (requestCode == 1002) {
                // The photo is read from ImageCaptureUtil.tempImagePath, and the result is ignored
                // when no file exists there.
                File file = new File(ImageCaptureUtil.tempImagePath);

                if (file == null || !file.exists()) return;

                if (file.length() > 1048576L) {
                    compressAndUpload(file);
                } else {
                    imagePath = ImageCaptureUtil.tempImagePath;
                    mUploadView.setImageDrawable(Drawable.createFromPath(imagePath));
                    mDeleteView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 压缩图片后显示
     */
    private void compressAndUpload(File file) {
        // Compression runs asynchronously and only prepares the image; upload still waits for
        // commit. On error a toast appears and imagePath keeps its earlier value.
        Luban compressor = Luban.with(this);

        compressor.load(file).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                // Points imagePath at the compressed copy, so commit uploads the smaller file
                // rather than the original.
                imagePath = file.getPath();
                mUploadView.setImageDrawable(Drawable.createFromPath(file.getPath()));
                mDeleteView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable throwable) {
                Toast.makeText(OfflinePayActivity.this,
                        "抱歉，图片压缩出错，请尝试重新上传。",
                        Toast.LENGTH_SHORT).show();
            }
        }).launch();
    }

    /**
     * Entry point for committing; it requires a chosen image before any network work starts.
     */
    public void clickCommitBtn(View v) {

        if (TextUtils.isEmpty(imagePath)) {
            Toast.makeText(this, "请上传汇款回执单照片", Toast.LENGTH_SHORT).show();
            return;
        }

        uploadReceiptAndSubmit();
    }

    /**
     * 上传选中的图片，成功后提交回执单
     */
    private void uploadReceiptAndSubmit() {

        // The dialog stays up during the upload and is cancelled in the subscriber on both
        // outcomes.
        final LoadingDialog loadingDialog = getRequestHelper();
        loadingDialog.show();


        // The map returns null on success and an error message on failure, so the subscriber
        // treats an empty value as the go-ahead. The upload runs on Schedulers.io and the result
        // is handled on the main thread.
        Observable.just(imagePath).map(new Func1<String, String>() {
            @Override
            public String call(String pic) {
                String result = "";

                try {
                    result = !TextUtils.isEmpty(pic) ? S3Uploader.uploadFile(new File(pic)) : "";
                } catch (Exception e) {
                    // Upload exceptions reach the subscriber as a message to toast instead of as
                    // an Rx error.
                    return "上传图片报错，file: " + pic + "\n excaption: " + e.toString();
                }

                receiptBase64 = result;
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String str) {
                if (TextUtils.isEmpty(str)) {
                    submitOfflinePay();
                } else {
                    Toast.makeText(OfflinePayActivity.this, str, Toast.LENGTH_SHORT).show();
                }

                loadingDialog.cancel();
            }
        });
    }

    /**
     * 提交账单编号和汇款回执单地址
     */
    private void submitOfflinePay() {
        // JSONException is only logged, so the request is still sent even if a field failed to go
        // in.
        JSONObject object = new JSONObject();
        try {
            object.put("BillCode", billCode);
            object.put("ReceiptUrl", receiptBase64);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.postJson(ApiUrls.commitBankReceiptUrl, object, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object json) {
                // Success returns RESULT_OK and closes the page. Failures keep the user here
                // through handleError or the default showError.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onException(SAException e) {
                handleError(e);
            }

            @Override
            public void showError(String errorMsg) {
                super.showError(errorMsg);
            }
        });
    }
}
