/*
 * Screen where the user enters a courier name and a tracking number and returns them to the
 * calling activity as a result. Title item 0 closes without a result; item 1 validates and
 * submits.
 */
package com.cybelor.dealer.page.returns;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;

/**
 * 填写物流信息
 */
public class WriteExpressActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {
    @BindView(R.id.common_title)
    CommonTitle commonTitle;

    //快递名字输入框
    @BindView(R.id.exp_name)
    ClearEditText mExpName;
    //快递单号
    @BindView(R.id.exp_num)
    ClearEditText mExpNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_express);
        ButterKnife.bind(this);
        commonTitle.setOnTitleClickListener(this);
    }

    @Override
    public void onTitleItemClick(int position) {
        if (position == 0) {
            finish();
        } else if (position == 1) {
            submit();
        }
    }

    /**
     * The name is checked before the number, so only the first missing field triggers a toast. On
     * success both trimmed values go back under "exp_name" and "exp_num" with RESULT_OK, which
     * reaches only a caller that started this screen for a result.
     */
    private void submit() {
        if (TextUtils.isEmpty(mExpName.getText().toString().trim())) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(mExpNumber.getText().toString().trim())) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("exp_name", mExpName.getText().toString().trim());
        intent.putExtra("exp_num", mExpNumber.getText().toString().trim());
        setResult(RESULT_OK, intent);
        finish();
    }
}
