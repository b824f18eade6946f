/*
 * Connects MerchantPassActivity's eight @BindView fields to views found in source by id: the
 * title, code view, both model tables, both picker rows and both selection labels.
 * findRequiredViewAsType fails when a view is missing or has the wrong type, and the quoted field
 * name appears in that error. unbind nulls every field and forgets the target, and a second call
 * throws IllegalStateException because the target is already null.
 */
package com.cybelor.dealer.page.apply;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;

public class MerchantPassActivity_ViewBinding implements Unbinder {
  private MerchantPassActivity target;

  public MerchantPassActivity_ViewBinding(MerchantPassActivity target, View source) {
    this.target = target;

    target.common_title = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'common_title'", CommonTitle.class);
    target.mCodeView = Utils.findRequiredViewAsType(source, R.id.code_view, "field 'mCodeView'", TextView.class);
    target.mTypeListLayout = Utils.findRequiredViewAsType(source, R.id.type_list_layout, "field 'mTypeListLayout'", LinearLayout.class);
    target.mRebateListLayout = Utils.findRequiredViewAsType(source, R.id.rebate_list_layout, "field 'mRebateListLayout'", LinearLayout.class);
    target.mTypeLayout = Utils.findRequiredViewAsType(source, R.id.type_layout, "field 'mTypeLayout'", RelativeLayout.class);
    target.mRebateLayout = Utils.findRequiredViewAsType(source, R.id.rebate_layout, "field 'mRebateLayout'", RelativeLayout.class);
    target.mTypeTextView = Utils.findRequiredViewAsType(source, R.id.type_text_view, "field 'mTypeTextView'", TextView.class);
    target.mRebateTextView = Utils.findRequiredViewAsType(source, R.id.rebate_text_view, "field 'mRebateTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    // The stored target is cleared before the fields are nulled, so a repeated unbind finds null
    // and throws instead of clearing twice.
    MerchantPassActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.common_title = null;
    target.mCodeView = null;
    target.mTypeListLayout = null;
    target.mRebateListLayout = null;
    target.mTypeLayout = null;
    target.mRebateLayout = null;
    target.mTypeTextView = null;
    target.mRebateTextView = null;
  }
}
