/*
 * Binds the activity's annotated view fields to the views with matching ids under the given source
 * view, and clears them again on unbind. findRequiredViewAsType looks up each id and casts the
 * view to the field's type. It throws with the quoted field name in the message if the view is
 * missing or of another type. unbind may run only once: it nulls the target before clearing the
 * fields, so a second call throws IllegalStateException.
 */
package com.cybelor.dealer.page.etc;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;

public class QianTConfirmActivity_ViewBinding implements Unbinder {
  private QianTConfirmActivity target;

  /**
   * Every id is looked up under source, so the layout must already be inflated; in onCreate,
   * ButterKnife.bind(this) comes right after setContentView.
   */
  public QianTConfirmActivity_ViewBinding(QianTConfirmActivity target, View source) {
    this.target = target;

    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mNext = Utils.findRequiredViewAsType(source, R.id.next, "field 'mNext'", Button.class);
    target.mCardTypeView = Utils.findRequiredViewAsType(source, R.id.card_type, "field 'mCardTypeView'", TextView.class);
    target.mPlateNoView = Utils.findRequiredViewAsType(source, R.id.plate_no, "field 'mPlateNoView'", TextView.class);
    target.mPlateColorView = Utils.findRequiredViewAsType(source, R.id.plate_color, "field 'mPlateColorView'", TextView.class);
    target.mVehicleTypeView = Utils.findRequiredViewAsType(source, R.id.vehicle_type, "field 'mVehicleTypeView'", TextView.class);
    target.mMedelView = Utils.findRequiredViewAsType(source, R.id.model, "field 'mMedelView'", TextView.class);
    target.mUserTypeView = Utils.findRequiredViewAsType(source, R.id.user_type, "field 'mUserTypeView'", TextView.class);
    target.mUserNameView = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserNameView'", TextView.class);
    target.mIdTypeView = Utils.findRequiredViewAsType(source, R.id.id_type, "field 'mIdTypeView'", TextView.class);
    target.mIdNumView = Utils.findRequiredViewAsType(source, R.id.id_num, "field 'mIdNumView'", TextView.class);
    target.mPhoneView = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhoneView'", TextView.class);
    target.mAddrView = Utils.findRequiredViewAsType(source, R.id.addr, "field 'mAddrView'", TextView.class);
  }

  @Override
  public void unbind() {
    QianTConfirmActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be collected even if the activity object is still
    // held.
    target.commonTitle = null;
    target.mNext = null;
    target.mCardTypeView = null;
    target.mPlateNoView = null;
    target.mPlateColorView = null;
    target.mVehicleTypeView = null;
    target.mMedelView = null;
    target.mUserTypeView = null;
    target.mUserNameView = null;
    target.mIdTypeView = null;
    target.mIdNumView = null;
    target.mPhoneView = null;
    target.mAddrView = null;
  }
}
