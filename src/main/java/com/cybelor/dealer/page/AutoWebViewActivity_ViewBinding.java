/*
 * Binds AutoWebViewActivity's title bar, WebView and progress bar by view id, failing if a
 * required view is missing or has the wrong type. unbind clears the three fields and the target
 * again.
 */
package com.cybelor.dealer.page;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;
import com.tencent.smtt.sdk.WebView;

public class AutoWebViewActivity_ViewBinding implements Unbinder {
  private AutoWebViewActivity target;

  public AutoWebViewActivity_ViewBinding(AutoWebViewActivity target, View source) {
    this.target = target;

    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.tbs_webview, "field 'mWebView'", WebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    AutoWebViewActivity target = this.target;
    // A second unbind throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitle = null;
    target.mWebView = null;
    target.mProgressBar = null;
  }
}
