/*
 * Connects the views of an inflated OCCarInfoActivity layout to that activity's fields, and later
 * releases them. The constructor looks up thirty-five views by resource id in the given source
 * view and writes each one into the matching field of the target, so those fields can be used only
 * after construction. unbind clears the same fields and may be called only once per binding.
 * Because this class assigns the activity's fields directly, those fields cannot be private in the
 * activity.
 */
package com.cybelor.dealer.page.etc;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;

/**
 * Implements the butterknife Unbinder, so the owner can keep one handle and release every bound
 * view through unbind.
 */
public class OCCarInfoActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity whose fields were filled. unbind sets it to null, and that null is what
   * marks the binding as already released.
   */
  private OCCarInfoActivity target;

  /**
   * Every lookup runs against source rather than the activity, so source must be the root of the
   * inflated layout that holds all these ids. A missing id makes the lookup throw with the field
   * named from its description string, which stops the binding part way through.
   */
  public OCCarInfoActivity_ViewBinding(OCCarInfoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType also casts the found view to the given class. If the layout uses a
    // different widget type under this id, binding fails here rather than at first use.
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mEditModel = Utils.findRequiredViewAsType(source, R.id.edit_model, "field 'mEditModel'", ClearEditText.class);
    target.mRgCommonPlate = Utils.findRequiredViewAsType(source, R.id.rg_common_plate, "field 'mRgCommonPlate'", RadioGroup.class);
    // Container layouts like this one are fetched with findRequiredView and kept as a plain View
    // with no cast.
    target.mLayoutHeiLongJ = Utils.findRequiredView(source, R.id.heilongjiang_layout, "field 'mLayoutHeiLongJ'");
    target.mCommPlateLayout = Utils.findRequiredView(source, R.id.common_plate_layout, "field 'mCommPlateLayout'");
    target.mLayoutVehiclType = Utils.findRequiredView(source, R.id.layout_vehicletype, "field 'mLayoutVehiclType'");
    target.mCarVehicleType = Utils.findRequiredViewAsType(source, R.id.car_vehicletype, "field 'mCarVehicleType'", TextView.class);
    target.mLayoutNuclear = Utils.findRequiredView(source, R.id.layout_nuclear, "field 'mLayoutNuclear'");
    target.mEditNuclear = Utils.findRequiredViewAsType(source, R.id.edit_nuclear, "field 'mEditNuclear'", ClearEditText.class);
    target.mLayoutLoad = Utils.findRequiredView(source, R.id.layout_load, "field 'mLayoutLoad'");
    target.mEditLoad = Utils.findRequiredViewAsType(source, R.id.edit_load, "field 'mEditLoad'", ClearEditText.class);
    target.mNext = Utils.findRequiredViewAsType(source, R.id.next, "field 'mNext'", Button.class);
    target.mLayoutUserType = Utils.findRequiredView(source, R.id.user_type_layout, "field 'mLayoutUserType'");
    target.mUserTypeView = Utils.findRequiredViewAsType(source, R.id.user_type, "field 'mUserTypeView'", TextView.class);
    target.mLayoutCardUserType = Utils.findRequiredView(source, R.id.card_user_type_layout, "field 'mLayoutCardUserType'");
    target.mCardUserTypeView = Utils.findRequiredViewAsType(source, R.id.card_user_type, "field 'mCardUserTypeView'", TextView.class);
    target.mLayoutProtFilm = Utils.findRequiredView(source, R.id.protect_film_layout, "field 'mLayoutProtFilm'");
    target.mProtFilmView = Utils.findRequiredViewAsType(source, R.id.protect_film, "field 'mProtFilmView'", TextView.class);
    target.mLayoutAgentidType = Utils.findRequiredView(source, R.id.agentid_type_layout, "field 'mLayoutAgentidType'");
    target.mAgentidTypeView = Utils.findRequiredViewAsType(source, R.id.agentid_type, "field 'mAgentidTypeView'", TextView.class);
    target.mEditEngNum = Utils.findRequiredViewAsType(source, R.id.edit_engine_num, "field 'mEditEngNum'", ClearEditText.class);
    target.mEditVin = Utils.findRequiredViewAsType(source, R.id.edit_vin, "field 'mEditVin'", ClearEditText.class);
    target.mEditVehicleLong = Utils.findRequiredViewAsType(source, R.id.edit_vehicle_long, "field 'mEditVehicleLong'", ClearEditText.class);
    target.mEditVehicleWidth = Utils.findRequiredViewAsType(source, R.id.edit_vehicle_width, "field 'mEditVehicleWidth'", ClearEditText.class);
    target.mEditVehicleHeight = Utils.findRequiredViewAsType(source, R.id.edit_vehicle_height, "field 'mEditVehicleHeight'", ClearEditText.class);
    target.mEditAxles = Utils.findRequiredViewAsType(source, R.id.edit_axles, "field 'mEditAxles'", ClearEditText.class);
    target.mEditWhellBases = Utils.findRequiredViewAsType(source, R.id.edit_wheel_bases, "field 'mEditWhellBases'", ClearEditText.class);
    target.mEditWheels = Utils.findRequiredViewAsType(source, R.id.edit_wheels, "field 'mEditWheels'", ClearEditText.class);
    target.mEditTowWeight = Utils.findRequiredViewAsType(source, R.id.edit_tow_weight, "field 'mEditTowWeight'", ClearEditText.class);
    target.mEditTotalMass = Utils.findRequiredViewAsType(source, R.id.edit_total_mass, "field 'mEditTotalMass'", ClearEditText.class);
    target.mEditMainteMass = Utils.findRequiredViewAsType(source, R.id.edit_mainte_mass, "field 'mEditMainteMass'", ClearEditText.class);
    target.mEditDepart = Utils.findRequiredViewAsType(source, R.id.edit_department, "field 'mEditDepart'", ClearEditText.class);
    target.mEditAgentidNum = Utils.findRequiredViewAsType(source, R.id.edit_agentid_num, "field 'mEditAgentidNum'", ClearEditText.class);
    target.mEditAgentName = Utils.findRequiredViewAsType(source, R.id.edit_agent_name, "field 'mEditAgentName'", ClearEditText.class);
    target.mEditAgentTel = Utils.findRequiredViewAsType(source, R.id.edit_agent_tel, "field 'mEditAgentTel'", ClearEditText.class);
  }

  @Override
  public void unbind() {
    OCCarInfoActivity target = this.target;
    // A second call finds target already null and throws, so the owner must call unbind exactly
    // once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This list mirrors the constructor's assignments one to one. A field added there must also be
    // cleared here, or the activity keeps that view after unbinding.
    target.commonTitle = null;
    target.mEditModel = null;
    target.mRgCommonPlate = null;
    target.mLayoutHeiLongJ = null;
    target.mCommPlateLayout = null;
    target.mLayoutVehiclType = null;
    target.mCarVehicleType = null;
    target.mLayoutNuclear = null;
    target.mEditNuclear = null;
    target.mLayoutLoad = null;
    target.mEditLoad = null;
    target.mNext = null;
    target.mLayoutUserType = null;
    target.mUserTypeView = null;
    target.mLayoutCardUserType = null;
    target.mCardUserTypeView = null;
    target.mLayoutProtFilm = null;
    target.mProtFilmView = null;
    target.mLayoutAgentidType = null;
    target.mAgentidTypeView = null;
    target.mEditEngNum = null;
    target.mEditVin = null;
    target.mEditVehicleLong = null;
    target.mEditVehicleWidth = null;
    target.mEditVehicleHeight = null;
    target.mEditAxles = null;
    target.mEditWhellBases = null;
    target.mEditWheels = null;
    target.mEditTowWeight = null;
    target.mEditTotalMass = null;
    target.mEditMainteMass = null;
    target.mEditDepart = null;
    target.mEditAgentidNum = null;
    target.mEditAgentName = null;
    target.mEditAgentTel = null;
  }
}
