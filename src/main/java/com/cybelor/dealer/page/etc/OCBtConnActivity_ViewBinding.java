/*
 * Connects the three view fields of OCBtConnActivity to the views with ids common_title, txt_tips
 * and bt_coon, and sets them back to null on unbind.
 */
package com.cybelor.dealer.page.etc;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;

public class OCBtConnActivity_ViewBinding implements Unbinder {
  private OCBtConnActivity target;

  public OCBtConnActivity_ViewBinding(OCBtConnActivity target, View source) {
    this.target = target;

    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mTips = Utils.findRequiredViewAsType(source, R.id.txt_tips, "field 'mTips'", TextView.class);
    target.mConnBtn = Utils.findRequiredViewAsType(source, R.id.bt_coon, "field 'mConnBtn'", Button.class);
  }

  @Override
  public void unbind() {
    OCBtConnActivity target = this.target;
    // target is null after the first unbind, so a second call throws and each binding is released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitle = null;
    target.mTips = null;
    target.mConnBtn = null;
  }
}
