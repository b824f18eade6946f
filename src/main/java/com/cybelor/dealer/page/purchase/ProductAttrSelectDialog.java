/*
 * Shows a bottom-anchored, full-width dialog where the user picks a purchase quantity for one
 * product and sees the running total. create() must run first, because it inflates the layout,
 * wires the views and builds the Dialog that every other method uses. showProduct() then stores
 * the product, fills the header and resets the quantity to 1 before showing the dialog. The plus
 * and minus buttons and typing in the quantity field all recompute the totals through
 * updateTotal(). Confirm copies the product into a new ProductInfo carrying the chosen count and
 * hands it to the OnConfirmListener.
 */
package com.cybelor.dealer.page.purchase;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Priority;
import com.cybelor.dealer.R;
import com.cybelor.dealer.util.ImageLoader;
import com.cybelor.dealer.entity.ProductDetailInfo;
import com.cybelor.dealer.entity.ProductInfo;

/**
 * 商品属性选择
 *
 */

public class ProductAttrSelectDialog implements View.OnClickListener, TextWatcher {
    private Context context;
    private Dialog dialog;
    private OnConfirmListener listener;

    private ImageView icon;
    private TextView nameText;
    private TextView priceText;
    private TextView totalNumText;
    private TextView totalPriceText;
    private ProductDetailInfo product;

    private ImageView addButton;
    private ImageView reduceButton;
    private EditText numEdit;

    private Button confirmButton;

    private DisplayMetrics metrics;

    /**
     * Only stores the context and reads the screen metrics; no views exist until create() is
     * called.
     */
    public ProductAttrSelectDialog(Context context) {
        this.context = context;

        WindowManager windowManager = (WindowManager) (context.getSystemService(Context.WINDOW_SERVICE));
        metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
    }

    /**
     * Builds the views and the dialog and returns this, so setters can be chained, as in new
     * ProductAttrSelectDialog(ctx).create().setCancelable(false).
     */
    public ProductAttrSelectDialog create() {
        View content = LayoutInflater.from(context).inflate(R.layout.product_attr_select_dialog, null, false);
        Button closeButton = (Button)content.findViewById(R.id.attrselect_close_btn);
        closeButton.setOnClickListener(this);
        confirmButton = (Button) content.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        icon = (ImageView)content.findViewById(R.id.attrselect_icon);
        nameText = (TextView)content.findViewById(R.id.attr_pro_name);
        priceText = (TextView)content.findViewById(R.id.attr_pro_price);
        totalNumText = (TextView)content.findViewById(R.id.total_num);
        totalPriceText = (TextView)content.findViewById(R.id.total_price);

        addButton = (ImageView)content.findViewById(R.id.product_add);
        reduceButton = (ImageView)content.findViewById(R.id.product_reduce);
        numEdit = (EditText)content.findViewById(R.id.product_num_edit);
        addButton.setOnClickListener(this);
        reduceButton.setOnClickListener(this);
        // The watcher recomputes totals on every edit, so typed quantities update the totals just
        // as the buttons do.
        numEdit.addTextChangedListener(this);
        numEdit.selectAll();

        // The window is pinned to the bottom and set to full width with height wrapping the
        // content, so the dialog slides up as a sheet.
        dialog = new Dialog(context, R.style.ActionBottomDialogStyle);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(layoutParams);

        return this;
    }

    /**
     * Writes the formatted count and the price times count; for example, price 12.5 and count 3
     * give 37.5, shown as "¥37.50". It reads product, so showProduct() must have set it first.
     */
    private void updateTotal(int count) {
        totalNumText.setText(context.getResources().getString(R.string.format_total_num, count));
        float total = (float) product.mPrice *  count;
        totalPriceText.setText(String.format("¥%.2f", total));
    }

    /**
     * An empty field counts as 0, so Confirm can detect it and plus starts again from 1.
     */
    private int currentNum() {
        String text = numEdit.getText().toString();
        return TextUtils.isEmpty(text) ? 0 : Integer.valueOf(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // setText below also fires onTextChanged, which updates the totals with the same value
            // before the explicit call.
            case R.id.product_add:
                int curnum = currentNum();
                curnum ++;
                numEdit.setText("" + curnum);
                updateTotal(curnum);
                break;
            case R.id.product_reduce:
                curnum = currentNum();
                // Minus never takes the count below 1; if the field is empty it writes back 0.
                if(curnum > 1) {
                    curnum --;
                }
                numEdit.setText("" + curnum);
                updateTotal(curnum);
                break;
            case R.id.btn_confirm:
                curnum = currentNum();
                // A count of 0, from an empty field or a typed 0, is rejected with a toast and the
                // listener is not called.
                if (curnum == 0) {
                    Toast.makeText(context, "购买数量不能为0", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Copies the product fields into a new ProductInfo, so the listener gets a
                // separate object with mCount set, and this branch does not dismiss the dialog.
                ProductInfo pro = new ProductInfo();
                pro.mPid = product.mPid;
                pro.mProCode = product.mProCode;
                pro.mProImg = product.mProImg;
                pro.mName = product.mName;
                pro.mDetailName = product.mDetailName;
                pro.mDesc = product.mDesc;
                pro.mStock = product.mStock;
                pro.mStatus = product.mStatus;
                pro.mPrice = product.mPrice;
                pro.mRetailPrice = product.mRetailPrice;
                pro.mCount = curnum;
                listener.onConfirm(pro);
                break;
            case R.id.attrselect_close_btn:
                dialog.cancel();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing the field returns early, leaving the totals at their last values.
        if(TextUtils.isEmpty(s.toString())) {
            return;
        }
        Log.d("AttrSelectDialog", "input = " + s.toString());
        int val = Integer.valueOf(s.toString());
        updateTotal(val);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public ProductAttrSelectDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ProductAttrSelectDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * A null product is ignored and the dialog is not shown.
     */
    public void showProduct(ProductDetailInfo proInfo) {
        if(proInfo == null) {
            return;
        }
        // product is assigned before numEdit.setText("1"), because that setText fires the watcher,
        // which reads product.mPrice through updateTotal.
        product = proInfo;
        ImageLoader.loadImageWithPlaceholder(context, proInfo.mProImg,R.drawable.def_img_square,
                icon, Priority.NORMAL);
        // The detail name is preferred; the plain name is shown only when the detail name is
        // empty.
        if(TextUtils.isEmpty(proInfo.mDetailName)) {
            nameText.setText(proInfo.mName);
        } else {
            nameText.setText(proInfo.mDetailName);
        }
        priceText.setText(String.format("¥%.2f",proInfo.mPrice));
        numEdit.setText("1");
        // Selecting the text means the next keystroke replaces the default "1" instead of adding
        // to it.
        numEdit.selectAll();
        updateTotal(1);
        dialog.show();
    }

    public ProductAttrSelectDialog setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnConfirmListener {
        void onConfirm(ProductInfo pro);
    }
}
