/*
 * Connects a CashWithdrawActivity to its layout: the constructor looks up each view by id inside
 * source and stores it in the matching field, and unbind clears those fields so the activity no
 * longer references the views. ButterKnife.bind(this) in the activity's onCreate creates this
 * object after setContentView.
 */
package com.cybelor.dealer.page.cash;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;

import de.hdodenhof.circleimageview.CircleImageView;

public class CashWithdrawActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the bindings as cleared.
   */
  private CashWithdrawActivity target;

  public CashWithdrawActivity_ViewBinding(CashWithdrawActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is of another
    // class, naming the quoted field in its message, so a layout missing any of these views fails
    // at bind time.
    target.common_title = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'common_title'", CommonTitle.class);
    target.mBankImgView = Utils.findRequiredViewAsType(source, R.id.cash_bank_img, "field 'mBankImgView'", CircleImageView.class);
    target.mBankNameView = Utils.findRequiredViewAsType(source, R.id.cash_bank_name, "field 'mBankNameView'", TextView.class);
    target.mBankDescView = Utils.findRequiredViewAsType(source, R.id.cash_bank_desc, "field 'mBankDescView'", TextView.class);
    target.mBankHintView = Utils.findRequiredViewAsType(source, R.id.cash_bank_hint, "field 'mBankHintView'", TextView.class);
    target.mRemainSumView = Utils.findRequiredViewAsType(source, R.id.cash_remaining_sum, "field 'mRemainSumView'", TextView.class);
    target.mMoneyView = Utils.findRequiredViewAsType(source, R.id.money_view, "field 'mMoneyView'", TextView.class);
    target.mPwView = Utils.findRequiredViewAsType(source, R.id.cash_pw, "field 'mPwView'", ClearEditText.class);
  }

  @Override
  public void unbind() {
    CashWithdrawActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a second unbind call hits the check above and throws.
    this.target = null;

    target.common_title = null;
    target.mBankImgView = null;
    target.mBankNameView = null;
    target.mBankDescView = null;
    target.mBankHintView = null;
    target.mRemainSumView = null;
    target.mMoneyView = null;
    target.mPwView = null;
  }
}
