/*
 * Fills each row of a list of finished sale records. The base adapter calls convert for each item
 * it binds, and convert hands off to fillItemViews. That method sets the row texts, shows or hides
 * the insurance button and loads the product image. Taps on the phone view and the insurance
 * button are registered as child clicks, so the screen that owns the adapter handles them through
 * its child-click listener.
 */
package com.cybelor.dealer.page.sale;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.SaleProInfoFinish;
import com.cybelor.dealer.util.ImageLoader;

import java.util.List;

public class SaleProFinishListAdapter extends BaseQuickAdapter<SaleProInfoFinish, BaseViewHolder> {

  private Context context;

  public SaleProFinishListAdapter(int layoutResId, List<SaleProInfoFinish> data, Context context) {
    super(layoutResId, data);
    this.context = context;
  }

  @Override protected void convert(BaseViewHolder helper, SaleProInfoFinish item) {
    fillItemViews(helper, item);
  }


  protected void fillItemViews(BaseViewHolder helper, SaleProInfoFinish proInfoFinish) {

    // Registered on every bind because rows are recycled, so each reused view keeps both child
    // clicks.
    helper.addOnClickListener(R.id.customer_phone_view).addOnClickListener(R.id.insur_btn);

    // The button shows only when the record has at least one insurance; a null list hides it the
    // same way an empty one does.
    if (proInfoFinish.mInsurances != null && proInfoFinish.mInsurances.size() != 0) {
      helper.setVisible(R.id.insur_btn, true);
    } else {
      helper.setVisible(R.id.insur_btn, false);
    }
    // Set to an empty string rather than skipped, so a recycled row does not keep the previous
    // record's gift text.
    if (TextUtils.isEmpty(proInfoFinish.mGivedInsur)) {
      helper.setText(R.id.gived_insu_txt, "");
    } else {
      helper.setText(R.id.gived_insu_txt, "已赠送：" + proInfoFinish.mGivedInsur);
    }
    helper.setText(R.id.plate_number_txt, proInfoFinish.mPlateNumber);
    helper.setText(R.id.date, proInfoFinish.mDate);
    helper.setText(R.id.pro_title, proInfoFinish.mName);
    helper.setText(R.id.pro_imei, "IMEI: " + proInfoFinish.mProCode);
    helper.setText(R.id.customer_name, proInfoFinish.mCustomerName);
    helper.setText(R.id.customer_phone, proInfoFinish.mCustomerPhone);
    ImageLoader.loadImage(context, proInfoFinish.mProImg, (ImageView) helper.getView(R.id.pro_img), Priority.NORMAL);
  }
}
