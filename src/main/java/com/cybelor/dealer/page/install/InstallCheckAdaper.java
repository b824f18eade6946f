package com.cybelor.dealer.page.install;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.CheckItem;

import java.util.List;

/**
 * Binds each CheckItem's name to the install_checkbox label. The checked state is not bound here;
 * InstallCheckFragment keeps it on the items.
 */
public class InstallCheckAdaper extends BaseQuickAdapter<CheckItem, BaseViewHolder> {

	private Context context;

	public InstallCheckAdaper(int layoutResId, List<CheckItem> data, Context context) {
		super(layoutResId, data);
		this.context = context;
	}

	@Override
	protected void convert(BaseViewHolder helper, CheckItem item) {
		bindCheckItem(helper, item);
	}

	/**
	 * 填充视图数据
	 * 
	 */
	protected void bindCheckItem(final BaseViewHolder view, final CheckItem info) {
		view.setText(R.id.install_checkbox, info.mName);
	}
}
