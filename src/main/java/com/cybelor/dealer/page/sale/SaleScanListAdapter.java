/*
 * Binds each row of the scanned-product list. Extending the draggable base adapter lets rows be
 * swiped away on the scan screen. For each item, convert passes to convertItem, which fills the
 * image, name, code and reference price from the item's data.
 */
package com.cybelor.dealer.page.sale;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.SaleProductInfo;
import com.cybelor.dealer.util.ImageLoader;

import java.util.List;

public class SaleScanListAdapter extends BaseItemDraggableAdapter<SaleProductInfo, BaseViewHolder> {

  private Context context;

  public SaleScanListAdapter(int layoutResId, List<SaleProductInfo> data, Context context) {
    super(layoutResId, data);
    this.context = context;
  }

  @Override protected void convert(BaseViewHolder helper, SaleProductInfo item) {
    convertItem(helper, item);
  }

  protected void convertItem(BaseViewHolder helper, SaleProductInfo item) {
    // Items without data get no fields set.
    if (item.mData == null) {
      return;
    }
    // The large default drawable shows until the product image loads.
    ImageLoader.loadImageWithPlaceholder(context, item.mData.mProImg, R.drawable.def_img_large, (ImageView) helper.getView(R.id.product_img),
        Priority.NORMAL);
    helper.setText(R.id.product_name, item.mData.mName);
    helper.setText(R.id.product_imei, context.getResources().getString(R.string.format_imei, item.mData.mProCode));
    // The price is formatted to two decimals before it goes into the string resource; a price of
    // 1299.5 becomes "1299.50".
    helper.setText(R.id.product_ref_price,
        context.getResources().getString(R.string.format_reference_price, String.format("%.2f", item.mData.mRetailPrice)));
  }
}
