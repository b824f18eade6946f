/*
 * Draws each ProductInfo row of the product list: image, name, description, price and quantity
 * controls. Taps on the add, reduce and number controls are forwarded to the activity's
 * child-click listener.
 */
package com.cybelor.dealer.page.purchase;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.ProductInfo;
import com.cybelor.dealer.entity.UserInfo;
import com.cybelor.dealer.util.ImageLoader;

import java.util.List;

/**
 * <p/>
 * ClassName: ProductListAdapter
 * <p/>
 * Description: 产品列表适配器
 */
public class ProductListAdapter extends BaseQuickAdapter<ProductInfo, BaseViewHolder> {

    /**
     * Used only to load product images.
     */
    private Context context;

    /**
     * Fixed at construction; a later login is not seen by this adapter.
     */
    private UserInfo user;

    /**
     * data is held by reference, so the activity updates rows by changing that list and notifying.
     */
    public ProductListAdapter(int layoutResId, List<ProductInfo> data, UserInfo user, Context context) {
        super(layoutResId, data);
        this.context = context;
        this.user = user;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductInfo item) {
        bindProduct(helper, item);
    }

    protected void bindProduct(BaseViewHolder holder, ProductInfo data) {
        // Registers the three quantity controls so their taps reach onItemChildClick with the row
        // position.
        holder.addOnClickListener(R.id.product_add)
                .addOnClickListener(R.id.product_reduce)
                .addOnClickListener(R.id.product_num);
        // The exact opposite of the activity's "cannot buy" test: accounts that may buy see the
        // price and quantity area, others do not.
        if (user.mIsMainUser != null && !(user.mIsMainUser && user.mCheckStatus != 2 )){
            holder.setVisible(R.id.price_num_layout, true);
        } else {
            holder.setVisible(R.id.price_num_layout, false);
        }
        ImageLoader.loadImageWithPlaceholder(context, data.mProImg,
                R.drawable.def_img_large, (ImageView) holder.getView(R.id.product_img), Priority.NORMAL);
        holder.setText(R.id.product_name, data.mName);
        holder.setText(R.id.product_desc, data.mDesc);
        holder.setText(R.id.product_price, "" + String.format("", data.mPrice));
        // A count of 0 hides both the reduce button and the number, leaving only add; any other
        // count shows both with the number.
        if (data.mCount == 0) {
            holder.setVisible(R.id.product_reduce, false);
            holder.setVisible(R.id.product_num, false);
        } else {
            holder.setVisible(R.id.product_reduce, true);
            holder.setVisible(R.id.product_num, true);
            holder.setText(R.id.product_num, "" + data.mCount);
        }
    }

}
