/*
 * Hosts the install flow for one scanned device code inside a single container: a scan-info
 * fragment comes first, then a check fragment. The scan fragment reads the code through
 * getResultString. It then writes the customer's plate, name and phone and the uploaded image list
 * onto this activity, and swaps in the fragment returned by getCheckFragment. The title's back
 * item steps from the check screen back to the scan screen, and otherwise closes the activity.
 */
package com.cybelor.dealer.page.install;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseFragmentActivity;
import com.cybelor.dealer.entity.CacheImageInfo;
import com.cybelor.dealer.widget.CommonTitle;

import java.util.List;

public class InstallProductActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {

    @BindView(R.id.common_title)
    CommonTitle common_title;

    /**
     * Both fragments are created once per onCreate and only for a valid scan result; otherwise
     * they stay null, and getCheckFragment returns null.
     */
    private InstallScanInfoFragment scanFragment;
    private InstallCheckFragment checkFragment;
    private String resultString;

    private String customerName;
    private String customerPhone;
    private String customerPlate;

    /**
     * Set by the scan fragment only after every photo upload succeeds; each entry pairs a slot
     * number with the value the uploader returned.
     */
    private List<CacheImageInfo> cacheImages;

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getCustomerPlate() {
        return customerPlate;
    }

    public void setCustomerPlate(String customerPlate) {
        this.customerPlate = customerPlate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install_product);
        ButterKnife.bind(this);
        common_title.setOnTitleClickListener(this);
        resultString = getIntent().getStringExtra("result_string");
        // A missing result_type extra defaults to 2, which falls into the failure branch below, as
        // does an empty result string.
        int type = getIntent().getIntExtra("result_type", 2);
        // Only a scanned code result (type 1) with content can be handled
        if (type == 1 && !TextUtils.isEmpty(resultString)) {
            scanFragment = new InstallScanInfoFragment();
            checkFragment = new InstallCheckFragment();

            // On recreation the fragment manager restores the container's fragment itself, so the
            // first screen is added only on a fresh start.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, scanFragment).commit();
            }
        } else {
            Toast.makeText(this, "解析二维码失败", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onTitleItemClick(int index) {
        // Index 0 is the back item. From the check step it re-shows the same scan fragment
        // instance, which keeps its inflated view and entered data. From the scan step or an empty
        // container the activity closes.
        if (index == 0) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof InstallScanInfoFragment) {
                finish();
            } else if (fragment instanceof InstallCheckFragment) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, scanFragment).commit();
            } else {
                finish();
            }
        }
    }

    InstallCheckFragment getCheckFragment() {
        return checkFragment;
    }

    String getResultString() {
        return resultString;
    }

    public void setCacheImages(List<CacheImageInfo> cacheImages) {
        this.cacheImages = cacheImages;
    }

    public List<CacheImageInfo> getCacheImages() {
        return cacheImages;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling through to super lets the support fragment manager route results to the fragment
        // that started the request, such as the photo picks in the scan fragment.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
