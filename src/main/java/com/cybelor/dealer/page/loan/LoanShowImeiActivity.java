/*
 * Shows each product of a loan detail passed in the starting intent, with its name, its unit count
 * and its list of IMEIs, and marks the IMEIs already returned. onCreate binds the views, reads the
 * LoanDetailInfo from the extra and hands it to showImeis, which rebuilds the container's rows.
 * Tapping the title's first item closes the screen.
 */
package com.cybelor.dealer.page.loan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.entity.LoanDetailInfo;
import com.cybelor.dealer.entity.LoanProductInfo;
import com.cybelor.dealer.widget.CommonTitle;

public class LoanShowImeiActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    @BindView(R.id.layout_imei)
    LinearLayout mLayoutImei;

    private LoanDetailInfo detailInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_show_imei);
        ButterKnife.bind(this);
        commonTitle.setOnTitleClickListener(this);
        // The extra may be absent, in which case detailInfo is null and showImeis only shows a
        // toast.
        detailInfo = (LoanDetailInfo) getIntent().getSerializableExtra("key_detail_info");
        showImeis(detailInfo);
    }

    @Override
    public void onTitleItemClick(int position) {
        if (position == 0) {
            finish();
        }
    }

    private void showImeis(LoanDetailInfo info) {
        if (null == info) {
            Toast.makeText(this, "输入数据为空", Toast.LENGTH_SHORT).show();
            return;
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rows are cleared first, so the container ends with exactly one row per product, in
        // mProducts order.
        mLayoutImei.removeAllViews();
        for (int i = 0; i < info.mProducts.size(); i++) {
            LoanProductInfo item = info.mProducts.get(i);
            // The row is inflated with the container for layout parameters but not attached,
            // because addView below attaches it.
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.loan_show_imei_item, mLayoutImei, false);
            TextView proName = (TextView) layout.findViewById(R.id.pro_name);
            TextView imeiTxt = (TextView) layout.findViewById(R.id.imei_txt);

            proName.setText(item.mName + "：" + item.mCount + "台");
            // Example: IMEI A with mStatus true and IMEI B with mStatus false give the header
            // line, then A followed by the returned marker, then B, one per line. A null or empty
            // list shows the failure text instead.
            if (null != item.mImeis && item.mImeis.size() > 0) {
                String imeis = "IMEI:\n";
                for (int j = 0; j < item.mImeis.size(); j++) {
                    if (item.mImeis.get(j).mStatus) {
                        imeis = imeis + item.mImeis.get(j).mImei + "  【已归还】\n";
                    } else {
                        imeis = imeis + item.mImeis.get(j).mImei + "\n";
                    }
                }
                imeiTxt.setText(imeis);
            } else {
                imeiTxt.setText("获取IMEI数据失败！");
            }
            mLayoutImei.addView(layout);
        }

    }

}
