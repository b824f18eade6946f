/*
 * Connects each annotated field of QianTUserInfoActivity to its view in the inflated layout, and
 * later releases those references. The constructor looks up every id in the source view and
 * assigns the result straight into the activity's fields. The "required" lookups throw when an id
 * is absent, naming the field in the message. unbind sets every field back to null and may run
 * only once per binding.
 */
package com.cybelor.dealer.page.etc;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;

public class QianTUserInfoActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; setting it to null marks this binding as cleared.
   */
  private QianTUserInfoActivity target;

  /**
   * Each lookup is independent, so their order does not matter. A missing view fails at
   * construction, before any listener is set in onCreate.
   */
  public QianTUserInfoActivity_ViewBinding(QianTUserInfoActivity target, View source) {
    this.target = target;

    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    // Row containers are bound as plain View without a cast. The other lookups cast to the type
    // their field declares, so a layout element of the wrong class fails here.
    target.mUserSelLayout = Utils.findRequiredView(source, R.id.layout_user, "field 'mUserSelLayout'");
    target.mCardTypeLayout = Utils.findRequiredView(source, R.id.layout_card_type, "field 'mCardTypeLayout'");
    target.mCompCardTypeLayout = Utils.findRequiredView(source, R.id.layout_comp_card_type, "field 'mCompCardTypeLayout'");
    target.mCompAgentCardTypeLayout = Utils.findRequiredView(source, R.id.layout_comp_agent_card_type, "field 'mCompAgentCardTypeLayout'");
    target.mUserNameLayout = Utils.findRequiredView(source, R.id.edit_username_layout, "field 'mUserNameLayout'");
    target.mEditUserName = Utils.findRequiredViewAsType(source, R.id.edit_username, "field 'mEditUserName'", ClearEditText.class);
    target.mPersPhoneLayout = Utils.findRequiredView(source, R.id.person_phone_layout, "field 'mPersPhoneLayout'");
    target.mEditPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'mEditPhone'", ClearEditText.class);
    target.mPersAddrLayout = Utils.findRequiredView(source, R.id.person_addr_layout, "field 'mPersAddrLayout'");
    target.mEditUserAddr = Utils.findRequiredViewAsType(source, R.id.edit_user_addr, "field 'mEditUserAddr'", ClearEditText.class);
    target.mEditCompName = Utils.findRequiredViewAsType(source, R.id.edit_comp_name, "field 'mEditCompName'", ClearEditText.class);
    target.mCompCardTypeView = Utils.findRequiredViewAsType(source, R.id.comp_card_type, "field 'mCompCardTypeView'", TextView.class);
    target.mEditCompCardNO = Utils.findRequiredViewAsType(source, R.id.edit_comp_card_no, "field 'mEditCompCardNO'", ClearEditText.class);
    target.mEditCompDepart = Utils.findRequiredViewAsType(source, R.id.edit_comp_department, "field 'mEditCompDepart'", ClearEditText.class);
    target.mEditCompAgentName = Utils.findRequiredViewAsType(source, R.id.edit_comp_agent_name, "field 'mEditCompAgentName'", ClearEditText.class);
    target.mCompAgentCardTypeView = Utils.findRequiredViewAsType(source, R.id.comp_agent_card_type, "field 'mCompAgentCardTypeView'", TextView.class);
    target.mEditCompAgentCardNo = Utils.findRequiredViewAsType(source, R.id.edit_comp_agent_card_no, "field 'mEditCompAgentCardNo'", ClearEditText.class);
    target.mEditCompPhone = Utils.findRequiredViewAsType(source, R.id.edit_comp_phone, "field 'mEditCompPhone'", ClearEditText.class);
    target.mEditCompAddr = Utils.findRequiredViewAsType(source, R.id.edit_comp_addr, "field 'mEditCompAddr'", ClearEditText.class);
    target.mUserView = Utils.findRequiredViewAsType(source, R.id.user, "field 'mUserView'", TextView.class);
    target.mCardTypeView = Utils.findRequiredViewAsType(source, R.id.card_type, "field 'mCardTypeView'", TextView.class);
    target.mEditCardNo = Utils.findRequiredViewAsType(source, R.id.edit_card_no, "field 'mEditCardNo'", ClearEditText.class);
    target.mNext = Utils.findRequiredViewAsType(source, R.id.next, "field 'mNext'", Button.class);
    target.mPersonLayout = Utils.findRequiredViewAsType(source, R.id.person_layout, "field 'mPersonLayout'", LinearLayout.class);
    // Both form containers are bound as LinearLayout; the user-type picker toggles their
    // visibility.
    target.mCompanyLayout = Utils.findRequiredViewAsType(source, R.id.company_layout, "field 'mCompanyLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    QianTUserInfoActivity target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first, so the instance counts as unbound even while the fields
    // below are being nulled.
    this.target = null;

    // Nulling every bound field drops the activity's references to its views. The list must mirror
    // the constructor's assignments so that none are left behind.
    target.commonTitle = null;
    target.mUserSelLayout = null;
    target.mCardTypeLayout = null;
    target.mCompCardTypeLayout = null;
    target.mCompAgentCardTypeLayout = null;
    target.mUserNameLayout = null;
    target.mEditUserName = null;
    target.mPersPhoneLayout = null;
    target.mEditPhone = null;
    target.mPersAddrLayout = null;
    target.mEditUserAddr = null;
    target.mEditCompName = null;
    target.mCompCardTypeView = null;
    target.mEditCompCardNO = null;
    target.mEditCompDepart = null;
    target.mEditCompAgentName = null;
    target.mCompAgentCardTypeView = null;
    target.mEditCompAgentCardNo = null;
    target.mEditCompPhone = null;
    target.mEditCompAddr = null;
    target.mUserView = null;
    target.mCardTypeView = null;
    target.mEditCardNo = null;
    target.mNext = null;
    target.mPersonLayout = null;
    target.mCompanyLayout = null;
  }
}
