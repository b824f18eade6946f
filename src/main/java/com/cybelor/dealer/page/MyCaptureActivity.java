package com.cybelor.dealer.page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseFragmentActivity;
import com.cybelor.dealer.util.PageNavigator;
import com.cybelor.dealer.widget.CommonTitle;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

/**
 * 扫一扫: scans one QR code or bar code and returns it to the screen that started it for a
 * result. The result is RESULT_OK with the extras CodeUtils.RESULT_TYPE (RESULT_SUCCESS with the
 * text in CodeUtils.RESULT_STRING, or RESULT_FAILED when the code can't be read); the title's
 * back button closes it with RESULT_CANCELED.
 * Started with a String extra "page" (a page param, e.g. from a Home module
 * "MyCaptureActivity?page=writeoff.WriteOffActivity"), it hands the same extras on to that screen
 * instead and closes.
 */
public class MyCaptureActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {

    private CaptureFragment captureFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_capture);

        CommonTitle commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setOnTitleClickListener(this);

        captureFragment = new CaptureFragment();
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_capture_camera);
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_my_container, captureFragment).commit();
    }

    @Override
    public void onTitleItemClick(int position) {
        if (position == 0) {
            finish();
        }
    }

    /** Hands the scanned code back to the caller and closes. */
    private final CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result) {
            Bundle bundle = new Bundle();
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS);
            bundle.putString(CodeUtils.RESULT_STRING, result);
            handOn(bundle);
        }

        @Override
        public void onAnalyzeFailed() {
            Bundle bundle = new Bundle();
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED);
            bundle.putString(CodeUtils.RESULT_STRING, "");
            handOn(bundle);
        }
    };

    /** The result to the "page" screen when one was named, else back to the caller; then closes. */
    private void handOn(Bundle result) {
        Intent next = PageNavigator.getPageIntent(this, getIntent().getStringExtra("page"));
        if (next != null) {
            next.putExtras(result);
            startActivity(next);
        } else {
            Intent data = new Intent();
            data.putExtras(result);
            setResult(Activity.RESULT_OK, data);
        }
        finish();
    }
}
