/*
 * Runs the install acceptance step inside InstallProductActivity, which it casts its host to for
 * the title, the cached images and the customer data. Creating the view loads the check list from
 * the server into checkItems, the same list the adapter displays, and each item click copies its
 * checkbox state back into that list. The finish button snapshots the list as pid with "true" or
 * "false", needs the host's cached images to be non-null, then posts everything in one request and
 * closes the host activity on success.
 */
package com.cybelor.dealer.page.install;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseFragmentActivity;
import com.cybelor.dealer.entity.CacheCheckItem;
import com.cybelor.dealer.entity.CacheImageInfo;
import com.cybelor.dealer.entity.CheckItem;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.page.DividerItemDecoration;
import com.cybelor.dealer.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallCheckFragment extends Fragment implements View.OnClickListener,
                                    BaseQuickAdapter.OnItemClickListener {

	private View rootView;
	private RecyclerView recyclerView;
	private List<CheckItem> checkItems;
	private List<CacheCheckItem> checkItemCaches = new ArrayList<>();
	private InstallCheckAdaper adapter;

	private Button finishButton;
	private List<CacheImageInfo> imageInfos;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((InstallProductActivity) getActivity()).common_title.setTitleText("安装验收");
		// A view kept from an earlier onCreateView is reused instead of reinflated, which also
		// keeps the loaded items and their checked states; it must first leave its old parent,
		// because a view that still has a parent cannot be added to another.
		if (rootView != null) {
			ViewGroup group = (ViewGroup)rootView.getParent();
			if (group != null) {
				group.removeView(rootView);
			}
			return rootView;
		}
		rootView = inflater.inflate(R.layout.fragment_install_check, container, false);
		finishButton = (Button) rootView.findViewById(R.id.install_finish_btn);
		finishButton.setOnClickListener(this);

		// This list object is handed to the adapter below and later filled in place by
		// loadCheckItems, so it must not be replaced by a new list.
		checkItems = new ArrayList<>();
		recyclerView = (RecyclerView) rootView.findViewById(R.id.check_recyclerview);

		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
		adapter = new InstallCheckAdaper(R.layout.install_check_item, checkItems, getActivity());
		recyclerView.setAdapter(adapter);
		DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(),
				0, 2, getResources().getColor(R.color.common_background));
		recyclerView.addItemDecoration(itemDecoration);

		adapter.setOnItemClickListener(this);

		loadCheckItems();

		return rootView;
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		// Position indexes checkItems because it is the adapter's data list; the state stored on
		// the item is what onClick later submits.
		CheckItem item = checkItems.get(position);
		item.mIsChecked = ((CheckBox)view).isChecked();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.install_finish_btn:
				// Cleared first so that tapping finish again, for example after a failed submit,
				// rebuilds the snapshot instead of appending duplicates.
				checkItemCaches.clear();
				for (CheckItem item : checkItems) {
					checkItemCaches.add(new CacheCheckItem(item.mPid, item.mIsChecked ? "true" : "false"));
				}
				imageInfos = ((InstallProductActivity)getActivity()).getCacheImages();
				// Only a null image list stops submission; an empty list is sent as it is.
				if (imageInfos == null) {
					Toast.makeText(getActivity(), "安装图片丢失，请重新上传", Toast.LENGTH_SHORT).show();
					return;
				}
				submitCheck();
				break;
		}
	}

	private void loadCheckItems() {
		new HttpUtils().postJson(ApiUrls.checkItemsUrl, (JSONObject) null, new HttpUtils.ResultCallback() {
			@Override
			public void onSuccess(Object data) {
				List<CheckItem> items = JsonParser.parseList(CheckItem.class,
						"Data", data);
				// Old items are dropped before the null check, so a response that parses to null
				// leaves the list empty.
				checkItems.clear();
				if (items == null) return;
				checkItems.addAll(items);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onException(SAException e) {
				((BaseFragmentActivity)getActivity()).handleError(e);
			}

			@Override
			public void showError(String errMsg) {
				super.showError(errMsg);
			}
		});
	}

	/**
	 * Reads imageInfos and checkItemCaches, so it must run after onClick has filled both; a
	 * JSONException is only logged, and the request is still sent with the fields put so far.
	 */
	private void submitCheck() {
		JSONObject object = new JSONObject();
		try {
			object.put("ProCode", ((InstallProductActivity)getActivity()).getResultString());
			object.put("CustomerName", ((InstallProductActivity)getActivity()).getCustomerName());
			object.put("CustomerPhone", ((InstallProductActivity)getActivity()).getCustomerPhone());
			object.put("CustomerPlateNum", ((InstallProductActivity)getActivity()).getCustomerPlate());
			object.put("Imgs", JsonParser.toJson(imageInfos));
			object.put("CheckItems", JsonParser.toJson(checkItemCaches));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpUtils().postJson(ApiUrls.installSubmitUrl, object, new HttpUtils.ResultCallback() {
			@Override
			public void onSuccess(Object data) {
				getActivity().finish();
			}

			@Override
			public void onException(SAException e) {
				((BaseFragmentActivity)getActivity()).handleError(e);
			}

			@Override
			public void showError(String errMsg) {
				super.showError(errMsg);
			}
		});
	}
}
