package com.cybelor.dealer.page.install;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.CheckItem;

import java.util.List;

/**
 * Binds each CheckItem's name and checked state to its install_checkbox. InstallCheckFragment keeps
 * the state on the items, so a recycled row shows its own item's state.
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
		view.setChecked(R.id.install_checkbox, info.mIsChecked);
	}
}
