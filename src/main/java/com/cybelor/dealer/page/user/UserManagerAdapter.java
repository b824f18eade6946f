/*
 * Renders each user row: the avatar loaded through ImageLoader with a default drawable, the name,
 * mUserName in the phone column, and a flag shown only for disabled users. The activity's
 * displayList is the backing data, so every item must be a UserInfo.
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

public class UserManagerAdapter extends BaseQuickAdapter {


    /**
     * Used only to load avatar images.
     */
    private Context context;

    public UserManagerAdapter(int layoutResId, List<UserInfo> data, Context context) {
        super(layoutResId, data);
        this.context = context;

    }


    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The adapter is a raw type, so items arrive as Object; any item that is not a UserInfo
        // throws ClassCastException here.
        bindItem(helper, (UserInfo) item);
    }

    protected void bindItem(BaseViewHolder viewHolder, UserInfo item) {
        ImageLoader.loadImageNoAnimation(context, item.mAvatar, R.drawable.def_img_large,
                (CircleImageView) viewHolder.getView(R.id.photo_view), Priority.NORMAL);
        viewHolder.setText(R.id.name_view, item.mCustomerName);
        viewHolder.setText(R.id.phone_view, item.mUserName);
        // The flag is visible exactly when mIsEnable is false.
        viewHolder.setVisible(R.id.forbi_flag_view, item.mIsEnable ? false : true);
    }

}
