/*
 * Hosts a three-step merchant application in one container: the two ApplyPage fragments followed
 * by BankFillCardFragment. It owns the CorpInfo and BankCardInfo objects that the fragments read
 * and fill through package-private getters. The back key and the title's back item step one page
 * backwards by replacing the container, and finish from the first page. Each fragment is created
 * once per activity instance and reused, so a revisited page can keep its view and values.
 */
package com.cybelor.dealer.page.apply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseFragmentActivity;
import com.cybelor.dealer.entity.BankCardInfo;
import com.cybelor.dealer.entity.CorpInfo;
import com.cybelor.dealer.widget.CommonTitle;
import com.tbruyelle.rxpermissions.RxPermissions;

public class MerchantApplyActivity extends BaseFragmentActivity implements CommonTitle
        .OnTitleClickListener {

    @BindView(R.id.common_title)
    CommonTitle common_title;
    /**
     * Passed by BankFillCardFragment to the image pick dialog.
     */
    RxPermissions permissions;
    private ApplyPage1Fragment page1Fragment;
    private ApplyPage2Fragment page2Fragment;
    private BankFillCardFragment bankFragment;
    /**
     * These objects live as long as this activity instance and are what the final submit sends.
     */
    private CorpInfo corpInfo = new CorpInfo();
    private BankCardInfo bankCardInfo = new BankCardInfo();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_apply);
        ButterKnife.bind(this);
        permissions = new RxPermissions(this);
        common_title.setOnTitleClickListener(this);

        page1Fragment = new ApplyPage1Fragment();
        page2Fragment = new ApplyPage2Fragment();
        bankFragment = new BankFillCardFragment();

        // On recreation the fragment manager restores the container's fragment itself, so
        // replacing it here would discard that.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, page1Fragment).commit();
        }
    }

    @Override
    public void onTitleItemClick(int flag) {
        // Only flag 0 is handled here; other flags do nothing.
        if (flag == 0) {
            Fragment frag = getSupportFragmentManager().findFragmentById(R.id.container);
            if (frag instanceof ApplyPage1Fragment) {
                finish();
            } else if (frag instanceof ApplyPage2Fragment) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, page1Fragment).commit();
            } else if (frag instanceof BankFillCardFragment) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, page2Fragment).commit();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.container);
        if (frag instanceof ApplyPage1Fragment) {
            finish();
            super.onBackPressed();
        } else if (frag instanceof ApplyPage2Fragment) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, page1Fragment).commit();
        } else if (frag instanceof BankFillCardFragment) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, page2Fragment).commit();
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    ApplyPage2Fragment getPage2Fragment() {
        return page2Fragment;
    }

    BankFillCardFragment getBankFragment() {
        return bankFragment;
    }

    CorpInfo getCorpInfo() {
        return corpInfo;
    }

    BankCardInfo getBankCardInfo() {
        return bankCardInfo;
    }
}
