/*
 * Connects the activity's annotated view fields to views in its layout. The constructor looks up
 * each id in the source view, casts it to the field's type and stores it on the target. unbind
 * clears the target reference and every field, so the activity no longer holds views after
 * unbinding. The two methods must run in that order: a second unbind throws.
 */
package com.cybelor.dealer.page.apply;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;

public class MerchantDetailActivity_ViewBinding implements Unbinder {
    /**
     * Held only between construction and unbind; it is nulled first in unbind, which is what makes
     * a repeat call detectable.
     */
    private MerchantDetailActivity target;

    /**
     * Each lookup uses ButterKnife's required-view helper, which fails with an error naming the
     * field when the id is missing or the view has a different type. The fields are therefore all
     * set, or construction fails, before the activity uses any of them.
     */
    public MerchantDetailActivity_ViewBinding(MerchantDetailActivity target, View source) {
        this.target = target;

        // The description string is used only in that error message, so it names the field being
        // bound.
        target.common_title = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'common_title'", CommonTitle.class);
        target.mCorpNameView = Utils.findRequiredViewAsType(source, R.id.corp_name, "field 'mCorpNameView'", TextView.class);
        target.mLegalPersonView = Utils.findRequiredViewAsType(source, R.id.legal_person, "field 'mLegalPersonView'", TextView.class);
        target.mExecutiveView = Utils.findRequiredViewAsType(source, R.id.executive, "field 'mExecutiveView'", TextView.class);
        target.mLicenseNoView = Utils.findRequiredViewAsType(source, R.id.license_no, "field 'mLicenseNoView'", TextView.class);
        target.mCropAddrView = Utils.findRequiredViewAsType(source, R.id.crop_addr, "field 'mCropAddrView'", TextView.class);
        target.mPhoneView = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhoneView'", TextView.class);
        target.mBusiScopeView = Utils.findRequiredViewAsType(source, R.id.busi_scope, "field 'mBusiScopeView'", TextView.class);
        target.mSaleTypeView = Utils.findRequiredViewAsType(source, R.id.sale_type, "field 'mSaleTypeView'", TextView.class);
        target.mStoreImgView = Utils.findRequiredViewAsType(source, R.id.store_img_view, "field 'mStoreImgView'", ImageView.class);
        target.mCardNumberView = Utils.findRequiredViewAsType(source, R.id.bank_card_number, "field 'mCardNumberView'", TextView.class);
        target.mCardOwnerView = Utils.findRequiredViewAsType(source, R.id.bank_card_owner, "field 'mCardOwnerView'", TextView.class);
        target.mCardBankView = Utils.findRequiredViewAsType(source, R.id.card_bank, "field 'mCardBankView'", TextView.class);
        target.mCardSubBankView = Utils.findRequiredViewAsType(source, R.id.card_sub_bank, "field 'mCardSubBankView'", TextView.class);
        target.mCardTypeView = Utils.findRequiredViewAsType(source, R.id.card_type, "field 'mCardTypeView'", TextView.class);
        target.mAccountTypeView = Utils.findRequiredViewAsType(source, R.id.account_type, "field 'mAccountTypeView'", TextView.class);
        target.mCheckStatusView = Utils.findRequiredViewAsType(source, R.id.check_status_view, "field 'mCheckStatusView'", TextView.class);
        target.mLicenseImgLayout = Utils.findRequiredViewAsType(source, R.id.license_img_layout, "field 'mLicenseImgLayout'", LinearLayout.class);
        target.mBottomBtnLayout = Utils.findRequiredViewAsType(source, R.id.bottom_btn_layout, "field 'mBottomBtnLayout'", LinearLayout.class);
        target.mRejectReasonView = Utils.findRequiredViewAsType(source, R.id.reject_reason, "field 'mRejectReasonView'", TextView.class);
        target.mRejectReasonLayout = Utils.findRequiredViewAsType(source, R.id.reject_reason_layout, "field 'mRejectReasonLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        MerchantDetailActivity target = this.target;
        // A second call finds target already null and throws instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that unbind can never run twice on the same target.
        this.target = null;

        // Every field bound in the constructor is set to null here; a field added there needs a
        // matching line in this list.
        target.common_title = null;
        target.mCorpNameView = null;
        target.mLegalPersonView = null;
        target.mExecutiveView = null;
        target.mLicenseNoView = null;
        target.mCropAddrView = null;
        target.mPhoneView = null;
        target.mBusiScopeView = null;
        target.mSaleTypeView = null;
        target.mStoreImgView = null;
        target.mCardNumberView = null;
        target.mCardOwnerView = null;
        target.mCardBankView = null;
        target.mCardSubBankView = null;
        target.mCardTypeView = null;
        target.mAccountTypeView = null;
        target.mCheckStatusView = null;
        target.mLicenseImgLayout = null;
        target.mBottomBtnLayout = null;
        target.mRejectReasonView = null;
        target.mRejectReasonLayout = null;
    }
}
