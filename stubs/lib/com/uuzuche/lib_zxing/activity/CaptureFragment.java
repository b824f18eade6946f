// Stand-in for com.uuzuche.lib_zxing.activity.CaptureFragment (the lib_zxing camera scanner),
// which no registry serves. The camera is a device: this fragment shows the preview layout
// without a camera and takes scan results through handleDecode. Members the app calls:
// setAnalyzeCallback, getHandler; handleDecode delivers a result.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows the layout given through CodeUtils.setFragmentArgs (or a plain black preview) and hands
 * each decoded code to the AnalyzeCallback: onAnalyzeSuccess with the text, onAnalyzeFailed for an
 * empty one. getHandler is the preview's handler: the app posts "restart preview" to it after a
 * result; with no camera there is no preview to restart.
 */
public class CaptureFragment extends Fragment {

    private CodeUtils.AnalyzeCallback analyzeCallback;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // restart_preview: the camera preview would start decoding again here.
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            int layoutId = args.getInt(CodeUtils.LAYOUT_ID, -1);
            if (layoutId != -1) {
                return inflater.inflate(layoutId, container, false);
            }
        }
        FrameLayout preview = new FrameLayout(inflater.getContext());
        preview.setBackgroundColor(Color.BLACK);
        return preview;
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    public Handler getHandler() {
        return handler;
    }

    /** A code decoded from the preview (tests call this in place of the camera). */
    public void handleDecode(String result) {
        if (analyzeCallback == null) {
            return;
        }
        if (TextUtils.isEmpty(result)) {
            analyzeCallback.onAnalyzeFailed();
        } else {
            analyzeCallback.onAnalyzeSuccess(null, result);
        }
    }
}
