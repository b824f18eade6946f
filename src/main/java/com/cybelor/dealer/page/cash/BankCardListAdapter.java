/*
 * Binds each BankCardInfo into a card row whose look follows mCheckStatus. Status 0 gives a gray
 * background with a checking badge, 1 gives a background chosen by list position with white text
 * and no badge, and 2 gives a gray background with a reject badge. The chosen text colour is then
 * applied to the name, type and number views, and the type label and a masked card number are
 * filled in.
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

public class BankCardListAdapter extends BaseQuickAdapter {
    private Context context;

    public BankCardListAdapter(int layoutResId, List data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    /**
     * Three backgrounds, cycled for approved cards by the row's index modulo three.
     */
    private int[] cardBackgrounds = new int[]{R.drawable.bank_bg_yellow, R.drawable.bank_bg_red, R.drawable.bank_bg_blue};

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindCardItem(helper, (BankCardInfo) item);

    }

    protected void bindCardItem(BaseViewHolder helper, BankCardInfo item) {
        // 银行卡
        ImageLoader.loadImageNoAnimation(context, item.mBankLogo, R.drawable.def_img_large, (ImageView) helper.getView(R.id.cash_bank_img), Priority.NORMAL);
        helper.setText(R.id.cash_bank_name, item.mDepositBank);
        // A status outside 0 to 2 leaves this at 0, which as an ARGB colour is fully transparent,
        // and leaves the badge as the reused view last had it.
        int colorId = 0;
        switch (item.mCheckStatus) {
            case 0: {
                // 审核中
                colorId = context.getResources().getColor(R.color.common_black3);
                helper.setBackgroundRes(R.id.item_layout, R.drawable.bank_bg_gray);
                helper.setImageResource(R.id.cash_bank_status,R.drawable.bank_checking);
                helper.setVisible(R.id.cash_bank_status,true);
            }
            break;

            case 1: {
                // 审核成功
                // The colour follows the card's place in the list: yellow, red, blue, yellow, ...
                helper.setBackgroundRes(R.id.item_layout, cardBackgrounds[Math.max(mData.indexOf(item), 0) % cardBackgrounds.length]);
                colorId = context.getResources().getColor(R.color.white);
                helper.setVisible(R.id.cash_bank_status,false);
            }
            break;
            case 2: {
                // 被拒绝
                helper.setBackgroundRes(R.id.item_layout, R.drawable.bank_bg_gray);
                colorId = context.getResources().getColor(R.color.common_black3);
                helper.setImageResource(R.id.cash_bank_status,R.drawable.bank_reject);
                helper.setVisible(R.id.cash_bank_status,true);
            }
            break;
            default:
                break;

        }
        helper.setTextColor(R.id.cash_bank_name, colorId);
        helper.setTextColor(R.id.cash_bank_type, colorId);
        helper.setTextColor(R.id.cash_bank_number, colorId);

        String[] types = context.getResources().getStringArray(R.array.bank_type);
        String type = "";
        if (item.mCardType < types.length) {
            type = types[item.mCardType];
        }
        helper.setText(R.id.cash_bank_type, type);
        // Only the last four characters are shown; for example, 1234567812345678 becomes **** ****
        // **** 5678.
        helper.setText(R.id.cash_bank_number, "**** **** **** " + item.mCardNum.substring(item.mCardNum.length() - 4));
    }

}
