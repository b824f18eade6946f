/*
 * Connects OCUserImgActivity's ten bound fields to views found by id under a root view, and later
 * nulls them. ButterKnife.bind creates it, and unbind is allowed once.
 */
package com.cybelor.dealer.page.etc;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;

public class OCUserImgActivity_ViewBinding implements Unbinder {
  private OCUserImgActivity target;

  public OCUserImgActivity_ViewBinding(OCUserImgActivity target, View source) {
    this.target = target;

    // Each lookup throws with the field name if the id is absent or the view has another type, so
    // the layout must contain all ten views.
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mSignImg = Utils.findRequiredViewAsType(source, R.id.sign_img, "field 'mSignImg'", ImageView.class);
    target.mIdFrontImg = Utils.findRequiredViewAsType(source, R.id.id_front_img, "field 'mIdFrontImg'", ImageView.class);
    target.mIdBackImg = Utils.findRequiredViewAsType(source, R.id.id_back_img, "field 'mIdBackImg'", ImageView.class);
    target.mBusiLicImg = Utils.findRequiredViewAsType(source, R.id.busi_lic_img, "field 'mBusiLicImg'", ImageView.class);
    target.mProxyIdImg = Utils.findRequiredViewAsType(source, R.id.proxy_id_img, "field 'mProxyIdImg'", ImageView.class);
    // The two row containers are looked up without a type check because their fields are plain
    // View.
    target.mBusiLayout = Utils.findRequiredView(source, R.id.busi_lic_layout, "field 'mBusiLayout'");
    target.mProxyLayout = Utils.findRequiredView(source, R.id.proxy_id_layout, "field 'mProxyLayout'");
    target.mNext = Utils.findRequiredViewAsType(source, R.id.next, "field 'mNext'", Button.class);
    target.mSignLayout = Utils.findRequiredViewAsType(source, R.id.sign_layout, "field 'mSignLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    OCUserImgActivity target = this.target;
    // Calling unbind a second time throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference before nulling the activity's fields, so neither side
    // keeps holding the views.
    this.target = null;

    target.commonTitle = null;
    target.mSignImg = null;
    target.mIdFrontImg = null;
    target.mIdBackImg = null;
    target.mBusiLicImg = null;
    target.mProxyIdImg = null;
    target.mBusiLayout = null;
    target.mProxyLayout = null;
    target.mNext = null;
    target.mSignLayout = null;
  }
}
