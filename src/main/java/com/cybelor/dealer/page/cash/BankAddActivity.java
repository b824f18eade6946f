/*
 * Runs a two-step add or edit card flow inside the container view. The card-details fragment shows
 * first and the SMS-code fragment second; both instances are built once in onCreate and handed out
 * through getNextFragment, and getCardInfo hands out the one card object. Back, from the title bar
 * or the system, returns from the SMS step to the card step and otherwise closes the screen.
 */
package com.cybelor.dealer.page.cash;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseFragmentActivity;
import com.cybelor.dealer.entity.BankCardInfo;
import com.cybelor.dealer.widget.CommonTitle;
import com.tbruyelle.rxpermissions.RxPermissions;

public class BankAddActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {

    @BindView(R.id.common_title)
    CommonTitle common_title;

    private BankFillCardFragment cardFragment;

    private BankFillSMSCodeFragment smsCodeFragment;


    private BankCardInfo cardInfo = new BankCardInfo();

    int opType;

    RxPermissions rxPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_add);

        ButterKnife.bind(this);

        // The list screen passes a rejected card under this key, with key_opt 1, to edit it;
        // without the extra the empty default card is kept and opType falls back to 0.
        BankCardInfo tempInfo = (BankCardInfo) getIntent().getSerializableExtra("key_bank_cark_info");
        if (tempInfo != null) {
            cardInfo = tempInfo;
        }
        opType = getIntent().getIntExtra("key_opt", 0);
        common_title.setOnTitleClickListener(this);

        rxPermissions = new RxPermissions(this);
        cardFragment = new BankFillCardFragment();
        smsCodeFragment = new BankFillSMSCodeFragment();

        // Only on a fresh start; after recreation the fragment manager restores whichever step was
        // showing, and replacing here would reset it to the first step.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, cardFragment).commit();
        }
    }


    @Override
    public void onTitleItemClick(int itemPosition) {
        switch (itemPosition) {
            case 0:
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if (fragment instanceof BankFillCardFragment) {
                    finish();
                } else if (fragment instanceof BankFillSMSCodeFragment) {
                    // Replacing without a back stack entry swaps the same card fragment instance
                    // back in, so the flow steps back instead of the activity closing.
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, cardFragment).commit();
                } else {
                    finish();
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof BankFillCardFragment) {
            finish();
            super.onBackPressed();
        } else if (fragment instanceof BankFillSMSCodeFragment) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, cardFragment).commit();
        } else {
            finish();
            super.onBackPressed();
        }
    }

    BankFillSMSCodeFragment getNextFragment() {
        return smsCodeFragment;
    }

    BankCardInfo getCardInfo() {
        return cardInfo;
    }
}
