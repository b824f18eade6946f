/*
 * Binds QianTCheckActivity's @BindView fields to views in a source view tree. The constructor
 * looks up each id and assigns it to the matching field; the Utils helpers report the named field
 * when a view is missing or has the wrong type. unbind sets every bound field to null and drops
 * the activity reference, so a second call throws.
 */
package com.cybelor.dealer.page.etc;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;
import com.cybelor.dealer.widget.MyGridView;

public class QianTCheckActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind clears it; while it is null, the binding counts as released.
   */
  private QianTCheckActivity target;

  public QianTCheckActivity_ViewBinding(QianTCheckActivity target, View source) {
    this.target = target;

    // mAllView and mGridLayoutView are bound as plain View with no type check; the other fields
    // are cast to their declared widget types.
    target.mAllView = Utils.findRequiredView(source, R.id.all_view, "field 'mAllView'");
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mCarPro = Utils.findRequiredViewAsType(source, R.id.car_province, "field 'mCarPro'", TextView.class);
    target.mSelIcon = Utils.findRequiredViewAsType(source, R.id.car_sel_icon, "field 'mSelIcon'", ImageView.class);
    target.mEditPlate = Utils.findRequiredViewAsType(source, R.id.edit_plate, "field 'mEditPlate'", ClearEditText.class);
    target.mEditModel = Utils.findRequiredViewAsType(source, R.id.edit_model, "field 'mEditModel'", ClearEditText.class);
    target.mLayoutPlateColor = Utils.findRequiredViewAsType(source, R.id.plate_color_layout, "field 'mLayoutPlateColor'", RelativeLayout.class);
    target.mPlateColorTxt = Utils.findRequiredViewAsType(source, R.id.plate_color_txt, "field 'mPlateColorTxt'", TextView.class);
    target.mLayoutCarStyle = Utils.findRequiredViewAsType(source, R.id.layout_car_style, "field 'mLayoutCarStyle'", RelativeLayout.class);
    target.mCarStyleTxt = Utils.findRequiredViewAsType(source, R.id.car_style_txt, "field 'mCarStyleTxt'", TextView.class);
    target.mNext = Utils.findRequiredViewAsType(source, R.id.next, "field 'mNext'", Button.class);
    target.mGridLayoutView = Utils.findRequiredView(source, R.id.gridview_layout, "field 'mGridLayoutView'");
    target.mGridpro = Utils.findRequiredViewAsType(source, R.id.grid_province, "field 'mGridpro'", MyGridView.class);
  }

  @Override
  public void unbind() {
    QianTCheckActivity target = this.target;
    // A second unbind call fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so this binder no longer refers to the activity once
    // unbind returns.
    this.target = null;

    target.mAllView = null;
    target.commonTitle = null;
    target.mCarPro = null;
    target.mSelIcon = null;
    target.mEditPlate = null;
    target.mEditModel = null;
    target.mLayoutPlateColor = null;
    target.mPlateColorTxt = null;
    target.mLayoutCarStyle = null;
    target.mCarStyleTxt = null;
    target.mNext = null;
    target.mGridLayoutView = null;
    target.mGridpro = null;
  }
}
