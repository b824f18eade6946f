/*
 * Connects WriteExpressActivity's three view fields to views found by id in the given root, and
 * clears them again on unbind. findRequiredViewAsType throws when a view is missing or of another
 * type, and a second unbind throws because target is already null.
 */
package com.cybelor.dealer.page.returns;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;

public class WriteExpressActivity_ViewBinding implements Unbinder {
    private WriteExpressActivity target;

    public WriteExpressActivity_ViewBinding(WriteExpressActivity target, View source) {
        this.target = target;

        target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
        target.mExpName = Utils.findRequiredViewAsType(source, R.id.exp_name, "field 'mExpName'", ClearEditText.class);
        target.mExpNumber = Utils.findRequiredViewAsType(source, R.id.exp_num, "field 'mExpNumber'", ClearEditText.class);
    }

    @Override
    public void unbind() {
        WriteExpressActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.commonTitle = null;
        target.mExpName = null;
        target.mExpNumber = null;
    }
}
