/*
 * Binds the thirteen ClearEditText fields of ETCActivity to views found by id in the given source
 * view, and sets them back to null on unbind.
 */
package com.cybelor.dealer.page.etc;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.ClearEditText;

public class ETCActivity_ViewBinding implements Unbinder {
    private ETCActivity target;

    /**
     * Each lookup is required: a missing id or a view of another type makes ButterKnife throw,
     * naming the field from the description string.
     */
    public ETCActivity_ViewBinding(ETCActivity target, View source) {
        this.target = target;

        target.mCarPlate = Utils.findRequiredViewAsType(source, R.id.car_plate, "field 'mCarPlate'", ClearEditText.class);
        target.mCarColor = Utils.findRequiredViewAsType(source, R.id.car_color, "field 'mCarColor'", ClearEditText.class);
        target.mCarModel = Utils.findRequiredViewAsType(source, R.id.car_model, "field 'mCarModel'", ClearEditText.class);
        target.mIdNum = Utils.findRequiredViewAsType(source, R.id.user_id_num, "field 'mIdNum'", ClearEditText.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.username, "field 'mName'", ClearEditText.class);
        target.mPhone = Utils.findRequiredViewAsType(source, R.id.phone_num, "field 'mPhone'", ClearEditText.class);
        target.mGrade = Utils.findRequiredViewAsType(source, R.id.grade, "field 'mGrade'", ClearEditText.class);
        target.mSex = Utils.findRequiredViewAsType(source, R.id.sex, "field 'mSex'", ClearEditText.class);
        target.mAddress = Utils.findRequiredViewAsType(source, R.id.address, "field 'mAddress'", ClearEditText.class);
        target.mIsCommonPlate = Utils.findRequiredViewAsType(source, R.id.is_common_plate, "field 'mIsCommonPlate'", ClearEditText.class);
        target.mCarType = Utils.findRequiredViewAsType(source, R.id.car_type, "field 'mCarType'", ClearEditText.class);
        target.mNuclearLoad = Utils.findRequiredViewAsType(source, R.id.nuclear_Load, "field 'mNuclearLoad'", ClearEditText.class);
        target.mModel = Utils.findRequiredViewAsType(source, R.id.model, "field 'mModel'", ClearEditText.class);
    }

    @Override
    public void unbind() {
        ETCActivity target = this.target;
        // A second unbind throws, because target is cleared on the first call so the binding no
        // longer holds the activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCarPlate = null;
        target.mCarColor = null;
        target.mCarModel = null;
        target.mIdNum = null;
        target.mName = null;
        target.mPhone = null;
        target.mGrade = null;
        target.mSex = null;
        target.mAddress = null;
        target.mIsCommonPlate = null;
        target.mCarType = null;
        target.mNuclearLoad = null;
        target.mModel = null;
    }
}
