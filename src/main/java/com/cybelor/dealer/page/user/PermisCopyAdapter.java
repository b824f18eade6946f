/*
 * Binds each user into a row of the given layout, showing the avatar in a circular image, the
 * customer name, the user name and a checkbox driven by isChecked. Items come in as Object from
 * the raw adapter type and are cast to UserInfo, so every item in the data list must be a
 * UserInfo.
 */
package com.cybelor.dealer.page.user;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.dealer.R;
import com.cybelor.dealer.util.ImageLoader;
import com.cybelor.dealer.entity.UserInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PermisCopyAdapter extends BaseQuickAdapter {

    private Context context;

    public PermisCopyAdapter(int layoutResId, List data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindUser(helper, (UserInfo) item);
    }

    protected void bindUser(BaseViewHolder helper, final UserInfo model) {
        // A missing avatar falls back to the large default image, and the image is loaded without
        // animation.
        ImageLoader.loadImageNoAnimation(context, model.mAvatar, R.drawable.def_img_large, ((CircleImageView) helper.getView(R.id.photo_view)), Priority.NORMAL);
        helper.setText(R.id.name_view, model.mCustomerName);
        helper.setText(R.id.phone_view, model.mUserName);
        // The checkbox only mirrors isChecked; after changing the flag, the adapter must be
        // notified before the row shows it.
        helper.setChecked(R.id.checkbox, model.isChecked);
    }


}
