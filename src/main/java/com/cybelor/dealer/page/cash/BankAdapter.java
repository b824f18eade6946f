/*
 * Fills one list row per BankCardInfo: the bank logo loaded through ImageLoader with a placeholder
 * image, the deposit bank name, a description built from the card's last four digits and a
 * card-type label, an attribute label, and a selection flag. convert casts each item to
 * BankCardInfo, so the data list must hold only that type.
 */
package com.cybelor.dealer.page.cash;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.BankCardInfo;
import com.cybelor.dealer.util.ImageLoader;

import java.util.List;

public class BankAdapter extends BaseQuickAdapter {
    private Context context;

    public BankAdapter(int layoutResId, List data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindBankCard(helper, (BankCardInfo) item);

    }

    protected void bindBankCard(BaseViewHolder helper, BankCardInfo item) {
        ImageLoader.loadImageNoAnimation(context, item.mBankLogo, R.drawable.def_img_large, (ImageView) helper.getView(R.id.cash_bank_img), Priority.NORMAL);
        helper.setText(R.id.cash_bank_name, item.mDepositBank);

        String[] types = context.getResources().getStringArray(R.array.bank_type);
        String type = "";
        // A card type past the end of the bank_type array leaves the label empty instead of
        // indexing out of range; mType is handled the same way below.
        if (item.mCardType < types.length) {
            type = types[item.mCardType];
        }
        helper.setText(R.id.cash_bank_desc, "尾号" + item.mCardNum.substring(item.mCardNum.length() - 4) + " " + type);

        String[] pp = context.getResources().getStringArray(R.array.bank_pp);
        helper.setText(R.id.cash_bank_attr, item.mType < pp.length ? pp[item.mType] : "");
        // The flag only mirrors isSelected; nothing in this adapter changes it.
        helper.setVisible(R.id.cash_bank_selected_flag,item.isSelected);
    }
}
