/*
 * Binds WriteOffRecord rows into a coupon layout: name, description and title always, then an
 * identifier that depends on type, and the use date. convert only forwards to bindRecord, which
 * subclasses can override.
 */
package com.cybelor.dealer.page.writeoff;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.WriteOffRecord;

import java.util.List;

class WriteOffRecordAdapter extends BaseQuickAdapter<WriteOffRecord,BaseViewHolder> {
    private Context context;
    public WriteOffRecordAdapter(Context context,int layoutResId, List<WriteOffRecord> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, WriteOffRecord item) {
        bindRecord(helper,item);
    }

    protected void bindRecord(BaseViewHolder helper, WriteOffRecord record){
        helper.setText(R.id.coupon_num,record.mName);
        helper.setText(R.id.coupon_condition,record.mDesc);
        helper.setText(R.id.coupon_name,record.mTitle);
        // Types 1 and 2 show the car plate in upper case after a plate label, type 3 shows the
        // serial number, and any other type sets nothing in coupon_id_plate.
        switch (record.mType){
            case 1:
            case 2:
                helper.setText(R.id.coupon_id_plate,"车牌号: " + record.mCarNo.toUpperCase());
                break;
            case 3:
                helper.setText(R.id.coupon_id_plate,record.mSerialNum);
                break;
            default:
                break;
        }
        helper.setText(R.id.coupon_used_date,"使用日期: " + record.mDate);

    }

}
