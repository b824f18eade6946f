/*
 * Connects the twelve views of the OCCheckActivity layout to the activity's @BindView fields and
 * releases them again. The constructor must run after the layout is set, because every lookup is
 * required and throws on a missing id or a wrong type. unbind nulls the same fields and throws if
 * it is called a second time.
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

public class OCCheckActivity_ViewBinding implements Unbinder {
  private OCCheckActivity target;

  public OCCheckActivity_ViewBinding(OCCheckActivity target, View source) {
    this.target = target;

    // mAllView is kept as a plain View because the activity uses it only as a click target for
    // closing the province grid.
    target.mAllView = Utils.findRequiredView(source, R.id.all_view, "field 'mAllView'");
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mCarPro = Utils.findRequiredViewAsType(source, R.id.car_province, "field 'mCarPro'", TextView.class);
    target.mSelIcon = Utils.findRequiredViewAsType(source, R.id.car_sel_icon, "field 'mSelIcon'", ImageView.class);
    target.mEditPlate = Utils.findRequiredViewAsType(source, R.id.edit_plate, "field 'mEditPlate'", ClearEditText.class);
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
    OCCheckActivity target = this.target;
    // target doubles as the released flag, so null here means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor is cleared here, so the activity holds no views after
    // unbinding; a field added above must also be cleared here.
    target.mAllView = null;
    target.commonTitle = null;
    target.mCarPro = null;
    target.mSelIcon = null;
    target.mEditPlate = null;
    target.mLayoutPlateColor = null;
    target.mPlateColorTxt = null;
    target.mLayoutCarStyle = null;
    target.mCarStyleTxt = null;
    target.mNext = null;
    target.mGridLayoutView = null;
    target.mGridpro = null;
  }
}
