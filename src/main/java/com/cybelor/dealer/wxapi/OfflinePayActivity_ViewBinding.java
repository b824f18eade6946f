/*
 * Connects OfflinePayActivity's bound fields to the views of its layout. The constructor looks up
 * each ID under source and assigns it to the target, failing if a view is missing or has the wrong
 * type. unbind clears the same fields and drops the target, and it may run only once.
 */
package com.cybelor.dealer.wxapi;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;
import com.tencent.smtt.sdk.WebView;

public class OfflinePayActivity_ViewBinding implements Unbinder {
  private OfflinePayActivity target;

  public OfflinePayActivity_ViewBinding(OfflinePayActivity target, View source) {
    this.target = target;

    // The description string names the field in the exception thrown when the ID is absent or the
    // view isn't the expected class.
    target.common_title = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'common_title'", CommonTitle.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.offline_web_webview, "field 'mWebView'", WebView.class);
    target.mUploadLayout = Utils.findRequiredViewAsType(source, R.id.upload_layout, "field 'mUploadLayout'", RelativeLayout.class);
    target.mDeleteView = Utils.findRequiredViewAsType(source, R.id.delete_image, "field 'mDeleteView'", ImageView.class);
    target.mUploadView = Utils.findRequiredViewAsType(source, R.id.upload_img, "field 'mUploadView'", ImageView.class);
    target.mTipsView = Utils.findRequiredViewAsType(source, R.id.offline_tips, "field 'mTipsView'", TextView.class);
  }

  @Override
  public void unbind() {
    OfflinePayActivity target = this.target;
    // A second call finds target already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.common_title = null;
    target.mWebView = null;
    target.mUploadLayout = null;
    target.mDeleteView = null;
    target.mUploadView = null;
    target.mTipsView = null;
  }
}
