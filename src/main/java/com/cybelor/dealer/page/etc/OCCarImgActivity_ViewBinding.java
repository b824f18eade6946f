/*
 * Assigns OCCarImgActivity's four bound view fields by looking up their ids in a source view, and
 * unbind sets them back to null.
 */
package com.cybelor.dealer.page.etc;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;

public class OCCarImgActivity_ViewBinding implements Unbinder {
    private OCCarImgActivity target;

    /**
     * Each lookup is required; a missing id or a view of the wrong type throws an error that names
     * the field.
     */
    public OCCarImgActivity_ViewBinding(OCCarImgActivity target, View source) {
        this.target = target;

        target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
        target.mIdFrontImg = Utils.findRequiredViewAsType(source, R.id.id_front_img, "field 'mIdFrontImg'", ImageView.class);
        target.mIdBackImg = Utils.findRequiredViewAsType(source, R.id.id_back_img, "field 'mIdBackImg'", ImageView.class);
        target.mNext = Utils.findRequiredViewAsType(source, R.id.next, "field 'mNext'", Button.class);
    }

    @Override
    public void unbind() {
        OCCarImgActivity target = this.target;
        // unbind clears target on its first call, so calling it a second time throws instead of
        // clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.commonTitle = null;
        target.mIdFrontImg = null;
        target.mIdBackImg = null;
        target.mNext = null;
    }
}
